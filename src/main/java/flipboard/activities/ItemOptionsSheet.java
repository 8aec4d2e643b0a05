package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.SocialHelper;

/** The options of an item (share, like, tune), in the activity's bottom sheet below an optional header. */
public class ItemOptionsSheet {
    public interface OnTuningMenuClickedListener {
        void onTuningMenuClicked();
    }

    private static final int SHARE = 0, LIKE = 1, TUNE = 2;

    public static void show(final FlipboardActivity activity, final Section section, final FeedItem item, final String navFrom,
                            View header, final OnTuningMenuClickedListener listener) {
        final BottomSheetLayout sheet = activity.bottomSheetLayout;
        ActivityUtil.rememberSection(section);
        MenuSheetView menuView = new MenuSheetView(activity, MenuSheetView.MenuType.LIST, null, menuItem -> {
            sheet.dismissSheet();
            switch (menuItem.getItemId()) {
                case SHARE:
                    SocialHelper.share(activity, item, section, navFrom, null);
                    break;
                case LIKE:
                    SocialHelper.toggleLike(item, activity, section);
                    break;
                case TUNE:
                    listener.onTuningMenuClicked();
                    break;
            }
            return true;
        });
        menuView.getMenu().add(0, SHARE, 0, R.string.item_option_share);
        menuView.getMenu().add(0, LIKE, 0, item.getPrimaryItem().isLiked() ? R.string.item_option_unlike : R.string.item_option_like);
        menuView.getMenu().add(0, TUNE, 0, R.string.item_option_tune);
        menuView.updateMenu();
        View content = menuView;
        if (header != null) {
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            column.addView(header);
            column.addView(menuView);
            content = column;
        }
        sheet.showWithSheetView(content);
        activity.onBottomSheetShown();
    }
}
