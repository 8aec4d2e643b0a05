/*
 * Robolectric tests for the search view, run against the stub server and opened inside the generic
 * fragment activity on the search page. Some tests type into searchEditText, press Enter, and then
 * poll the list adapter until its rows match. Others call detachListeners and feed results
 * straight into handleInput to check how rows are grouped and sorted. The rows helper flattens an
 * adapter into strings: a collapsed group becomes "N hidden", a row with a topic list becomes "N
 * topics", and any other row shows its title. This lets the expected lists read like the screen.
 */
package flipboard.gui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import flipboard.AppRun;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.board.BoardActivity;
import flipboard.model.RecentTrendingSearchItem;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FLSearchViewTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = AppRun.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void searchesFromTheBoardsHeaderAndOpensAResult() {
        // The saved recent searches are seeded before the activity is built, so coffee is listed
        // under Recent searches in the idle list.
        FlipboardManager.instance.sharedPreferences.edit().putString("recent_search_suggestions", "[\"coffee\"]").commit();
        BoardActivity boards = Robolectric.buildActivity(BoardActivity.class).setup().get();
        // The test waits until the user's four sections have loaded before pressing the header
        // search button.
        assertTrue(AppRun.idleUntil(() -> FlipboardManager.instance.user.sections.size() == 4, 10000));
        boards.findViewById(R.id.main_header_search).performClick();
        GenericFragmentActivity page = Robolectric.buildActivity(GenericFragmentActivity.class, shadowOf(boards).getNextStartedActivity()).setup().get();
        FLSearchView view = searchView(page);
        // Before anything is typed, the flipper shows child 2, and the idle list holds the seeded
        // recent search followed by the trending searches from the server.
        assertEquals(2, view.viewFlipper.getDisplayedChild());
        assertEquals(Arrays.asList("Recent searches", "coffee", "Trending searches", "Space", "Sourdough", "Night trains"), idleRows(view));

        view.searchEditText.setText("o");
        // Typing alone fills the suggestion rows; Enter then replaces them with grouped results,
        // with the local ones under On this device first.
        await(view.searchListAdapter, "o", "Coffee", "Football", "Space Notes", "Ana Ortiz", "Cal Ito");

        enter(view);
        await(view.searchListAdapter, "On this device", "Home", "Travel & Food", "Topics", "2 topics", "Magazines", "Space Notes", "Profiles",
                "Ana Ortiz", "Cal Ito");
        // Position 6 counts down from On this device (0) to Space Notes under Magazines, and
        // clicking it starts SectionActivity.
        view.resultsList.performItemClick(null, 6, 0);
        assertEquals(SectionActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Back from the results returns to the idle page instead of finishing. The query o that
        // was just searched is now the newest recent search, above coffee.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(2, view.viewFlipper.getDisplayedChild());
        assertEquals(Arrays.asList("Recent searches", "o", "coffee", "Trending searches"), idleRows(view).subList(0, 4));
    }

    @Test
    public void keepsTheQueryWhenTheScreenIsRecreated() {
        // Page type 26 with the boards argument opens the search page; this is the same intent
        // that openSearch builds.
        ActivityController<GenericFragmentActivity> controller = Robolectric.buildActivity(GenericFragmentActivity.class,
                GenericFragmentActivity.createIntent(FlipboardManager.instance.appContext, null, 26, "boards")).setup();
        searchView(controller.get()).searchEditText.setText("space");
        // After recreate, the view is fetched again from the new activity; the typed text is
        // restored, and the flipper settles on child 0.
        controller.recreate();
        FLSearchView view = searchView(controller.get());
        assertEquals("space", view.searchEditText.getText().toString());
        assertTrue(AppRun.idleUntil(() -> view.viewFlipper.getDisplayedChild() == 0, 10000));
    }

    @Test
    public void searchesEverythingWhenTheFirstSearchFindsNothing() {
        // The query small ends with Stories rows and a collapsed group of two; per the test name,
        // this is the wider search that runs when the first one finds nothing.
        FLSearchView view = openSearch();
        view.searchEditText.setText("small");
        enter(view);
        await(view.searchListAdapter, "Stories", "Pocket robots learn to fold laundry", "Spinning up a new coffee roaster",
                "Startups move back downtown", "2 hidden");
    }

    @Test
    public void aSearchDroppedWhileItsRequestIsOutHandsNothingOn() throws Exception {
        FLSearchView view = openSearch();
        List<Runnable> io = new ArrayList<>();
        // Every IO scheduler task is routed into io instead of being run, so the test decides when
        // each task runs and on which thread.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io::add));
        // A socket on a free loopback port, accepted by hand, lets the test hold the first request
        // open; accept gives up after 10000 ms.
        try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            held.setSoTimeout(10000);
            view.searchEditText.setText("coffee");
            // server_url is pointed at the held socket after typing but before Enter down, so the
            // search started by the down key sends its request there.
            FlipboardManager.instance.sharedPreferences.edit().putString("server_url", "http://127.0.0.1:" + held.getLocalPort() + "/").commit();
            view.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // The first queued IO task is the down key's request, and it runs on its own thread
            // because it blocks until the socket answers.
            Thread first = new Thread(io.remove(0));
            first.start();
            try (Socket request = held.accept()) {
                // Enter's up drops the search of its down while that one's request is out; the request then fails
                FlipboardManager.instance.sharedPreferences.edit().putString("server_url", server.baseUrl()).commit();
                view.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                // The 500 reply with an empty body fails the held request only after Enter up has
                // dropped it; join waits for that thread to end.
                request.getOutputStream().write("HTTP/1.1 500 Dropped\r\nContent-Length: 0\r\n\r\n".getBytes());
                first.join();
            }
            // The remaining tasks belong to the search from Enter up against the stub server. They
            // run one at a time on this thread, and the main looper is drained after each one so
            // its results reach the adapter.
            while (!io.isEmpty()) {
                io.remove(0).run();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Clearing the hook restores the normal IO scheduler even if something above throws.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // The adapter holds only the second search's rows and nothing from the failed first
        // search.
        assertEquals(Arrays.asList("Topics", "1 topics"), rows(view.searchListAdapter));
    }

    @Test
    public void topicsMoreRowAddsAPageOfThreeUntilTheServerHasNoMore() {
        FLSearchView view = openSearch();
        view.searchEditText.setText("#a");
        enter(view);
        //the third row is the topics' More row until the server answers that it has no more
        for (String topics : new String[]{"3", "6", "8"}) {
            awaitStart(view.searchListAdapter, "Topics," + topics + " topics,Topics,");
            view.resultsList.performItemClick(null, 2, 0);
        }
        awaitStart(view.searchListAdapter, "Topics,8 topics,Magazines,");
        assertEquals(Arrays.asList("Gadgets", "Artificial Intelligence", "Startups", "Space", "Climate", "Islands", "Baking", "Football"),
                rows(view.searchListAdapter.items.get(1).topicList));
    }

    @Test
    public void recentSearchesKeepTheFiveNewestWithoutDuplicates() {
        FLSearchView view = openSearch();
        // detachListeners stops text changes from starting searches, so setText followed by
        // saveRecentSearch only records the query.
        view.detachListeners();
        // Trace: after a to f the list is f, e, d, c, b, because a drops out at the sixth save. C
        // then replaces c and moves to the front, giving C, f, e, d, b. The blank query is not
        // saved.
        for (String query : new String[]{"a", "b", "c", "d", "e", "f", "C", " "}) {
            view.searchEditText.setText(query);
            view.saveRecentSearch();
        }
        assertEquals(Arrays.asList("Recent searches", "C", "f", "e", "d", "b", "Trending searches"), idleRows(view).subList(0, 7));
        // The same five entries are stored in preferences as a JSON array, newest first.
        assertEquals("[\"C\",\"f\",\"e\",\"d\",\"b\"]", FlipboardManager.instance.sharedPreferences.getString("recent_search_suggestions", null));
    }

    @Test
    public void sortsOtherResultsUnderTheirHeadersAndCollapsesThemUntilExpanded() {
        FLSearchView view = openSearch();
        view.detachListeners();
        view.searchEditText.setText("q");
        // The query and local ids are set to the state a running search for q would have, with
        // mine as a local result.
        view.searchManager.query = "q";
        view.localResultIds = new HashSet<>(Collections.singleton("mine"));
        List<SearchResultItem> found = new ArrayList<>(Arrays.asList(item("y1", "Web", 1, "y", 1), item("x1", "Web", 1, "x", 2),
                item("y2", "Web", 1, "y", 1), item("m1", "Video", 2, "m", 1), item("f1", "Web", 1, "flipboard_topic", 3)));
        for (int i = 3; i <= 6; i++) {
            found.add(item("y" + i, "Web", 1, "y", 1));
        }
        found.add(item("mine", "Web", 1, "y", 1));
        for (SearchResultItem item : found) {
            view.handleInput(FLSearchView$Input.SEARCH_ONE_RESULT, view.searchObserver, "q", item);
        }
        // Trace: Video (list weight 2) comes before Web (weight 1). Within Web, category x (weight
        // 2) comes before y (weight 1). y has six items, so three show and three fold into one
        // collapsed row. f1 of category flipboard_topic and mine, which is a local result, get no
        // row.
        assertEquals(Arrays.asList("Video", "m Title", "m1", "Web", "x Title", "x1", "y Title", "y1", "y2", "y3", "3 hidden"), rows(view.searchListAdapter));

        // Position 10 is the collapsed row; clicking it expands y to all six items, which gives 13
        // rows in total.
        view.resultsList.performItemClick(null, 10, 0);
        assertEquals(Arrays.asList("y Title", "y1", "y2", "y3", "y4", "y5", "y6"), rows(view.searchListAdapter).subList(6, 13));
        assertEquals(13, view.searchListAdapter.getCount());
    }

    @Test
    public void initialResultsMayLackACategoryNameOrItems() {
        FLSearchView view = openSearch();
        view.detachListeners();
        view.searchEditText.setText("q");
        // mine is the only local result, so On this device heads the list. The first category has
        // no category name, and its item has none either; the second category has no items. Each
        // category still yields a header row, but u1 gets no row.
        view.localResults = new ArrayList<>(Collections.singletonList(item("mine", "Web", 1, "section", 1)));
        SearchResultCategory unnamed = new SearchResultCategory();
        unnamed.categoryTitle = "Unnamed";
        unnamed.searchResultItems = new ArrayList<>(Collections.singletonList(item("u1", "Web", 1, null, 1)));
        SearchResultCategory empty = new SearchResultCategory();
        empty.category = "magazine";
        empty.categoryTitle = "Magazines";
        view.handleInput(FLSearchView$Input.SEARCH_RESULTS, view.searchObserver, "q", new ArrayList<>(Arrays.asList(unnamed, empty)));
        assertEquals(Arrays.asList("On this device", "mine", "Unnamed", "Magazines"), rows(view.searchListAdapter));
    }

    @Test
    public void tabModeSelectsTheTabOfAHashQueryAndFillsItsMoreRow() {
        // With the TAB root style, a # query shows its results in the tabs, on flipper child 1,
        // with the pager on tab 1.
        FlipboardManager.instance.sharedPreferences.edit().putString("root_screen_style", "TAB").commit();
        FLSearchView view = openSearch();
        view.searchEditText.setText("#a");
        enter(view);
        // Tab 1 lists topics and ends with a Topics More row.
        SearchListAdapter topics = view.tabPagerAdapter.getListAdapter(1);
        await(topics, "Gadgets", "Artificial Intelligence", "Startups", "Topics");
        ViewPager pager = view.viewPager;
        assertTrue(AppRun.idleUntil(() -> pager.getChildCount() > 0, 10000));
        assertEquals(1, view.viewFlipper.getDisplayedChild());
        assertEquals(1, pager.getCurrentItem());

        // Only some tabs have a built list, so the test clicks row 3, the More row, on the list
        // whose adapter is the topics one; this adds three topics.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            if (list.getAdapter() == topics) {
                list.performItemClick(null, 3, 0);
            }
        }
        await(topics, "Gadgets", "Artificial Intelligence", "Startups", "Space", "Climate", "Islands", "Topics");

        //a search with local results still runs the full search into the last tab
        view.searchEditText.setText("o");
        enter(view);
        // Tab 0 gets the local rows and tab 4 gets the stories.
        awaitStart(view.tabPagerAdapter.getListAdapter(0), "On this device,Home,Topics,");
        awaitStart(view.tabPagerAdapter.getListAdapter(4), "Stories,Pocket robots learn to fold laundry,Night trains are back,");
    }

    private FLSearchView openSearch() {
        return searchView(Robolectric.buildActivity(GenericFragmentActivity.class,
                GenericFragmentActivity.createIntent(FlipboardManager.instance.appContext, null, 26, "boards")).setup().get());
    }

    /**
     * Waits until the fragment has inflated the search view.
     */
    private static FLSearchView searchView(GenericFragmentActivity page) {
        assertTrue(AppRun.idleUntil(() -> page.findViewById(R.id.generic_search_view) != null, 10000));
        return page.findViewById(R.id.generic_search_view);
    }

    /**
     * Sends a full Enter press, down then up, to the edit text.
     */
    private static void enter(FLSearchView view) {
        view.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Polls until the rows match, then asserts, so that a timeout reports the differing lists.
     */
    private static void await(SearchListAdapter adapter, String... expected) {
        AppRun.idleUntil(() -> rows(adapter).equals(Arrays.asList(expected)), 10000);
        assertEquals(Arrays.asList(expected), rows(adapter));
    }

    /**
     * Joins the rows with commas and waits for the given prefix, which also serves as the failure
     * message.
     */
    private static void awaitStart(SearchListAdapter adapter, String start) {
        assertTrue(start, AppRun.idleUntil(() -> String.join(",", rows(adapter)).startsWith(start), 10000));
    }

    private static List<String> idleRows(FLSearchView view) {
        List<String> rows = new ArrayList<>();
        for (RecentTrendingSearchItem item : view.recentTrendingItems) {
            rows.add(item.itemText);
        }
        return rows;
    }

    private static List<String> rows(SearchListAdapter adapter) {
        return rows(adapter.items);
    }

    private static List<String> rows(List<SearchResultItem> items) {
        List<String> rows = new ArrayList<>();
        for (SearchResultItem item : items) {
            // The collapsed check comes first, so a collapsed row always reads as its hidden
            // count.
            rows.add(item instanceof FLSearchView.CollapsedItemList ? ((FLSearchView.CollapsedItemList) item).hiddenItems.size() + " hidden"
                    : item.topicList != null ? item.topicList.size() + " topics" : item.title);
        }
        return rows;
    }

    /**
     * The title doubles as the remote id, and the category title is the category plus " Title",
     * which is where rows such as "y Title" come from.
     */
    private static SearchResultItem item(String title, String list, float listWeight, String category, float weight) {
        SearchResultItem item = new SearchResultItem();
        item.title = title;
        item.remoteid = title;
        item.categoryList = list;
        item.categoryListWeight = listWeight;
        item.category = category;
        item.categoryTitle = category + " Title";
        item.categoryWeight = weight;
        return item;
    }
}
