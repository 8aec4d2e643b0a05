/*
 * Collects one usage event as an action, a category and an ordered map of named values. The values
 * are filled by chained set calls, and submit writes the event to the Android log under the tag
 * usage.
 */
package flipboard.toolbox.usage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A usage event: an action in a category with named values; submit() records it in the log.
 */
public class UsageEvent {
    public enum EventAction {
        enter, enter_bar, navigate, receive, interact, unwanted, long_click
    }

    public enum EventCategory {
        general, search
    }

    public enum CommonEventData {
        search_term, nav_from, section_id, time_spent, type, item_id, number_items, item_type, success
    }

    public final EventAction action;
    public final EventCategory category;
    /**
     * LinkedHashMap keeps the values in insertion order for the log line; setting an existing key
     * replaces its value but keeps its first position.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();

    private UsageEvent(EventAction action, EventCategory category) {
        this.action = action;
        this.category = category;
    }

    public static UsageEvent create(EventAction action, EventCategory category) {
        return new UsageEvent(action, category);
    }

    public UsageEvent set(CommonEventData key, Object value) {
        return set(key.name(), value);
    }

    public UsageEvent set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public void submit() {
        // Logs at info level, for example search/navigate {search_term=cats, nav_from=search}.
        android.util.Log.i("usage", category + "/" + action + " " + values);
    }
}
