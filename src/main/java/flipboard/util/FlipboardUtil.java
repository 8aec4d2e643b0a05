package flipboard.util;

import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class FlipboardUtil {

    /** Debug builds throw when called off the main thread; others log it. */
    public static void assertMainThread(String where) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (FlipboardManager.instance.debugBuild) {
                throw new IllegalStateException("Not on the main thread: " + where);
            }
            Log.main.warning("Not on the main thread: %s", where);
        }
    }

    /** Calls back for every view below the group, depth first. */
    public static void forEachChildView(ViewGroup group, Callback<View> callback) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            callback.call(child);
            if (child instanceof ViewGroup) {
                forEachChildView((ViewGroup) child, callback);
            }
        }
    }

    /** The icons carry their own colours; the selected state picks the drawable. */
    public static void setIconState(FLChameleonImageView view, boolean inverted, boolean selected) {
        view.setSelected(selected);
    }

    /** Offers to hide the item; the section is fetched anew without it. */
    public static void showTuningOptions(final Section section, final FeedItem item, View anchor, String navFrom) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        menu.getMenu().add(R.string.tuning_hide_item).setOnMenuItemClickListener(menuItem -> {
            FlipboardManager.instance.itemFilter.hiddenItemIds.add(item.id);
            section.refresh(true);
            return true;
        });
        menu.show();
    }

    public static void reportError(Throwable error, FlipboardUtil$ErrorSeverity severity, String details) {
        Log.main.warning("%s %s: %s", severity, details, error);
    }
}
