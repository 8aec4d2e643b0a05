package flipboard.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Formats times for display.
 */
public class TimeUtil {
    /** E.g. "5 minutes ago", or "5 min. ago" when abbreviated. */
    public static CharSequence formatRelativeTime(Context context, long millis, boolean abbreviated) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                abbreviated ? DateUtils.FORMAT_ABBREV_RELATIVE : 0);
    }
}
