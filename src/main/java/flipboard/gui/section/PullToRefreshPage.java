package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.app.R;

/**
 * The page shown when over-flipping before the first page; tells whether a release refreshes.
 */
public class PullToRefreshPage extends FrameLayout {
    private final TextView label;

    public PullToRefreshPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setTextSize(18);
        // only the bottom of the page shows while it is pulled in
        int padding = context.getResources().getDimensionPixelSize(R.dimen.section_item_padding);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setWillRefresh(false);
    }

    public void setWillRefresh(boolean willRefresh) {
        label.setText(willRefresh ? R.string.section_release_to_refresh : R.string.section_pull_to_refresh);
    }
}
