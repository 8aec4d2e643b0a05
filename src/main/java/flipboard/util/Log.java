/*
 * Named loggers that format messages and pass them to android.util.Log at the level of the method
 * called; getLog makes a new instance on each call, so the tag is the only state.
 */
package flipboard.util;

/**
 * A named logger writing to android.util.Log; messages are String.format patterns.
 */
public class Log {
    public static final Log main = getLog("flipboard");

    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    public static Log getLog(String tag) {
        return new Log(tag);
    }

    public void debug(String format, Object... args) {
        android.util.Log.d(tag, format(format, args));
    }

    public void info(String format, Object... args) {
        android.util.Log.i(tag, format(format, args));
    }

    public void warning(String format, Object... args) {
        android.util.Log.w(tag, format(format, args));
    }

    public void error(String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }

    private static String format(String format, Object[] args) {
        // With no arguments the text is logged as is, so a message such as "100%" needs no
        // escaping.
        return args.length == 0 ? format : String.format(format, args);
    }
}
