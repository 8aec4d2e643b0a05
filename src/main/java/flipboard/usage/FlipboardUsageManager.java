package flipboard.usage;

import flipboard.toolbox.usage.UsageEvent;

/**
 * Records app events that are not tied to a screen.
 */
public class FlipboardUsageManager {
    public static void trackEvent(UsageEvent.EventAction action, String type) {
        UsageEvent.create(action, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, type).submit();
    }
}
