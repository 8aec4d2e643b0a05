/*
 * Robolectric tests for the board creator, the page at index 5 of BoardActivity's pager. Setup
 * waits for six pages, moves to the creator, and waits until it lists the five verticals from the
 * stub server. Tests pick a vertical to flip to its related topics and toggle topics. They check
 * the bottom bar shown while any topic is picked, back handling, creating a board, and topic
 * search.
 */
package flipboard.gui.board;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import flipboard.AppRun;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.TocSection;
import flipboard.service.FlapClient;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoardCreatorViewTest {
    /**
     * These are the verticals in list order; the search test expects them back when the query is
     * cleared.
     */
    private static final List<String> VERTICALS = Arrays.asList("TECHNOLOGY", "TRAVEL", "FOOD", "SCIENCE", "SPORTS");
    private StubServer server;
    private BoardActivity activity;
    private ViewPager pager;
    private BoardCreatorView creator;

    @Before
    public void start() throws Exception {
        server = AppRun.serve();
        activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        pager = activity.findViewById(R.id.board_scroller);
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter().getCount() == 6, 10000));
        pager.setCurrentItem(5);
        assertTrue(AppRun.idleUntil(() -> creator() != null && AppRun.texts(creator.verticalsRecyclerView).equals(VERTICALS), 5000));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Stores the last creator found among the pager's children in the field; if none is built, the
     * previous value is returned, which is null at first.
     */
    private BoardCreatorView creator() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof BoardCreatorView) {
                creator = (BoardCreatorView) pager.getChildAt(i);
            }
        }
        return creator;
    }

    private static void tap(View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the text, so a tap cannot hit the wrong row; the text is the
        // failure message.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    private void showTopics(String vertical, String... topics) {
        tap(creator.verticalsRecyclerView, vertical);
        // Child 1 of the flipper is the topic cloud page, and the title shows the vertical's name.
        assertTrue(AppRun.idleUntil(() -> creator.viewFlipper.getDisplayedChild() == 1 && AppRun.texts(creator.relatedTopicsCloud).equals(Arrays.asList(topics)), 5000));
        assertEquals(vertical, creator.titleTextView.getText().toString());
    }

    private void assertBar(boolean shown) {
        // After 300 ms for the animation, a shown bar sits at translation 0 and is enabled, while
        // a hidden one sits at bottomBarOffset and is disabled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(shown ? 0 : creator.bottomBarOffset, creator.bottomBar.getTranslationY(), 0);
        assertEquals(shown, creator.bottomBar.isEnabled());
    }

    private void back() {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }

    private void search(String query, String... shown) {
        creator.sectionSearchBar.setText(query);
        assertTrue(query, AppRun.idleUntil(() -> AppRun.texts(creator.verticalsRecyclerView).equals(Arrays.asList(shown)), 5000));
    }

    @Test
    public void createsABoardFromAVerticalAndItsTopics() {
        showTopics("TECHNOLOGY", "Gadgets", "Artificial Intelligence", "Startups");
        tap(creator.relatedTopicsCloud, "Startups");
        tap(creator.relatedTopicsCloud, "Artificial Intelligence");
        assertBar(true);
        // The bar creates the board: a seventh page titled with the vertical appears at index 5,
        // and the newest board on the server holds the two picked topics.
        creator.bottomBar.performClick();
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter().getCount() == 7, 5000));
        assertEquals("TECHNOLOGY", pager.getAdapter().getPageTitle(5).toString());
        List<TocSection> boards = FlapClient.getClient().getBoards().toBlocking().first().results;
        Set<String> topics = new HashSet<>();
        for (FeedItem item : FlapClient.getClient().getSectionItems(boards.get(boards.size() - 1).remoteid, null).toBlocking().first()) {
            topics.add(item.getTopicSectionLink().remoteid);
        }
        assertEquals(new HashSet<>(Arrays.asList("topic/startups", "topic/ai")), topics);
    }

    @Test
    public void backLeavesTheTopicsThenTheCreator() {
        showTopics("TECHNOLOGY", "Gadgets", "Artificial Intelligence", "Startups");
        // Back first leaves the topics for the verticals, which hides the bar; back from the
        // verticals returns the pager to HOME at 1.
        back();
        assertEquals(0, creator.viewFlipper.getDisplayedChild());
        showTopics("TRAVEL", "Islands", "Hiking");
        tap(creator.relatedTopicsCloud, "Islands");
        assertBar(true);
        back();
        assertEquals(0, creator.viewFlipper.getDisplayedChild());
        assertBar(false);
        assertEquals(5, pager.getCurrentItem());
        back();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void deselectingTheLastTopicHidesTheBar() {
        showTopics("FOOD", "Baking", "Coffee");
        tap(creator.relatedTopicsCloud, "Baking");
        tap(creator.relatedTopicsCloud, "Coffee");
        // Tapping a picked topic unpicks it: after Baking twice, only Coffee is picked and the bar
        // stays; removing Coffee hides it.
        tap(creator.relatedTopicsCloud, "Baking");
        assertBar(true);
        tap(creator.relatedTopicsCloud, "Coffee");
        assertBar(false);
    }

    @Test
    public void searchTopicsReplaceTheVerticalsUntilCleared() {
        search("spa", "Space");
        // The search bar shows the query in upper case, and a query with no match leaves the list
        // empty.
        assertEquals("SPA", creator.sectionSearchBar.getText().toString());
        search("zzz");
        search("", VERTICALS.toArray(new String[0]));
    }
}
