/*
 * Static helpers for numbers, arrays, files and streams.
 */
package flipboard.toolbox;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Small helpers for plain Java.
 */
public class JavaUtil {
    public static float clamp(float value, float min, float max) {
        // min is applied last, so clamp(5, 0, 3) gives 3 and a min above max always wins.
        return Math.max(min, Math.min(max, value));
    }

    public static <T> List<T> asList(T[] array) {
        // Arrays.asList is fixed-size and backed by the array, so writes go through to it.
        return Arrays.asList(array);
    }

    /** Deletes a file or a directory with its contents; null is ignored. */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        // listFiles is null for a plain file, so only directories recurse; children go first
        // because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failing close is ignored, so the caller cannot tell whether it succeeded.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
