/*
 * Static view, context and screen helpers. Screen size comes from the system resources, so no
 * Context is needed; the other methods walk up view parents or context wrappers, or compare window
 * positions.
 */
package flipboard.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/**
 * Small helpers for views, contexts and the screen.
 */
public class AndroidUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The view's bounds in the coordinates of the ancestor. */
    public static Rect getRelativeRect(View view, View ancestor) {
        int[] viewLocation = new int[2];
        int[] ancestorLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        ancestor.getLocationInWindow(ancestorLocation);
        // E.g. a view at window position (100, 300) inside an ancestor at (20, 50) gets left 80
        // and top 250; width and height are kept.
        int left = viewLocation[0] - ancestorLocation[0];
        int top = viewLocation[1] - ancestorLocation[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; a chain ending in a non-wrapper
        // context, such as from the application context, returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static <T> T findParent(View view, Class<T> type) {
        // Starts at the parent, so the view itself is never returned; null when no ancestor has
        // the type.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return null;
    }

    public static boolean isOnScreen(View view) {
        // isShown requires the view and all ancestors to be visible and attached;
        // getGlobalVisibleRect is false when the view is clipped away entirely.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
