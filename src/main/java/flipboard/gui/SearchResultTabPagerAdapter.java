/*
 * Backs a ViewPager of five search-result tabs, each page a ListView over its own
 * SearchListAdapter. The list adapters are created once and outlive the pages, so results survive
 * pages being destroyed and rebuilt. Callers route a result category to a tab with getTabPosition,
 * fill that tab through getListAdapter, and reset every tab with clearAll.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.SearchResultItem;

// The search result tabs, each a list: everything, topics, magazines, people, and the other (third-party) results.
public class SearchResultTabPagerAdapter extends PagerAdapter {
    /**
     * Indexed by tab. Entry 0 is null and is never compared. The fifth tab has no entry, so no
     * category maps to it.
     */
    private static final String[] TAB_CATEGORIES = {null, SearchResultItem.FEED_TYPE_TOPIC, "magazine", "profile"};
    private static final int[] TAB_TITLES = {R.string.search_tab_everything, R.string.search_tab_topics,
            R.string.search_tab_magazines, R.string.search_tab_people, R.string.search_tab_other};

    private final Context context;
    private final SearchListAdapter[] listAdapters = new SearchListAdapter[TAB_TITLES.length];
    public FLSearchView searchView;

    public SearchResultTabPagerAdapter(Context context) {
        this.context = context;
        for (int i = 0; i < listAdapters.length; i++) {
            // The context must be a FlipboardActivity, or this cast throws.
            listAdapters[i] = new SearchListAdapter((FlipboardActivity) context);
        }
    }

    // the tab of a category's results; 0 (everything) for categories without a tab of their own
    public int getTabPosition(String category) {
        // A null category gives -1, not the 0 that other unmatched categories get. The scan starts
        // at 1 because entry 0 is null. For example "magazine" gives 2, and any unlisted category
        // gives 0.
        if (category == null) {
            return -1;
        }
        for (int i = 1; i < TAB_CATEGORIES.length; i++) {
            if (category.equals(TAB_CATEGORIES[i])) {
                return i;
            }
        }
        return 0;
    }

    public SearchListAdapter getListAdapter(int tab) {
        return listAdapters[tab];
    }

    public int getItemCount(int tab) {
        return listAdapters[tab].getCount();
    }

    public void clearAll() {
        for (SearchListAdapter listAdapter : listAdapters) {
            listAdapter.clearItems();
        }
    }

    @Override
    public int getCount() {
        return listAdapters.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TAB_TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView listView = new ListView(context);
        listView.setAdapter(listAdapters[position]);
        // searchView is read when a page is built, so it must be set before the pager asks for
        // pages. Pages built earlier keep the listener they got.
        listView.setOnItemClickListener(searchView);
        container.addView(listView);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ListView itself as the page key, so identity is the match.
        return view == object;
    }
}
