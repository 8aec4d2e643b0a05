/*
 * A horizontally scrolling row of tabs tied to a ViewPager. setViewPager builds one TextView tab
 * per adapter page inside an inner TabStrip and registers a page change listener. While the pager
 * scrolls, the listener slides the strip's underline and scrolls the row to keep the current tab
 * centered; when a page is selected, select restyles all tabs. TabStrip draws the underline itself
 * under the tab at its position, moving toward the next tab by its offset.
 */
package flipboard.gui.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles and moving
 * with the pager. The first iconTabs tabs show the adapter's icons when it has any.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The only child of this scroll view; it holds the tabs and draws the indicator.
     */
    private final TabStrip strip;
    private final int padding;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * How many leading tabs may show adapter icons.
     */
    private int iconTabs;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            strip.moveTo(position, positionOffset);
            View tab = strip.getChildAt(position);
            if (tab != null) {
                // Centers the point between the current tab and the next: with tab left 300, width
                // 100, offset 0.5 and a view width of 500, the scroll is 300 + 50 - 200 = 150.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the view's width when the tabs are
        // narrower.
        setFillViewport(true);
        // 12dp of horizontal tab padding, converted to pixels.
        padding = (int) (12 * getResources().getDisplayMetrics().density);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(int iconTabs, ViewPager pager, PagerAdapter pagerAdapter) {
        // The listener moves only when the pager changes, so calling again with the same pager
        // does not register it twice.
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            viewPager = pager;
            pager.addOnPageChangeListener(pageChangeListener);
        }
        this.iconTabs = iconTabs;
        adapter = pagerAdapter;
        // Tabs are rebuilt from the adapter on each call.
        strip.removeAllViews();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pagerAdapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.sliding_tab_text));
            // The click reads the viewPager field when the tab is tapped, using the position
            // captured by the final copy above.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Styles the tabs for the current page at once; afterwards onPageSelected keeps them in
        // step.
        select(pager.getCurrentItem());
    }

    private void select(int selected) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(i == selected ? 1f : 0.6f);
            int icon = 0;
            // Icons are used only for the first iconTabs tabs, and only when the adapter
            // implements TabStripElements; the selected tab gets its selected icon.
            if (i < iconTabs && adapter instanceof TabStripElements) {
                TabStripElements icons = (TabStripElements) adapter;
                icon = i == selected ? icons.getSelectedIconResId(i) : icons.getIconResId(i);
            }
            // A resource id of 0 means no drawable, so the other tabs show only their title.
            tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        strip.moveTo(selected, 0);
        View tab = strip.getChildAt(selected);
        if (tab != null) {
            // Scrolls with animation so the selected tab is centered, using the same formula as
            // onPageScrolled with offset 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing back on for the indicator.
            setWillNotDraw(false);
            paint.setColor(ContextCompat.getColor(context, R.color.sliding_tab_indicator));
            // The indicator is 3dp thick, in pixels.
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void moveTo(int position, float offset) {
            this.position = position;
            this.offset = offset;
            // The indicator is drawn only in onDraw, so the view must be invalidated to show the
            // move.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            // With no tab at the position, such as before any tabs exist, nothing is drawn.
            if (tab == null) {
                return;
            }
            float left = tab.getLeft(), right = tab.getRight();
            View next = getChildAt(position + 1);
            // Interpolates both edges toward the next tab: left 0 and right 100 with next 100..220
            // at offset 0.25 give 25 and 130.
            if (next != null && offset > 0) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
