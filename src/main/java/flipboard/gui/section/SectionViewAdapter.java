/*
 * Gives the flip view one page per Group and builds each page's views fresh when the pager asks. A
 * profile header group becomes a stretched image, and a loading group becomes a spinner or an
 * empty message. An items group becomes a PageView holding one PostItemView per item, optionally
 * followed by a toolbar header and wrapped with a franchise footer. Because getItemPosition
 * returns POSITION_NONE, every call to updateGroups makes the pager rebuild all of its pages.
 */
package flipboard.gui.section;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.section.item.PostItemView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives the flip view one page per group: the header picture, a loading page, or the group's items
 * placed in the areas of its template.
 */
public class SectionViewAdapter extends PagerAdapter {
    private final Section section;
    /**
     * The listeners are shared by every page's views.
     */
    private final View.OnClickListener itemClickListener;
    private final View.OnLongClickListener itemLongClickListener;
    private final Toolbar.OnMenuItemClickListener menuItemClickListener;
    private final View.OnClickListener headerClickListener;
    private final boolean sectionHeaderEnabled;
    /**
     * Owned by the adapter; index i is page i.
     */
    private final List<Group> groups = new ArrayList<>();

    public SectionViewAdapter(FlipboardActivity activity, Section section, AtomicInteger pendingCount, View.OnClickListener itemClickListener,
                              View.OnLongClickListener itemLongClickListener, Toolbar.OnMenuItemClickListener menuItemClickListener,
                              View.OnClickListener headerClickListener, String navFrom, boolean sectionHeaderEnabled) {
        this.section = section;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.menuItemClickListener = menuItemClickListener;
        this.headerClickListener = headerClickListener;
        this.sectionHeaderEnabled = sectionHeaderEnabled;
    }

    /** Shows a copy of the given groups; the page at index i shows groups[i]. */
    public void updateGroups(List<Group> newGroups) {
        // Copies the groups, so the list changes only through this method and always together with
        // notifyDataSetChanged.
        groups.clear();
        groups.addAll(newGroups);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(container.getContext(), groups.get(position));
        // The page has to be in the container before the pager uses it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as gone after a data change, so the pager builds new views for the new
        // groups instead of keeping views for old ones.
        return POSITION_NONE;
    }

    private View createPage(Context context, Group group) {
        // A header page is just the bitmap, stretched with FIT_XY to fill the page.
        if (group.type == Group.TYPE_PROFILE_HEADER) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageBitmap(group.bitmap);
            return image;
        }
        FrameLayout frame = new FrameLayout(context);
        if (group.type == Group.TYPE_PROGRESS_BAR) {
            FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // A spinner while the section is fetching or has items; otherwise a message that there
            // are no items.
            if (section.isFetching() || section.hasItems()) {
                frame.addView(new ProgressBar(context), center);
            } else {
                TextView empty = new TextView(context);
                empty.setText(R.string.section_no_items);
                frame.addView(empty, center);
            }
            return frame;
        }
        PageView page = new PageView(context, group);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Child order matters: PageView puts child i in area i and looks for the header right
        // after the last item.
        for (FeedItem item : group.items) {
            // Inflated without attaching, then added to the page explicitly.
            PostItemView itemView = (PostItemView) inflater.inflate(R.layout.section_item_post, page, false);
            itemView.bind(section, item);
            itemView.setOnClickListener(itemClickListener);
            itemView.setOnLongClickListener(itemLongClickListener);
            page.addView(itemView);
        }
        // Added after the items so that PageView.header() finds it at index items.size().
        if (sectionHeaderEnabled) {
            page.addView(createHeader(context));
        }
        if (group.franchiseMeta == null) {
            return page;
        }
        // a page of a franchise names it below the items, with the page's number in it
        GroupFranchiseMeta meta = group.franchiseMeta;
        LinearLayout franchise = new LinearLayout(context);
        franchise.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the page all the height the footer leaves free.
        franchise.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView footer = new TextView(context);
        // pageInFranchise is zero-based, so the second of three pages shows 2 and 3.
        footer.setText(context.getString(R.string.section_franchise_page, meta.title, meta.pageInFranchise + 1, meta.totalPagesInFranchise));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.section_item_padding);
        footer.setPadding(padding, padding, padding, padding);
        footer.setBackgroundResource(R.color.section_header_background);
        franchise.addView(footer);
        return franchise;
    }

    /**
     * A new toolbar for each page: the section title sends taps to headerClickListener, and the
     * two menu entries go to menuItemClickListener by their ids.
     */
    private Toolbar createHeader(Context context) {
        Toolbar toolbar = new Toolbar(context);
        toolbar.setBackgroundResource(R.color.section_header_background);
        TextView breadcrumb = new TextView(context);
        breadcrumb.setId(R.id.header_breadcrumb);
        breadcrumb.setText(section.getTitle());
        breadcrumb.setTextSize(18);
        breadcrumb.setOnClickListener(headerClickListener);
        toolbar.addView(breadcrumb);
        toolbar.getMenu().add(0, R.id.subscribe_menu, 0, R.string.section_subscribe);
        toolbar.getMenu().add(0, R.id.update_subscription, 0, R.string.section_back_to_top);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        return toolbar;
    }

    /** Lays out its item views in the areas of the group's template, below the header if there is one. */
    static class PageView extends ViewGroup {
        private final Group group;

        PageView(Context context, Group group) {
            super(context);
            this.group = group;
            setBackgroundResource(R.color.section_item_background);
        }

        /**
         * The header is the child after the last item view; null when there is no extra child.
         */
        private View header() {
            return getChildCount() > group.items.size() ? getChildAt(group.items.size()) : null;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the full size it is given, whatever the spec mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            View header = header();
            if (header != null) {
                // The header gets the exact width and at most the full height, and its measured
                // height is taken off before the areas are sized.
                header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                height -= header.getMeasuredHeight();
            }
            // Orientation is judged on the space left under the header; for example, 1000 wide by
            // 1100 tall with a 150 header leaves 950, so the side-by-side areas are used.
            List<Group.Area> areas = group.pageTemplate.getAreas(height >= width);
            for (int i = 0; i < group.items.size(); i++) {
                Group.Area area = areas.get(i);
                // Each area's fractions are multiplied by the space and rounded; for example, 0.5
                // of a 1080 width gives 540.
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.round(area.width * width), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.round(area.height * height), MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int top = 0;
            View header = header();
            if (header != null) {
                // The header spans the top of the page.
                header.layout(0, 0, width, header.getMeasuredHeight());
                top = header.getMeasuredHeight();
            }
            // Follows the same height-minus-header rule as onMeasure, so both methods pick the
            // same set of areas.
            int height = b - t - top;
            List<Group.Area> areas = group.pageTemplate.getAreas(height >= width);
            for (int i = 0; i < group.items.size(); i++) {
                View child = getChildAt(i);
                int left = Math.round(areas.get(i).x * width);
                // Area positions start below the header.
                int y = top + Math.round(areas.get(i).y * height);
                // Uses the sizes set in onMeasure, so measure has to run before layout.
                child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }
}
