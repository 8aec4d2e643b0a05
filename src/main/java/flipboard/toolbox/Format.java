package flipboard.toolbox;

import java.util.List;

/**
 * Joins parts with a two-argument pattern such as "%1$s · %2$s".
 */
public class Format {
    public static String format(String pattern, List<CharSequence> parts) {
        String result = null;
        for (CharSequence part : parts) {
            result = result == null ? part.toString() : String.format(pattern, result, part);
        }
        return result;
    }
}
