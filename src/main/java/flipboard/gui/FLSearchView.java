package flipboard.gui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.Magazine;
import flipboard.model.RecentTrendingSearchItem;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.model.TocSection;
import flipboard.service.Account;
import flipboard.service.FLSearchManager;
import flipboard.service.FLSearchManager$LocalSearchObserver;
import flipboard.service.FLSearchManager$LocalSearchableItem;
import flipboard.service.Flap$SearchObserver;
import flipboard.service.Flap$SearchType;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.UsageHelper;
import flipboard.util.ActivityUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * The view is its own listener for text changes, key presses, result taps and clear-history taps.
 * It is also its own raw Comparator for result rows (compare), which addSearchResult and
 * CollapsedItemList.expand use for sorting.
 */
public class FLSearchView extends FLRelativeLayout implements TextWatcher, View.OnKeyListener, AdapterView.OnItemClickListener,
        RecentTrendingSearchAdapter$OnClearSearchHistoryListener, Comparator {
    /**
     * Both flags are fixed when the class loads, from FlipboardManager.restrictedMode. When that
     * mode is set, onKey does not force SEARCHING, so Enter only leads to a delayed suggestion
     * fetch. No footer row is created either, so every footerView check below sees null.
     */
    private static final boolean enterSearchEnabled = !FlipboardManager.restrictedMode;
    private static final boolean useFooterView = !FlipboardManager.restrictedMode;
    public static final Log log = Log.getLog("flsearchview");

    /**
     * Forwards remote search callbacks through postInput. handleInput compares args[0] with this
     * instance, so it only acts on callbacks whose first argument is this observer.
     */
    protected Flap$SearchObserver searchObserver;
    /**
     * Called directly from the TEXT_CHANGED handling. It re-posts the local matches as
     * LOCAL_SEARCH_COMPLETE with itself as the first argument, and that case checks this before
     * storing them.
     */
    protected FLSearchManager$LocalSearchObserver localSearchObserver;
    /**
     * One instance lasts as long as the view. It holds the current query, the type of the last
     * search and the list of locally searchable items, which TEXT_CHANGED builds once and reuses
     * afterwards.
     */
    protected FLSearchManager searchManager;

    /**
     * current state of the search view
     */
    FLSearchView$State state = FLSearchView$State.IDLE;

    /**
     * number of result categories
     */
    int resultCount = 0;

    /**
     * current item count displays to user
     */
    int itemCount = 0;

    /**
     * string type of the search results
     */
    String resultType = null;

    /**
     * true if a top result was offered
     */
    boolean topResultOffered;

    /**
     * if a search succeeded or not
     */
    boolean searchSucceeded;

    /**
     * the query of the last completed search
     */
    String searchQuery;

    /**
     * the schedule timer for searching when text was changed in the search box
     */
    TimerTask delayTimer;

    /**
     * list position scrolled to while results arrive
     */
    int scrollTargetPosition;

    /**
     * timestamp for when the most recent search was completed
     */
    private long lastSearchTime = System.currentTimeMillis();


    /**
     * the search text box
     */
    protected EditText searchEditText;

    /**
     * Search text box progress bar
     */
    protected ProgressBar progressBar;

    /**
     * the search result list view
     */
    ListView resultsList;

    /**
     * result list view adapter
     */
    SearchListAdapter searchListAdapter;
    /**
     * Created only in tab mode. Page 0 gathers every category, getTabPosition maps a category or
     * fetch key to its own page, and page 4's list adapter receives third-party results and their
     * collapsed rows.
     */
    SearchResultTabPagerAdapter tabPagerAdapter;

    private List<String> suggestionList;
    /**
     * Holds the categoryList names that already have a HEADER_TOP row, so each group heading is
     * added once per search. After a FULL search in list mode, its size becomes resultCount.
     */
    HashSet<String> seenCategoryLists;
    /**
     * Maps a category name to its CollapsedItemList. The first third-party result of a category
     * creates the entry along with its header rows, and later results join it. The map is emptied
     * on new initial results and in clearResults.
     */
    Map<String, CollapsedItemList> collapsedLists;

    /**
     * the android view flipper containing the recent and trending searches and the search results
     */
    protected ViewFlipper viewFlipper;

    /**
     * the recent and trending searches list view
     */
    protected ListView recentTrendingList;
    /**
     * A flat list behind recentTrendingList. It holds an optional recent block (a heading row,
     * then its entries) followed by an optional trending block. saveRecentSearch expects the
     * recent heading at index 0 and treats the next heading row as the end of the recent block.
     */
    List<RecentTrendingSearchItem> recentTrendingItems;
    private RecentTrendingSearchAdapter recentTrendingAdapter;
    /**
     * Bundle key for the search box text, shared by saveState and restoreState.
     */
    public static String searchTextKey = "search_text";

    /**
     * used as a footer for the search results list view
     */
    View footerView;

    /**
     * category of the last page of more results, logged as the target_id
     */
    private String lastCategory;

    /**
     * parent activity
     */
    protected FlipboardActivity activity;

    /**
     * results of the local search
     */
    List<SearchResultItem> localResults;
    /**
     * Ids of up to three local matches. addSearchResult drops any third-party result whose
     * remoteid is in this set.
     */
    HashSet<String> localResultIds;
    /**
     * The raw, untrimmed box text captured when the delay timer fires or Enter starts a search. It
     * is sent as "item_why" in usage events.
     */
    String searchReason;
    /**
     * Labels what started the current search: typeahead, recent, trending, auto or main search.
     * The tab-mode receive event reports it as nav_from.
     */
    String searchSource;
    /**
     * offset into the list from which added results are sorted
     */
    int resultOffset = 0;
    /**
     * When a MEDIUM search completes, this is added to resultOffset, and a value under 15 then
     * triggers a FULL search. clearResults resets it to 0.
     */
    int fetchCount = 0;
    /**
     * switch to "tab" view
     */
    boolean tabLayoutMode = false;
    /**
     * Set whenever TEXT_CHANGED starts a local search plus a MEDIUM2 search. In tab mode, the next
     * MEDIUM2 completion that finds rows consumes it and requests one FULL search.
     */
    private boolean pendingLocalSearch = false;
    /**
     * These two are looked up only in tab mode and stay null otherwise.
     */
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * True while the list shows autosuggest rows, and false once a real search starts. Together
     * with tabLayoutMode it decides which flipper child handleInput shows after a state change. It
     * also suppresses the tab-mode receive event for suggestion fetches.
     */
    boolean suggestionsReady = true;
    /**
     * Set when an autosuggest reply had no usable suggestions. The next delay then lasts 1000 ms,
     * and DELAY_TIMER_FIRED turns into an automatic search instead of another suggestion fetch.
     * SEARCH_COMPLETE is ignored while this is set.
     */
    private boolean autoSuggestPending = false;


    public FLSearchView(Context context) {
        this(context, null);
    }

    public FLSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The root screen style decides tabLayoutMode and the inflated layout for the life of the
     * view. Child views are looked up later, in onFinishInflate.
     */
    public FLSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
            tabLayoutMode = true;
            inflater.inflate(R.layout.search_main_tab_layout, this, true);
        } else {
            inflater.inflate(R.layout.search_main_layout, this, true);
        }
        // The footer is inflated without a parent so that it can be added to and removed from
        // resultsList later. Tapping it posts TEXT_CHANGED, so the current box text is evaluated
        // again under the current state.
        if (useFooterView) {
            footerView = inflater.inflate(R.layout.search_list_footer, null);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    postInput(FLSearchView$Input.TEXT_CHANGED);
                }
            });
        }

        searchManager = new FLSearchManager();

        // Each callback only forwards its arguments as an Input, and every decision is made in
        // handleInput. That method reads args[0] as the observer and args[1] as the query for
        // SEARCH_RESULTS and SEARCH_COMPLETE.
        searchObserver = new Flap$SearchObserver() {
            @Override
            public void onSearchComplete(Object... args) {
                postInput(FLSearchView$Input.SEARCH_COMPLETE, args);
            }

            @Override
            public void onSearchResults(Object... args) {
                postInput(FLSearchView$Input.SEARCH_RESULTS, args);
            }

            @Override
            public void onSearchResult(Object... args) {
                postInput(FLSearchView$Input.SEARCH_ONE_RESULT, args);
            }
        };
        // The observer passes itself as the first argument, matching the identity check in the
        // LOCAL_SEARCH_COMPLETE case.
        localSearchObserver = new FLSearchManager$LocalSearchObserver() {

            @Override
            public void onLocalSearchComplete(List<SearchResultItem> results, HashSet<String> resultIds) {
                postInput(FLSearchView$Input.LOCAL_SEARCH_COMPLETE, this, results, resultIds);
            }
        };


    }


    /**
     * Looks up the child views, wires the listeners, and fills the recent and trending page from
     * preferences and from the shared trending list. In tab mode it also sets up the pager and
     * tabs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        activity = (FlipboardActivity) getContext();
        final FlipboardActivity activity = (FlipboardActivity) getContext();
        searchListAdapter = new SearchListAdapter(activity);
        resultsList = (ListView) findViewById(R.id.search_result_list);
        // Before KitKat, addFooterView after setAdapter only works if a footer was present when
        // the adapter was set. Adding the footer around setAdapter and removing it right away
        // keeps later addFooterView calls working. It also makes the list wrap its adapter in a
        // HeaderViewListAdapter, which onItemClick unwraps.
        final boolean needFooterView = footerView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        if (needFooterView) {
            resultsList.addFooterView(footerView);
        }
        resultsList.setAdapter(searchListAdapter);
        if (needFooterView) {
            resultsList.removeFooterView(footerView);
        }
        FLTextView emptyView = (FLTextView) findViewById(R.id.empty_view);
        if (emptyView != null) {
            resultsList.setEmptyView(emptyView);
        }

        resultsList.setOnItemClickListener(this);
        // Starting a touch scroll clears focus and hides the soft keyboard. Losing focus does not
        // call onSearchClicked, because the focus listener only reacts to gaining focus.
        resultsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    searchEditText.clearFocus();
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        viewFlipper = (ViewFlipper) findViewById(R.id.search_view_flipper);
        collapsedLists = new ArrayMap<>();
        suggestionList = new ArrayList<>();
        seenCategoryLists = new HashSet<>();
        progressBar = (ProgressBar) findViewById(R.id.search_progress_bar);
        searchEditText = (EditText) findViewById(R.id.search_box);
        searchEditText.clearFocus();
        // Gaining focus calls onSearchClicked, which switches to the idle page only while the
        // state is IDLE.
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onSearchClicked();
                }
            }
        });
        searchEditText.setOnKeyListener(this);
        searchEditText.addTextChangedListener(this);

        recentTrendingList = (ListView) viewFlipper.findViewById(R.id.recent_trending_list);
        recentTrendingItems = new ArrayList<>();
        //check for any recent search items in app preferences
        String recentSearches = FlipboardManager.instance.sharedPreferences.getString("recent_search_suggestions", "");
        // The preference holds a JSON array of strings written by saveRecentSearch. A missing key
        // gives "" and skips the recent block, so no heading row is added for it.
        if (!recentSearches.isEmpty()) {
            List<String> recentSearchSuggestions = JsonSerializationWrapper.fromJson(recentSearches, new TypeToken<List<String>>() {
            });
            String headingTitle = activity.getResources().getString(R.string.recent_searches);
            addRecentItems(recentSearchSuggestions, headingTitle, RecentTrendingSearchItem.TYPE_RECENT);
        }
        //check for trending searches
        if (FlipboardManager.instance.trendingSearches == null) {
            // A null shared trending list is replaced with an empty one so addRecentItems can call
            // size() on it. With no trending entries, no trending heading is added.
            FlipboardManager.instance.trendingSearches = new ArrayList<>();
        }
        String trendingTitle = activity.getResources().getString(R.string.trending_searches);
        addRecentItems(FlipboardManager.instance.trendingSearches, trendingTitle, RecentTrendingSearchItem.TYPE_TRENDING);


        // The adapter reports clear-history taps back through onClearSearchHistory.
        recentTrendingAdapter = new RecentTrendingSearchAdapter(activity, recentTrendingItems);
        recentTrendingAdapter.clearSearchHistoryListener = this;
        recentTrendingList.setAdapter(recentTrendingAdapter);
        recentTrendingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions map straight onto recentTrendingItems because this list has no header
                // or footer views. Taps on heading rows do nothing.
                RecentTrendingSearchItem recentTrendingItem = recentTrendingItems.get(position);
                if (!recentTrendingItem.isHeaderTitle) {
                    // The state is set to SEARCHING before setText because setText runs
                    // afterTextChanged at once. TEXT_CHANGED starts the immediate local and
                    // MEDIUM2 search only in that state; otherwise it would just schedule a
                    // suggestion delay.
                    FLSearchView.this.state = FLSearchView$State.SEARCHING;
                    suggestionsReady = false;
                    searchEditText.setText(recentTrendingItem.itemText);
                    hideKeyboard();
                    // saveRecentSearch runs after setText, so it stores the tapped text and moves
                    // it to the top of the recent block. searchSource is assigned after the search
                    // has already started, but it is only read when the completion is logged.
                    saveRecentSearch();
                    if (recentTrendingItem.type.equals(RecentTrendingSearchItem.TYPE_RECENT)) {
                        searchSource = "recent_search";
                    } else if (recentTrendingItem.type.equals(RecentTrendingSearchItem.TYPE_TRENDING)) {
                        searchSource = "trending_search";
                    }
                    searchReason = null;
                }
            }
        });
        // Tab mode gives the pager adapter a back reference to this view, links the tabs to the
        // pager, and logs one enter_bar event for each inflation.
        if (tabLayoutMode) {
            viewPager = (ViewPager) findViewById(R.id.search_tab_view_pager);
            tabLayout = (TabLayout) findViewById(R.id.search_tab_layout);
            tabPagerAdapter = new SearchResultTabPagerAdapter(getContext());
            tabPagerAdapter.searchView = this;
            viewPager.setAdapter(tabPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Every page change logs an interaction whose type is "tap_" followed by the
            // lower-cased page title.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public final void onPageSelected(int position) {
                    logInteraction(searchQuery, searchReason, "tap_" + getTabName(position));
                }

                @Override
                public final void onPageScrollStateChanged(int state) {
                }
            });
            UsageEvent.create(UsageEvent.EventAction.enter_bar, UsageEvent.EventCategory.search).submit();
        }
    }


    /**
     * Only records a usage interaction, and only in tab mode. It does not change
     * recentTrendingItems itself.
     */
    @Override
    public final void onClearSearchHistory() {
        if(tabLayoutMode) {
            logInteraction(searchQuery, searchReason, "clear_search_history");
        }
    }

    /**
     * Appends a heading row and then one row per string to the end of recentTrendingItems. An
     * empty list adds nothing, not even the heading.
     */
    private void addRecentItems(List<String> items, String title, String type) {
        int itemsSize = items.size();
        if (itemsSize > 0) {
            addRecentItem(recentTrendingItems.size(), title, true, type);
            for (int index = 0; index < itemsSize; index++) {
                addRecentItem(recentTrendingItems.size(), items.get(index), false, type);
            }
        }
    }

    /**
     * Records the trimmed box text as the newest recent search, then writes the whole recent block
     * back to preferences. Empty or all-space text is ignored.
     */
    final void saveRecentSearch() {
        String searchEditTextString = searchEditText.getText().toString().trim();
        if (!searchEditTextString.isEmpty()) {
            // A recent heading is inserted at index 0 when the list is empty or starts with
            // something else, for example when only the trending block exists.
            if (recentTrendingItems.isEmpty() || (!recentTrendingItems.get(0).itemText.equals(activity.getResources().getString(R.string.recent_searches)))) {
                addRecentItem(0, activity.getResources().getString(R.string.recent_searches), true, RecentTrendingSearchItem.TYPE_RECENT);
            }
            boolean match = false;

            //loop through recent searches to see if user search is there(compare strings all lower-case)
            for (int index = 1; index < recentTrendingItems.size(); index++) {
                //found match or the list is full... move the search to the top of list
                RecentTrendingSearchItem searchItem = recentTrendingItems.get(index);
                // The loop covers only the recent block. It stops at the next heading row (the
                // trending heading) or at the end of the list.
                if (searchItem.isHeaderTitle) {
                    break;
                }
                // A case-insensitive match is moved to index 1, spelled as just typed. Reaching
                // index 5 drops the row there, which caps the block at five entries. Example: with
                // a, b, c, d, e at 1 to 5 and new text "f", nothing matches at 1 to 4, index 5
                // removes "e", and "f" goes to 1, giving f, a, b, c, d.
                if (searchEditTextString.toLowerCase().equals(searchItem.itemText.toLowerCase()) || index == 5) {
                    recentTrendingItems.remove(index);
                    addRecentItem(1, searchEditTextString, false, RecentTrendingSearchItem.TYPE_RECENT);
                    match = true;
                    break;
                }
            }
            //otherwise add user search string to front of list
            if (!match) {
                // With no match and fewer than five entries, the loop ended at a heading or at the
                // list end. The text is then added at index 1 without removing anything.
                addRecentItem(1, searchEditTextString, false, RecentTrendingSearchItem.TYPE_RECENT);
            }

            recentTrendingAdapter.notifyDataSetChanged();

            //save the recent searches to the preferences
            List<String> suggestionsList = new ArrayList<>();
            // The persisted list is rebuilt from the recent block only, newest first. It stops at
            // the first heading, so trending entries are never written to the preference.
            for (int index = 1; index < recentTrendingItems.size(); index++) {
                RecentTrendingSearchItem recentTrendingItem = recentTrendingItems.get(index);
                if (!recentTrendingItem.isHeaderTitle) {
                    suggestionsList.add(recentTrendingItem.itemText);
                } else {
                    break;
                }
            }
            String serializedSuggestions = JsonSerializationWrapper.toJson(suggestionsList);
            // apply() commits the edit in the background. onFinishInflate reads the same key back
            // the next time the view is built.
            FlipboardManager.instance.sharedPreferences.edit().putString("recent_search_suggestions", serializedSuggestions).apply();
        }

    }

    /**
     * Inserts at the given index and shifts later rows down. Callers pass size() to append, 0 for
     * the recent heading, and 1 for the newest recent entry.
     */
    private void addRecentItem(int index, String text, boolean isHeaderTitle, String type) {
        RecentTrendingSearchItem recentSearchItem = new RecentTrendingSearchItem();
        recentSearchItem.itemText = text;
        recentSearchItem.isHeaderTitle = isHeaderTitle;
        recentSearchItem.type = type;
        recentTrendingItems.add(index, recentSearchItem);
    }

    /**
     * Handles taps on result rows. Suggestion rows start a search, More rows fetch the next page
     * of a category, collapsed rows expand, and openable rows log usage and open a section.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list hands out the HeaderViewListAdapter wrapper when a footer was present at
        // setAdapter time, so the wrapper is unwrapped. The position still matches the wrapped
        // adapter because the list adds no header views.
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SearchListAdapter) {
            SearchResultItem item = (SearchResultItem) adapter.getItem(position);
            String searchQueryText = searchEditText.getText().toString();
            // For suggestion rows, SEARCHING is set before setText so the text change runs the
            // full search at once. The row's remoteid holds the text to search; the extra row
            // built from the box text stores that text there.
            if (item.feedType.equals(SearchResultItem.FEED_TYPE_AUTO_SUGGEST)) {
                this.state = FLSearchView$State.SEARCHING;
                this.searchSource = "typeahead_search";
                suggestionsReady = false;
                searchEditText.setText((String) item.remoteid);
                hideKeyboard();
                saveRecentSearch();
            } else if (item.feedType.contains(SearchResultItem.FEED_TYPE_MORE)) {
                this.state = FLSearchView$State.SEARCHING;
                this.searchSource = "main_search";
                itemCount = 0;
                searchManager.search(searchQueryText, Flap$SearchType.MORE, searchObserver, (String) item.remoteid, position);
            } else if (item.feedType.contains(SearchResultItem.FEED_TYPE_COLLAPSED)) {
                CollapsedItemList collapsedItemList = (CollapsedItemList) item;
                collapsedItemList.expand();
            } else if (!item.feedType.contains(SearchResultItem.FEED_TYPE_LOADING) &&
                    !item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB) &&
                    !item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP) &&
                    (!item.feedType.contains(SearchResultItem.FEED_TYPE_TOPIC) || (item.topicList == null || item.topicList.size() <= 0))) {
                // Only rows that lead to a section reach here. Loading rows and both header kinds
                // are skipped, as is a topic row carrying a non-empty topicList.
                Section section = new Section(item);
                int position_selectedTopResult = 0;
                if (tabLayoutMode) {
                    // In tab mode a tap counts as a top result only on page 0 at position 0, and
                    // only when that row is not a category header. The top-result category gets no
                    // header on page 0, so its first item sits at position 0.
                    if (this.viewPager.getCurrentItem() == 0 && position == 0) {
                        SearchResultItem firstItem = (SearchResultItem) adapter.getItem(position);
                        if (firstItem != null && firstItem.feedType != null &&
                                !firstItem.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
                            position_selectedTopResult = 1;
                        }
                    }
                    // The time spent is measured from the last completed search, which
                    // SEARCH_COMPLETE records in lastSearchTime.
                    long duration = System.currentTimeMillis() - lastSearchTime;
                    UsageEvent.create(UsageEvent.EventAction.navigate, UsageEvent.EventCategory.search)
                            .set(UsageEvent.CommonEventData.search_term, searchQuery)
                            .set("item_why", searchReason)
                            .set(UsageEvent.CommonEventData.nav_from, getTabName(this.viewPager.getCurrentItem()) + "_tab")
                            .set("top_result_selected", position_selectedTopResult)
                            .set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid)
                            .set(UsageEvent.CommonEventData.time_spent, duration)
                            .set(UsageEvent.CommonEventData.type, item.feedType)
                            .set(UsageEvent.CommonEventData.item_id, position)
                            .submit();
                } else {
                    // In list mode, row 0 is the first category's header, so position 1 is the
                    // first result. It counts as a top result when that header's category contains
                    // the top-result marker.
                    if (position == 1) {
                        //did user select a top result
                        SearchResultItem firstItem = ((SearchResultItem) resultsList.getItemAtPosition(0));
                        position_selectedTopResult =
                                firstItem != null && firstItem.category != null && firstItem.category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT) ?
                                        1 //top result selected
                                        : 0; //one result from categories selected
                    }
                    UsageHelper.createSearchResultEvent(searchQueryText, item, position_selectedTopResult).submit();
                }
                openSection(section);
            }
        }
    }

    /**
     * Returns the lower-cased page title, for example for the "_tab" nav_from value. It is only
     * called from tab-mode paths, where tabPagerAdapter exists.
     */
    private String getTabName(int tabLayoutPosition) {
        return this.tabPagerAdapter.getPageTitle(tabLayoutPosition).toString().toLowerCase();
    }

    /**
     * setText runs TEXT_CHANGED at once under the current state. From IDLE or DONE a valid query
     * only moves to DELAYING and schedules suggestions.
     */
    public void setSearchQuery(String text) {
        FlipboardUtil.assertMainThread("FLSearchView:onSearchClicked");
        if (searchEditText != null) {
            searchEditText.setText(text);
        }
    }

    /**
     * After this, text changes no longer reach handleInput. The key and focus listeners set in
     * onFinishInflate are not touched here.
     */
    public final void detachListeners() {
        if (this.searchEditText != null) {
            searchEditText.setOnEditorActionListener(null);
            searchEditText.removeTextChangedListener(this);
        }

    }

    /**
     * resets (clears) search in search view
     *
     * @return true if search was reset
     */
    public final boolean resetSearch() {
        // setText("") runs TEXT_CHANGED with empty text, which only calls clearResults and leaves
        // the state alone, so IDLE is set explicitly afterwards. The method returns false when the
        // state is already IDLE or the box has not been looked up yet.
        if (state != FLSearchView$State.IDLE) {
            if (searchEditText != null) {
                hideKeyboard();
                searchEditText.setText("");
                searchEditText.clearFocus();
                showIdlePage();
                state = FLSearchView$State.IDLE;
                return true;
            }
        }
        return false;
    }

    public final void onSearchClicked() {
        FlipboardUtil.assertMainThread("FLSearchView:onSearchClicked");
        // requestFocus can call back into this method through the focus listener. That repeated
        // call only shows the same idle page again.
        if (state == FLSearchView$State.IDLE) {
            showIdlePage();
            if (searchEditText != null) {
                searchEditText.requestFocus();
            }
        }
    }

    private void showIdlePage() {
        // Child 2 is the page shown in the IDLE state. handleInput shows child 1 in tab mode while
        // a real search is pending, and child 0 otherwise.
        if (viewFlipper.getDisplayedChild() != 2) {
            viewFlipper.setDisplayedChild(2);
        }
    }


    final void openSection(Section section) {
        // Sections are always opened with "search" as the navigation source.
        ActivityUtil.openSection(activity, section, "search");
    }

    public final void saveState(Bundle outState) {
        // Stores the state by enum name and the box text unchanged under searchTextKey.
        outState.putString("state_state", this.state.name());
        outState.putString(searchTextKey, searchEditText.getText().toString());
    }

    public final void restoreState(Bundle state) {
        if (state.getString("state_state") != null) {
            // valueOf throws IllegalArgumentException if the stored name matches no State
            // constant.
            this.state = FLSearchView$State.valueOf(state.getString("state_state"));
        }
        String text = state.getString(searchTextKey);
        // The restored text goes through setText, so TEXT_CHANGED runs under the restored state. A
        // restored SEARCHING starts the search again at once, while any other state with a valid
        // query moves to DELAYING. Empty saved text leaves the box unchanged.
        if (text != null && text.length() != 0) {
            searchEditText.setText(text);
        }
    }

    /**
     * queue a new input for handling
     *
     * @param input the new input
     * @param args  necessary args for the input handling; can be none or several
     */

    final void postInput(final FLSearchView$Input input, final Object... args) {
        // Wraps handleInput in a Runnable and hands it to FlipboardManager.instance.post; this is
        // the route for observer callbacks, timer firings and footer taps. Paths such as
        // addSearchResult and clearResults assert the main thread, so the posted runnable is
        // expected to run there.
        FlipboardManager.instance.post(new Runnable() {
            @Override
            public void run() {
                handleInput(input, args);
            }
        });
    }

    /**
     * actual input handling
     *
     * @param input new input to process
     * @param args  necessary arguments
     */

    final void handleInput(FLSearchView$Input input, Object... args) {
        // oldState is compared with state after the switch; only a change triggers the transition
        // log and the choice of flipper page. afterTextChanged and onKey call this method
        // directly, and all other inputs arrive through postInput.
        FLSearchView$State oldState = state;
        switch (input) {
            // Acts only while DELAYING. When offline, the method shows an error toast, and the
            // state stays DELAYING with the timer already cancelled.
            case ENTER_PRESSED:
                hideKeyboard();
                cancelDelay();
                if (state == FLSearchView$State.DELAYING) {
                    String searchQuery = searchEditText.getText().toString().trim();
                    if (!FLSearchManager.isValidQuery(searchQuery)) {
                        state = FLSearchView$State.IDLE;
                        break;
                    }
                    if (!NetworkManager.instance.isConnected()) {
                        FLToast.showError((FlipboardActivity) getContext(), getContext().getString(R.string.exception_no_connection));
                    } else {
                        clearResults();
                        state = FLSearchView$State.SEARCHING;
                        suggestionsReady = false;
                        searchManager.search(searchQuery, Flap$SearchType.MEDIUM2, searchObserver, null, -1);
                    }
                }
                break;
            // Each edit cancels the pending delay and clears autoSuggestPending, so the suggestion
            // wait starts from zero. Empty text only clears results. Invalid text moves to IDLE.
            // In SEARCHING the local and remote searches run now, and otherwise the state moves to
            // DELAYING with a 250 ms delay.
            case TEXT_CHANGED: {
                cancelDelay();
                autoSuggestPending = false;
                String searchQuery = searchEditText.getText().toString().trim();
                if (searchQuery.length() > 0) {
                    if (!FLSearchManager.isValidQuery(searchQuery)) {
                        state = FLSearchView$State.IDLE;
                    } else if (state == FLSearchView$State.SEARCHING) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        itemCount = 0;
                        //search the user's own account, sections and magazines
                        Map<String, ConfigService> configServices = FlipboardManager.instance.configServices;
                        // A "flipsearch" ConfigService naming the "v1/social/sectionList"
                        // subsection method is put into the shared configServices map the first
                        // time it is missing.
                        if (!configServices.containsKey("flipsearch")) {
                            ConfigService flipSearchService = new ConfigService();
                            flipSearchService.id = "flipsearch";
                            flipSearchService.subsectionMethodName = "v1/social/sectionList";
                            configServices.put("flipsearch", flipSearchService);
                        }
                        // The searchable list is built only while it is null, so later searches
                        // reuse the cached copy on searchManager. It holds the flipboard account
                        // when the user is signed in and its profile section has a remoteid, each
                        // non-hidden section with a TOC remoteid, and each magazine with a
                        // remoteid.
                        if (searchManager.localSearchableItems == null) {
                            searchManager.localSearchableItems = new ArrayList<>();
                            if (!FlipboardManager.instance.user.isAnonymous()) {
                                Account flipboardAccount = FlipboardManager.instance.user.getAccount("flipboard");
                                if (flipboardAccount.userInfo.profileSection != null && flipboardAccount.userInfo.profileSection.remoteid != null) {
                                    searchManager.localSearchableItems.add(new FLSearchManager$LocalSearchableItem(flipboardAccount));
                                }
                            }
                            List<Section> sections = FlipboardManager.instance.user.sections;
                            if (sections != null) {
                                for (Section section : sections) {
                                    TocSection tocSection = section.tocSection;
                                    if (tocSection != null && tocSection.remoteid != null && !section.isHidden()) {
                                        searchManager.localSearchableItems.add(new FLSearchManager$LocalSearchableItem(section));
                                    }
                                }
                            }
                            List<Magazine> magazines = FlipboardManager.instance.user.getMagazines();
                            if (magazines != null) {
                                for (Magazine magazine : magazines) {
                                    if (magazine.remoteid != null) {
                                        searchManager.localSearchableItems.add(new FLSearchManager$LocalSearchableItem(magazine));
                                    }
                                }
                            }
                        }
                        //collect up to 3 distinct local matches
                        List<SearchResultItem> localItems = new ArrayList<>();
                        HashSet<String> localIds = new HashSet<>();
                        // Entries are matched by substring against the lower-cased query. Entries
                        // without a remoteid or with an id already taken are skipped, and
                        // collection stops at three. For example, a query of "News" is looked up
                        // as "news", and a fourth match is never collected.
                        for (FLSearchManager$LocalSearchableItem localItem : searchManager.localSearchableItems) {
                            if (localItem.remoteid == null || !localItem.searchableText.contains(searchQuery.toLowerCase())
                                    || localIds.contains(localItem.remoteid)) {
                                continue;
                            }
                            localItems.add(localItem);
                            localIds.add(String.valueOf(localItem.remoteid));
                            if (localItems.size() == 3) {
                                break;
                            }
                        }
                        // Calling the observer directly only posts LOCAL_SEARCH_COMPLETE, so
                        // localResults is stored on a later pass; the MEDIUM2 remote search starts
                        // right after that post.
                        localSearchObserver.onLocalSearchComplete(localItems, localIds);
                        searchManager.search(searchQuery, Flap$SearchType.MEDIUM2, searchObserver, null, -1);
                        // pendingLocalSearch marks that this search began with a local match. The
                        // tab-mode MEDIUM2 completion reads it.
                        pendingLocalSearch = true;
                    } else {
                        state = FLSearchView$State.DELAYING;
                        scheduleDelay();
                    }

                } else {
                    clearResults();
                }
                break;
            }

            case DELAY_TIMER_FIRED:
                // Ignored unless the state is still DELAYING. A timer that posted before the state
                // changed then has no effect.
                if (state == FLSearchView$State.DELAYING) {
                    String currentSearchQuery = searchEditText.getText().toString().trim();
                    if (!FLSearchManager.isValidQuery(currentSearchQuery)) {
                        state = FLSearchView$State.IDLE;
                        break;
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // searchReason keeps the untrimmed text, while the validity check above uses
                    // the trimmed copy.
                    searchReason = searchEditText.getText().toString();
                    // After an empty suggestion reply, the method switches to SEARCHING and sets
                    // the same text again. afterTextChanged then runs TEXT_CHANGED and starts the
                    // real search. setSelection puts the cursor back after the text once setText
                    // has replaced it.
                    if (autoSuggestPending) {
                        state = FLSearchView$State.SEARCHING;
                        searchSource = "auto_search";
                        searchEditText.setText(searchReason);
                        searchEditText.setSelection(searchReason.length());
                        saveRecentSearch();
                        autoSuggestPending = false;
                    } else {
                        // Otherwise it fetches suggestions: a MORE search with "autosuggest" as
                        // the fetch key, which SEARCH_RESULTS sends to its autosuggest branch.
                        searchSource = "typeahead_search";
                        searchManager.search(currentSearchQuery, Flap$SearchType.MORE, searchObserver, "autosuggest", -1);
                    }
                }
                break;


            case LOCAL_SEARCH_COMPLETE:
                // Stored only when the first argument is this view's local observer, as posted by
                // localSearchObserver.
                if (args[0] == localSearchObserver) {
                    localResults = (List<SearchResultItem>) args[1];
                    localResultIds = (HashSet<String>) args[2];
                }
                break;
            case SEARCH_ONE_RESULT:
                // Results are dropped unless they come from searchObserver and the manager's query
                // still equals the trimmed box text, so items from an older query never reach the
                // list. args[2] carries the single result item.
                if (args[0] == searchObserver && searchManager.query.equals(searchEditText.getText().toString().trim())) {
                    //unloads search result to list adapter
                    if (addSearchResult((SearchResultItem) args[2])) {
                        // itemCount counts only results that addSearchResult actually showed.
                        itemCount++;
                    }
                    //keep scrolling until the target position is visible
                    if (resultsList.getFirstVisiblePosition() < scrollTargetPosition) {
                        resultsList.post(new Runnable() {
                            @Override
                            public void run() {
                                resultsList.smoothScrollToPositionFromTop(scrollTargetPosition, 0, 250);
                            }
                        });
                    }

                }

                break;
            // args[1] is the query the results belong to and args[2] the list of categories. A
            // reply for a query that no longer matches the trimmed box text is ignored.
            case SEARCH_RESULTS: {
                if (args[0] == searchObserver) {
                    String currentSearchQuery = searchEditText.getText().toString().trim();

                    // suggestionsReady is cleared for every reply. Only an autosuggest reply with
                    // at least one suggestion sets it again.
                    suggestionsReady = false;
                    if (args[1].equals(currentSearchQuery)) {
                        ArrayList<SearchResultCategory> results = (ArrayList<SearchResultCategory>) args[2];
                        searchSucceeded = true;
                        resultCount = results.size();
                        itemCount = 0;
                        topResultOffered = false;

                        // A fourth argument marks a follow-up fetch rather than initial results.
                        // "autosuggest" selects the suggestion branch, and any other key is looked
                        // up as a tab page or a More row position.
                        if (args.length > 3) {
                            //Showing more results...
                            resultType = FLSearchView$ResultType.more_results.name();
                            String fetchType = (String) args[3];
                            if (fetchType.equals("autosuggest")) {
                                if (results.size() > 0) {
                                    SearchResultCategory category = results.get(0);
                                    // Suggestions are used only when the first category is an
                                    // auto-suggest category with at least one item. They replace
                                    // everything in the list.
                                    if (category.category != null && category.category.equals(SearchResultItem.FEED_TYPE_AUTO_SUGGEST)) {
                                        if (category.searchResultItems != null && category.searchResultItems.size() > 0) {
                                            searchListAdapter.clearItems();
                                            // The typed text gets its own row unless the first
                                            // suggestion already matches it, ignoring case. Typing
                                            // "cat" with "cats" first gives rows "cat", "cats" and
                                            // so on. Typing "cats" with "Cats" first adds no extra
                                            // row.
                                            if (!currentSearchQuery.equalsIgnoreCase(category.searchResultItems.get(0).title)) {
                                                SearchResultItem searchEditBoxQueryItem = new SearchResultItem();
                                                searchEditBoxQueryItem.title = currentSearchQuery;
                                                searchEditBoxQueryItem.feedType = SearchResultItem.FEED_TYPE_AUTO_SUGGEST;
                                                searchEditBoxQueryItem.remoteid = currentSearchQuery;
                                                searchListAdapter.addItem(searchEditBoxQueryItem);
                                            }
                                            searchListAdapter.addItems(category.searchResultItems);
                                            suggestionsReady = true;
                                            // The footer is taken off while suggestions are shown.
                                            // Initial results add it back.
                                            if (resultsList.getFooterViewsCount() != 0 && footerView != null) {
                                                resultsList.removeFooterView(footerView);
                                            }
                                        }
                                    }
                                }
                                // With no usable suggestions, the method sets autoSuggestPending
                                // and waits 1000 ms. DELAY_TIMER_FIRED then starts a real search
                                // instead of another fetch.
                                if (!suggestionsReady) {
                                    autoSuggestPending = true;
                                    state = FLSearchView$State.DELAYING;
                                    scheduleDelay();
                                }
                            } else {
                                if(tabLayoutMode) {
                                    // getTabPosition maps the fetch key to a page. A negative
                                    // position means no page, and the reply changes nothing.
                                    int tabLayoutPosition = tabPagerAdapter.getTabPosition(fetchType);
                                    if (results.size() > 0 && tabLayoutPosition >= 0) {
                                        SearchResultCategory category = results.get(0);
                                        if (category != null) {
                                            if (category.searchResultItems != null && category.searchResultItems.size() > 0) {
                                                int secondCategoryStartingPosition;
                                                lastCategory = category.category;

                                                // On a specific page the More row is last, so new
                                                // items go just before it and the row then sits at
                                                // count minus 1. Example: 6 rows with More at 5 and
                                                // 3 new items; the items take 5 to 7 and More moves
                                                // to 8, which is 9 minus 1.
                                                if (tabLayoutPosition > 0) {
                                                    tabPagerAdapter.getListAdapter(tabLayoutPosition).insertItems(tabPagerAdapter.getItemCount(tabLayoutPosition) - 1, category.searchResultItems);
                                                    secondCategoryStartingPosition = tabPagerAdapter.getItemCount(tabLayoutPosition) - 1;

                                                } else {
                                                    // On page 0, getHeaderPosition returns the position
                                                    // this code treats as the category's More row. Items
                                                    // are inserted there, and the row moves down by
                                                    // their count. For example, More at 10 with 3 items
                                                    // ends up at 13.
                                                    int startingEverythingTabPosition = tabPagerAdapter.getListAdapter(tabLayoutPosition).getHeaderPosition(fetchType);
                                                    secondCategoryStartingPosition = 0;
                                                    if (startingEverythingTabPosition > 0) {
                                                        tabPagerAdapter.getListAdapter(tabLayoutPosition).insertItems(startingEverythingTabPosition, category.searchResultItems);
                                                        secondCategoryStartingPosition = startingEverythingTabPosition + category.searchResultItems.size();
                                                    }
                                                }

                                                //check if there are more results available for a category
                                                if (category.moreResult == null) {
                                                    //remove the More button
                                                    tabPagerAdapter.getListAdapter(tabLayoutPosition).removeItem(secondCategoryStartingPosition);

                                                } else {
                                                    //there are more results available...point the More button at them
                                                    SearchResultItem searchResultItem = (SearchResultItem) tabPagerAdapter.getListAdapter(tabLayoutPosition).getItem(secondCategoryStartingPosition);
                                                    // With no moreResult the More row is removed.
                                                    // Otherwise its remoteid, which onItemClick passes
                                                    // as the fetch key, becomes the new token, so the
                                                    // next tap fetches the following page.
                                                    searchResultItem.remoteid = category.moreResult;
                                                }
                                            }
                                        }
                                    } else if (results.size() == 0 && tabLayoutPosition >= 0) {
                                        //clear the More button so user knows there are no more results.
                                        if (tabLayoutPosition > 0) {
                                            // An empty reply removes the More row so nothing is
                                            // left to tap: the last row on a specific page, or the
                                            // getHeaderPosition row on page 0.
                                            tabPagerAdapter.getListAdapter(tabLayoutPosition).removeItem(tabPagerAdapter.getItemCount(tabLayoutPosition) - 1);
                                        } else {
                                            int everythingTabPosition = tabPagerAdapter.getListAdapter(tabLayoutPosition).getHeaderPosition(fetchType);
                                            tabPagerAdapter.getListAdapter(tabLayoutPosition).removeItem(everythingTabPosition);
                                        }

                                    }
                                } else {
                                    // In list mode, getHeaderPosition also gives the More row for
                                    // the fetch key. A position of 0 or less is ignored.
                                    int headerPosition = searchListAdapter.getHeaderPosition(fetchType);

                                    if (headerPosition > 0) {
                                        if (results.size() > 0) {
                                            SearchResultCategory category = results.get(0);
                                            String categoryName = category.category;
                                            if (category.searchResultItems != null) {
                                                // A category without a name takes the first item's
                                                // feedType, so a nameless topic category still goes
                                                // through the topic path.
                                                if (categoryName == null) {
                                                    //try to get category type from first search result item
                                                    if (category.searchResultItems.size() > 0) {
                                                        categoryName = category.searchResultItems.get(0).feedType;
                                                    }
                                                }
                                                // Topic items are appended to the topicList of the
                                                // single topic row just above the More row; removing
                                                // the More row first does not shift that row.
                                                // topicCount starts at 2 and grows by 3 per page (5,
                                                // 8, 11, 14, 17), so the fifth More tap also removes
                                                // the row.
                                                if (categoryName != null && categoryName.equals(SearchResultItem.FEED_TYPE_TOPIC)) {
                                                    int more_button_count = 3; //show more results 3 at a time
                                                    searchListAdapter.topicCount = searchListAdapter.topicCount + more_button_count;
                                                    //auto remove more button if topics now 17 items or more
                                                    boolean lastCategory = (searchListAdapter.topicCount >= 17);
                                                    if (lastCategory) {
                                                        searchListAdapter.removeItem(headerPosition);
                                                    }
                                                    SearchResultItem searchResultItem = (SearchResultItem) searchListAdapter.getItem(headerPosition - 1);
                                                    searchResultItem.topicList.addAll(category.searchResultItems);
                                                    searchListAdapter.notifyDataSetChanged();
                                                } else {
                                                    // For other categories, the More row is replaced by
                                                    // the items. When moreResult is set, a new More row
                                                    // goes right after them at headerPosition plus
                                                    // itemCount. For example, More at 7 with 4 items
                                                    // puts the items at 7 to 10 and the new More row at
                                                    // 11.
                                                    searchListAdapter.removeItem(headerPosition);
                                                    searchListAdapter.insertItems(headerPosition, category.searchResultItems);
                                                    itemCount = category.searchResultItems.size();
                                                    if (category.moreResult != null) {
                                                        SearchResultItem resultItem = new SearchResultItem();
                                                        resultItem.feedType = SearchResultItem.FEED_TYPE_MORE;
                                                        resultItem.remoteid = category.moreResult;
                                                        resultItem.title = category.categoryTitle;
                                                        searchListAdapter.insertItem((headerPosition + itemCount), resultItem);
                                                    }
                                                }
                                            }
                                        } else {
                                            // A follow-up reply with no categories removes the
                                            // More row.
                                            searchListAdapter.removeItem(headerPosition);
                                        }
                                    }
                                }
                            }
                        } else {
                            //handle initial search results
                            if(tabLayoutMode) {
                                // Tab mode clears every page and preselects a tab from the query's
                                // first character before the rows are rebuilt.
                                tabPagerAdapter.clearAll();
                                setSearchResultTabPosition(currentSearchQuery);
                            }
                            // Initial results replace everything shown. The list items, collapsed
                            // groups and seen group headings are reset before the rows are
                            // rebuilt.
                            searchListAdapter.clearItems();
                            collapsedLists.clear();
                            seenCategoryLists.clear();
                            // Views inside result rows carry their SearchResultItem as the view
                            // tag. A tap logs the result with top-result value 0 and opens its
                            // section.
                            searchListAdapter.itemClickListener = new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    SearchResultItem selectedItem = (SearchResultItem) v.getTag();
                                    Section section = new Section(selectedItem);
                                    UsageHelper.createSearchResultEvent(searchManager.query, selectedItem, 0).submit();
                                    openSection(section);
                                }
                            };
                            resultType = FLSearchView$ResultType.initial_search.name();
                            if (!results.isEmpty()) {
                                ArrayList<SearchResultItem> searchResultItems = new ArrayList<>();
                                // A top result is reported as offered only when the first
                                // category's name contains the top-result marker.
                                topResultOffered = results.get(0).category != null && results.get(0).category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT);

                                // Local matches are deduplicated against the server items and
                                // inserted as their own category before the rows are built.
                                if (localResults != null && localResults.size() > 0) {
                                    //remove local results that are dups and merge others with server results
                                    mergeLocalResults(results);
                                }
                                // Every category gets a sub-header row in searchResultItems, even
                                // one without items. In tab mode these headers are the only rows
                                // that reach searchListAdapter, because the items and More rows go
                                // to the pager pages.
                                for (SearchResultCategory category : results) {//add category header
                                    SearchResultItem categoryHeader = new SearchResultItem();
                                    categoryHeader.title = category.categoryTitle;
                                    categoryHeader.feedType = SearchResultItem.FEED_TYPE_HEADER_SUB;
                                    categoryHeader.category = category.category;
                                    searchResultItems.add(categoryHeader);
                                    int tabLayoutPosition = 0;
                                    if (category.searchResultItems != null) {
                                        if (category.category != null) {
                                            if(tabLayoutMode) {
                                                // A category with its own page gets its items there,
                                                // and page 0 repeats them. Page 0 gets a header for
                                                // each category except the top-result one.
                                                tabLayoutPosition = tabPagerAdapter.getTabPosition(category.category);
                                                if (tabLayoutPosition > 0) {
                                                    tabPagerAdapter.getListAdapter(tabLayoutPosition).addItems(category.searchResultItems);
                                                }
                                                if (!categoryHeader.category.equals(SearchResultItem.FEED_TYPE_TOP_RESULT)) {
                                                    tabPagerAdapter.getListAdapter(0).addItem(categoryHeader);
                                                }
                                                tabPagerAdapter.getListAdapter(0).addItems(category.searchResultItems);
                                            } else {
                                                // In list mode all items of a topic category fold
                                                // into one row holding a topicList, and topicCount
                                                // restarts at 2 for the More paging. Other
                                                // categories add their items as separate rows.
                                                if (category.category.equals(SearchResultItem.FEED_TYPE_TOPIC)) {
                                                    SearchResultItem item = new SearchResultItem();
                                                    item.feedType = SearchResultItem.FEED_TYPE_TOPIC;
                                                    List<SearchResultItem> topicList = new ArrayList<>();
                                                    topicList.addAll(category.searchResultItems);
                                                    item.topicList = topicList;
                                                    searchResultItems.add(item);
                                                    //initialize value for topic more results
                                                    searchListAdapter.topicCount = 2;
                                                } else {
                                                    searchResultItems.addAll(category.searchResultItems);
                                                }
                                                // itemCount counts items only in list mode,
                                                // including each folded topic.
                                                itemCount += category.searchResultItems.size();
                                            }

                                            // A More row carries the category's moreResult token
                                            // and title. In tab mode it goes to the category's own
                                            // page or else to page 0, so it appears once. In list
                                            // mode it follows the category's items.
                                            if (category.moreResult != null) {
                                                SearchResultItem searchResultItem = new SearchResultItem();
                                                searchResultItem.feedType = SearchResultItem.FEED_TYPE_MORE;
                                                searchResultItem.remoteid = category.moreResult;
                                                searchResultItem.title = category.categoryTitle;
                                                if(tabLayoutMode) {
                                                    if (tabLayoutPosition > 0) {
                                                        tabPagerAdapter.getListAdapter(tabLayoutPosition).addItem(searchResultItem);
                                                    } else {
                                                        tabPagerAdapter.getListAdapter(0).addItem(searchResultItem);
                                                    }
                                                } else  {
                                                    searchResultItems.add(searchResultItem);
                                                }
                                            }
                                        }

                                    }
                                }
                                // The footer is added after initial results if it is not already
                                // attached.
                                searchListAdapter.addItems(searchResultItems);
                                if (resultsList.getFooterViewsCount() == 0 && footerView != null) {
                                    resultsList.addFooterView(footerView);
                                }
                            }
                        }
                    }
                }
            }
            break;
            case SEARCH_COMPLETE:
                // Ignored while autoSuggestPending is set, so a suggestion fetch that found
                // nothing does not move to DONE before the automatic search runs. args[2] is the
                // start time of the search in milliseconds.
                if (!autoSuggestPending && args[0] == searchObserver && args[1].equals(searchEditText.getText().toString().trim())) {
                    state = FLSearchView$State.DONE;
                    // searchQuery is updated only here, so logs for taps and tab changes use the
                    // last completed query.
                    this.searchQuery = searchEditText.getText().toString().trim();
                    long duration = System.currentTimeMillis() - (Long) args[2];
                    lastSearchTime = System.currentTimeMillis();

                    //a Throwable in the arguments marks a failed search
                    if (args.length > 3) {
                        if (args[3] instanceof Throwable) {
                            searchSucceeded = false;
                        }
                    }
                    hideProgress();
                    //search is complete. tally up results
                    if (searchManager.searchType == Flap$SearchType.MEDIUM) {
                        // After a MEDIUM search, the sort window moves past the rows already
                        // fetched. A count under 15 returns to SEARCHING and runs a FULL search.
                        resultOffset += fetchCount;
                        if (fetchCount < 15) {
                            this.state = FLSearchView$State.SEARCHING;
                            searchManager.search(searchManager.query, Flap$SearchType.FULL, searchObserver, null, -1);
                        }
                    } else if (searchManager.searchType == Flap$SearchType.MEDIUM2) {
                        // If a MEDIUM2 search left searchListAdapter empty, the footer is removed
                        // and a FULL search runs while the state stays DONE. In tab mode, the
                        // first MEDIUM2 completion after a local search also runs one FULL search,
                        // and clearing pendingLocalSearch stops a second one.
                        if (searchListAdapter.getCount() <= 0) {
                            //nothing found... get full result this time
                            if (footerView != null) {
                                resultsList.removeFooterView(footerView);
                            }
                            searchManager.search(searchEditText.getText().toString().trim(), Flap$SearchType.FULL, searchObserver, null, -1);
                        } else if(tabLayoutMode && pendingLocalSearch) {
                            pendingLocalSearch = false;
                            searchManager.search(searchEditText.getText().toString().trim(), Flap$SearchType.FULL, searchObserver, null, -1);
                        }
                    } else if (searchManager.searchType == Flap$SearchType.FULL) {
                        // A FULL search in list mode is reported as third-party results, counted
                        // by their group headings.
                        if(!tabLayoutMode) {
                            resultType = FLSearchView$ResultType.third_party_search.name();
                            topResultOffered = false;
                            resultCount = seenCategoryLists.size();
                        }
                    }

                    //log usage
                    if(tabLayoutMode) {
                        // Tab mode skips the receive event for suggestion replies. number_items
                        // subtracts the page 0 header rows, adding one back because the top-result
                        // category has no header there. Example: 3 categories with a top result
                        // first, 2 headers and 10 items and no More rows give 12 minus 3 plus 1,
                        // which is 10.
                        if (!suggestionsReady) {
                            int number_items = tabPagerAdapter.getItemCount(0) - resultCount + (topResultOffered ? 1 : 0); //not including section header rows
                            int intTopResultOffered = topResultOffered ? 1 : 0;
                            UsageEvent.create(UsageEvent.EventAction.receive, UsageEvent.EventCategory.search)
                                    .set(UsageEvent.CommonEventData.number_items, number_items)
                                    .set(UsageEvent.CommonEventData.item_type, resultType)
                                    .set(UsageEvent.CommonEventData.nav_from, searchSource)
                                    .set(UsageEvent.CommonEventData.success, (searchSucceeded ? 1 : 0))
                                    .set(UsageEvent.CommonEventData.time_spent, duration)
                                    .set(UsageEvent.CommonEventData.search_term, searchQuery)
                                    .set("top_result_offered", intTopResultOffered)
                                    .set("item_why", searchReason)
                                    .set("target_id", lastCategory)
                                    .submit();
                        }
                    } else {
                        // List mode always logs a receive event, using itemCount and resultCount
                        // with a fixed "main_search" source.
                        UsageEvent.create(UsageEvent.EventAction.receive, UsageEvent.EventCategory.search)
                                .set(UsageEvent.CommonEventData.number_items, itemCount)
                                .set(UsageEvent.CommonEventData.item_type, resultType)
                                .set(UsageEvent.CommonEventData.nav_from, "main_search")
                                .set(UsageEvent.CommonEventData.success, (searchSucceeded ? 1 : 0))
                                .set(UsageEvent.CommonEventData.time_spent, duration)
                                .set(UsageEvent.CommonEventData.search_term, searchQuery)
                                .set("top_result_offered", (topResultOffered ? 1 : 0))
                                .set("number_categories", resultCount)
                                .submit();
                    }
                }
                break;
        }
        // Pages change only when the state changes, so results that arrive without a change leave
        // the current page in place. Tab mode shows child 1 while a real search is pending.
        // Otherwise child 0 is shown, including for suggestions listed in resultsList.
        if (oldState != state) {
            log.info("STATE %s => %s ON %s", oldState, state, input);
            log.debug("Search query is: " + searchManager.query);
            if (state == FLSearchView$State.IDLE) {
                showIdlePage();
            } else {
                if (!suggestionsReady && tabLayoutMode) {
                    if (viewFlipper.getDisplayedChild() != 1) {
                        viewFlipper.setDisplayedChild(1);
                    }
                } else {
                    if (viewFlipper.getDisplayedChild() != 0) {
                        viewFlipper.setDisplayedChild(0);
                    }
                }
            }
        }
    }

    /**
     * Removes local matches that the server already returned, then inserts the rest as a "local"
     * category. It goes right after the first category flagged showLocalResultNext, or first if
     * none is flagged. Example: with categories top, people (flagged) and topics, it is inserted
     * at 2, between people and topics.
     */
    private void mergeLocalResults(List<SearchResultCategory> results) {
        int index = 0;
        //find the category after which the local results are shown
        int localResultCategoryPosition = 0;
        for (SearchResultCategory category : results) {
            if (category.showLocalResultNext) {
                localResultCategoryPosition = index + 1;
                break;
            }
            index++;
        }
        //remove duplicates from local items
        List<SearchResultItem> dups = null;
        // Matching is by remoteid against every server item. Local items always have a remoteid
        // because TEXT_CHANGED skips those without one. A local item may be collected more than
        // once, and each remove call drops at most one occurrence.
        for (SearchResultItem localItem : localResults) {
            for (SearchResultCategory category : results) {
                if (category.searchResultItems == null) {
                    continue;
                }
                for (SearchResultItem searchItem : category.searchResultItems) {
                    if (localItem.remoteid.equals(searchItem.remoteid)) {
                        if (dups == null) {
                            dups = new ArrayList<>();
                        }
                        dups.add(localItem);
                    }
                }
            }
        }
        if (dups != null) {
            for (SearchResultItem dup : dups) {
                localResults.remove(dup);
            }
        }
        // Both localResults and the caller's category list are changed in place. The category is
        // added only if some local matches remain.
        if (!localResults.isEmpty()) {
            SearchResultCategory localCategory = new SearchResultCategory();
            localCategory.searchResultItems = localResults;
            localCategory.category = "local";
            localCategory.categoryTitle = getContext().getString(R.string.local_search_results);
            results.add(localResultCategoryPosition, localCategory);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any pending task, so at most one delay is queued. The TimerTask runs on the timer's
     * thread, so it only posts DELAY_TIMER_FIRED and leaves the work to handleInput.
     */
    private void scheduleDelay() {
        cancelDelay();

        delayTimer = new TimerTask() {

            @Override
            public void run() {
                postInput(FLSearchView$Input.DELAY_TIMER_FIRED);
            }
        };

        //wait longer before an automatic search than before suggestions
        long suggestionDelay = autoSuggestPending ? 1000 : 250;
        FlipboardManager.instance.timer.schedule(delayTimer, suggestionDelay);
    }

    private void cancelDelay() {
        if (delayTimer != null) {
            // TimerTask.cancel stops a run that has not started. A run already under way can still
            // post, and DELAY_TIMER_FIRED ignores it unless the state is still DELAYING.
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Resets everything shown and the sort offsets, and returns to the idle page without changing
     * state. Callers set the state themselves.
     */
    private void clearResults() {
        FlipboardUtil.assertMainThread("FLSearchView:clearSearchResults");
        collapsedLists.clear();
        suggestionList.clear();
        seenCategoryLists.clear();
        hideProgress();
        searchListAdapter.clearItems();
        if(tabLayoutMode && this.tabPagerAdapter != null) {
            tabPagerAdapter.clearAll();
        }
        showIdlePage();
        resultOffset = 0;
        fetchCount = 0;
        //remove footer view if showing
        if (resultsList.getFooterViewsCount() > 0 && footerView != null) {
            resultsList.removeFooterView(footerView);
        }
    }

    final void hideKeyboard() {
        if (searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

    }

    /**
     * Stands in for the results of one category beyond the first three. visibleItems mirrors the
     * category's shown rows, including this row once collapsing has begun, and hiddenItems holds
     * the rest.
     */
    public class CollapsedItemList extends SearchResultItem implements Comparable {
        List<SearchResultItem> hiddenItems = new ArrayList<>();
        List<SearchResultItem> visibleItems = new ArrayList<>();
        boolean collapsed;

        public CollapsedItemList(String category, float categoryWeight, float categoryListWeight, String service) {
            super();
            this.category = category;
            this.categoryWeight = categoryWeight;
            this.categoryListWeight = categoryListWeight;
            this.service = service;
            this.collapsed = true;
            this.feedType = SearchResultItem.FEED_TYPE_COLLAPSED;
        }

        /**
         * Runs only once per group. It removes this row from the list, inserts the sorted hidden
         * items at its position, and merges them into visibleItems. Tab mode uses page 4, the same
         * page addSearchResult fills.
         */
        public final void expand() {
            if (this.collapsed) {
                this.collapsed = false;
                SearchListAdapter searchListAdapter;
                if (FLSearchView.this.tabLayoutMode) {
                    searchListAdapter = FLSearchView.this.tabPagerAdapter.getListAdapter(4);
                } else {
                    searchListAdapter = FLSearchView.this.searchListAdapter;
                }
                visibleItems.remove(this);
                //expand all items&remove button since it was clicked
                int insertPosition = searchListAdapter.removeItem(this);
                Collections.sort(hiddenItems, FLSearchView.this);
                for (SearchResultItem item : hiddenItems) {
                    visibleItems.add(item);
                    searchListAdapter.insertItem(insertPosition, item);
                    insertPosition++;
                }
                hiddenItems.clear();
                Collections.sort(visibleItems, FLSearchView.this);

                if(FLSearchView.this.tabLayoutMode) {
                    //log usage for viewing more of a service
                    logInteraction(FLSearchView.this.searchQuery, FLSearchView.this.searchReason,
                            "more_" + this.service);
                }
            }
        }


        /**
         * Orders by higher categoryWeight first, then by category name. Example: weight 2.0
         * against 1.0 gives -1, so the heavier one comes first.
         */
        @Override
        public int compareTo(Object another) {
            SearchResultItem fc = (SearchResultItem) another;
            if (this.categoryWeight > fc.categoryWeight) {
                return -1;
            } else if (this.categoryWeight < fc.categoryWeight) {
                return 1;
            }
            return this.category.compareTo(fc.category);
        }
    }

    /**
     * Used as the last tiebreak in compare. Since compare ranks higher values first, headers come
     * first, plain results in the middle and the collapsed row last within a category.
     */
    private static float getSortWeight(SearchResultItem item) {
        if (item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP)) {
            return Float.MAX_VALUE;
        } else if (item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
            return Float.MAX_VALUE;
        } else if (item.feedType.contains(SearchResultItem.FEED_TYPE_COLLAPSED)) {
            return -1;
        }
        return 0;
    }

    /**
     * Ranks rows in this order: categoryListWeight, higher first; HEADER_TOP rows first;
     * categoryWeight, higher first; HEADER_SUB rows first; category name; then getSortWeight.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        SearchResultItem item1 = (SearchResultItem) lhs;
        SearchResultItem item2 = (SearchResultItem) rhs;
        // Example: categoryListWeight 3 against 1 gives 1 minus 3, which is -2, not positive, so
        // the result is -1 and item1 comes first.
        if (item1.categoryListWeight != item2.categoryListWeight) {
            return (((item2.categoryListWeight - item1.categoryListWeight) > 0) ?
                    1 :
                    -1);
        }

        // A group heading comes before every row it is compared with once the list weights match.
        if (!item1.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP)) {
            if (item2.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP)) {
                return 1;
            }
        } else {
            return -1;
        }
        if (item1.categoryWeight != item2.categoryWeight) {
            return (((item2.categoryWeight - item1.categoryWeight) > 0) ?
                    1 :
                    -1);
        }

        // A category header comes before the rows of its category once the category weights match.
        if (!item1.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
            if (item2.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
                return 1;
            }
        } else {
            return -1;
        }

        if (item1.category != null && !item1.category.equals(item2.category)) {
            return item1.category.compareTo(item2.category);
        }

        // Example: a collapsed row (-1) against a plain result (0) gives 0 minus -1, which is 1,
        // so the collapsed row sorts after the result.
        float category1Weight = getSortWeight(item1);
        float category2Weight = getSortWeight(item2);
        return ((category2Weight - category1Weight) > 0) ?
                1 :
                (category2Weight == category1Weight) ? 0 :
                        -1;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter saves the text as a recent search and hides the keyboard. With non-empty text, and
        // outside restricted mode, it sets SEARCHING first, so TEXT_CHANGED runs the full search
        // now instead of scheduling suggestions.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            saveRecentSearch();
            hideKeyboard();
            String currentSearchQueryText = searchEditText.getText().toString().trim();
            if (enterSearchEnabled && !TextUtils.isEmpty(currentSearchQueryText)) {
                state = FLSearchView$State.SEARCHING;
                searchSource = "main_search";
                searchReason = searchEditText.getText().toString();
                suggestionsReady = false;
            }
            // handleInput is called directly rather than posted, so the search starts before this
            // method returns. Returning true consumes the Enter key.
            handleInput(FLSearchView$Input.TEXT_CHANGED);
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for every text change, including each setText in this class. That is why callers set
     * the state before changing the text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        handleInput(FLSearchView$Input.TEXT_CHANGED);
    }

    /**
     * Adds one third-party result to its category group, creating the headers for a new group,
     * re-sorting the newer rows and collapsing long groups. It returns false for results that were
     * skipped.
     */
    private boolean addSearchResult(SearchResultItem item) {
        boolean incrementItemCount = true;
        FlipboardUtil.assertMainThread("FLSearchView:addSearchResult");
        //skip results already found by the local search
        if (item.remoteid != null && localResultIds != null && localResultIds.contains(item.remoteid)) {
            // A result already offered by the local search is not shown and not counted.
            incrementItemCount = false;
        } else if ((item.category != null) && item.category.startsWith("flipboard")) {
            // Results whose category starts with "flipboard" are not shown and not counted.
            incrementItemCount = false;
        } else {
            SearchListAdapter searchListAdapter;
            if(tabLayoutMode) {
                // Tab mode sends third-party results to page 4.
                searchListAdapter = tabPagerAdapter.getListAdapter(4);
            } else {
                searchListAdapter = this.searchListAdapter;
            }
            //add new items to collapsed list
            CollapsedItemList collapsedItemList = collapsedLists.get(item.category);
            // The first result of a category creates its group and a sub-header. It also adds a
            // HEADER_TOP row if its categoryList has no heading yet. Both header rows copy the
            // item's weights, so compare keeps them at the top of their group.
            if (collapsedItemList == null) {
                collapsedItemList = new CollapsedItemList(item.category, item.categoryWeight, item.categoryListWeight, item.service);
                collapsedLists.put(item.category, collapsedItemList);
                SearchResultItem header = new SearchResultItem();
                header.title = item.categoryTitle;
                header.feedType = SearchResultItem.FEED_TYPE_HEADER_SUB;
                header.category = item.category;
                header.categoryTitle = item.categoryTitle;
                header.service = item.service;
                header.categoryList = item.categoryList;
                header.categoryWeight = item.categoryWeight;
                header.categoryListWeight = item.categoryListWeight;
                if (item.categoryList != null && !seenCategoryLists.contains(item.categoryList)) {
                    seenCategoryLists.add(item.categoryList);
                    SearchResultItem listHeader = new SearchResultItem();
                    listHeader.title = item.categoryList;
                    listHeader.feedType = SearchResultItem.FEED_TYPE_HEADER_TOP;
                    listHeader.category = item.category;
                    listHeader.categoryTitle = item.categoryTitle;
                    listHeader.service = item.service;
                    listHeader.categoryList = item.categoryList;
                    listHeader.categoryWeight = item.categoryWeight;
                    listHeader.categoryListWeight = item.categoryListWeight;
                    listHeader.bannerColor = item.bannerColor;
                    searchListAdapter.addItem(listHeader);
                }
                searchListAdapter.addItem(header);
            }
            // The feedType is overwritten so every added result is treated as an openable row by
            // onItemClick.
            item.feedType = SearchResultItem.FEED_TYPE_3RD_PARTY_RESULT;
            searchListAdapter.addItem(item);
            collapsedItemList.visibleItems.add(item);
            //sort elements in the over-all adapter
            FlipboardUtil.assertMainThread("SearchListAdapter:sortSegment");
            // Only the rows from resultOffset onward are sorted. The subList is a view, so sorting
            // reorders the adapter's items in place, and rows before resultOffset keep their
            // positions.
            if (searchListAdapter.items.size() > resultOffset) {
                List<SearchResultItem> entries = searchListAdapter.items.subList(resultOffset, searchListAdapter.items.size());
                Collections.sort(entries, this);
                searchListAdapter.notifyDataSetChanged();
            }
            //now sort the collapsed list
            Collections.sort(collapsedItemList.visibleItems, this);
            //manage the collapsed items
            if (collapsedItemList.collapsed && collapsedItemList.visibleItems.size() > 3) {
                // Collapsing starts when a fifth result arrives. The last two move to hiddenItems
                // and this group's row is added, leaving three results and the row. A fourth
                // visible result alone changes nothing.
                if (collapsedItemList.hiddenItems.isEmpty()) {
                    //once there are more than 4, hide the last 2 behind the "collapsed" item
                    if (collapsedItemList.visibleItems.size() > 4) {
                        //collapse 2 items
                        for (int index = 0; index < 2; index++) {
                            SearchResultItem itemToHide = collapsedItemList.visibleItems.remove(collapsedItemList.visibleItems.size() - 1);
                            collapsedItemList.hiddenItems.add(0, itemToHide);
                            searchListAdapter.removeItem(itemToHide);
                        }
                        collapsedItemList.visibleItems.add(collapsedItemList);
                        searchListAdapter.addItem(collapsedItemList);
                    }
                } else {
                    //manage the collapsed list after the first 2 have been hidden
                    SearchResultItem itemToHide = collapsedItemList.visibleItems.remove(collapsedItemList.visibleItems.size() - 2);
                    // Once collapsed, the row sorts last among items of equal weight, so size
                    // minus 2 is the lowest-ranked result. Hiding it keeps three results and the
                    // row visible. Example: a sixth result arrives, visibleItems briefly holds
                    // four results and the row, and the weakest result joins hiddenItems.
                    collapsedItemList.hiddenItems.add(itemToHide);
                    searchListAdapter.removeItem(itemToHide);
                }
            }
        }
        return incrementItemCount;
    }

    /**
     * Logs an interact event in the search category. The target string goes into the type field.
     */
    private static void logInteraction(String searchQuery, String reason, String target) {
        UsageEvent.create(UsageEvent.EventAction.interact, UsageEvent.EventCategory.search)
                .set(UsageEvent.CommonEventData.search_term, searchQuery)
                .set("item_why", reason)
                .set(UsageEvent.CommonEventData.type, target)
                .submit();
    }

    /**
     * A query starting with '#' selects tab 1, '@' selects tab 3, and anything else selects tab 0.
     * charAt(0) requires a non-empty query, and a missing tab leaves the selection unchanged.
     */
    private void setSearchResultTabPosition(String currentSearchQuery) {
        TabLayout.Tab tab;
        if (currentSearchQuery.charAt(0) == '#') {
            tab = tabLayout.getTabAt(1);
        } else if (currentSearchQuery.charAt(0) == '@') {
            tab = tabLayout.getTabAt(3);
        } else {
            tab = tabLayout.getTabAt(0);
        }
        if (tab != null) {
            tab.select();
        }
    }
}
