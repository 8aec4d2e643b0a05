/*
 * Tests the flip-page presenter that groups a section's items into pages. It covers paging and
 * load-more, franchise pages, taps, long-press options, pull to refresh, header menu actions,
 * thread checks on the groups list and franchise lookup from a bundle. Setup starts the stub
 * server and waits for four boards. open binds a cover for one board, taps it and waits until
 * fetching stops and every section item is grouped. grouped, show and find flatten pages to ids,
 * flip to an item's page and search views depth-first, so most tests work by item id.
 * openSectionScreen launches a SectionActivity for a Section built in the test.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import flipboard.AppRun;
import flipboard.activities.DetailActivity;
import flipboard.activities.JsonExplorerActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SubsectionActivity;
import flipboard.app.R;
import flipboard.flip.FlipView;
import flipboard.gui.board.BoardActivity;
import flipboard.gui.board.BoardAdapter;
import flipboard.gui.section.item.SectionViewHolder;
import flipboard.model.FeedItem;
import flipboard.model.TocSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SectionViewPresenterTest {
    private StubServer server;
    private BoardActivity activity;

    @Before
    public void start() throws Exception {
        server = AppRun.serve();
        activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        // Four board covers in the adapter means the boards screen has loaded.
        assertTrue(AppRun.idleUntil(() -> activity.boardAdapter.getItemCount() == 4, 10000));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Taps the board's cover as a user would; waits until its first page of items is grouped. */
    private SectionViewPresenter open(int board) {
        BoardAdapter boards = activity.boardAdapter;
        // A cover holder is created and bound directly instead of being taken from the laid-out
        // list; its click opens the board.
        RecyclerView.ViewHolder holder = boards.createCoverViewHolder(activity.boardScroller);
        boards.onBindViewHolder(holder, board);
        holder.itemView.performClick();
        SectionViewPresenter p = activity.getSectionPresenter();
        // Waits until no fetch is running and the grouped ids have caught up with the section's
        // item count, because grouping can trail the fetch.
        assertTrue(AppRun.idleUntil(() -> !p.getSection().isFetching() && grouped(p).size() >= p.getSection().getItems().size(), 10000));
        return p;
    }

    /** The ids of the items on the pages, in page order. */
    private static List<String> grouped(SectionViewPresenter p) {
        // Ids are flattened in page order, then item order within each page.
        List<String> ids = new ArrayList<>();
        for (Group g : p.getGroups()) {
            for (FeedItem i : g.items) {
                ids.add(i.id);
            }
        }
        return ids;
    }

    /** Flips to the page of the item and gives its view. */
    private static View show(SectionViewPresenter p, FlipView f, String id) {
        for (int g = 0; g < p.getGroups().size(); g++) {
            for (FeedItem i : p.getGroups().get(g).items) {
                if (i.id.equals(id)) {
                    f.flipTo(g, false);
                    // Flips without animation, then finds the view tagged with this exact item
                    // object, compared by identity.
                    return find(f.getCurrentView(), v -> v.getTag() == i);
                }
            }
        }
        return null;
    }

    private static View find(View v, java.util.function.Predicate<View> test) {
        // The view is tested before its children, so a matching parent is returned ahead of
        // matching descendants.
        if (test.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), test);
            if (r != null) return r;
        }
        return null;
    }

    private static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pagesGroupTheItemsAndFlippingNearTheEndFetchesMore() {
        SectionViewPresenter p = open(1);
        List<Group> groups = p.getGroups();
        // The first page is the profile header and the last is a progress bar, with t1 to t5
        // grouped between them.
        assertEquals(Group.TYPE_PROFILE_HEADER, groups.get(0).type);
        assertEquals(Group.TYPE_PROGRESS_BAR, groups.get(groups.size() - 1).type);
        assertEquals(Arrays.asList("t1", "t2", "t3", "t4", "t5"), grouped(p));
        FlipView f = activity.flipView;
        f.flipTo(1, false);
        View page = f.getCurrentView();
        FeedItem first = groups.get(1).items.get(0);
        // Item views carry their FeedItem as tag; the tagged view is the SectionViewHolder bound
        // to it.
        View holder = find(page, v -> v.getTag() == first);
        assertEquals(first, ((SectionViewHolder) holder).getItem());
        assertTrue(AppRun.texts(holder).contains(first.title));
        assertEquals(View.VISIBLE, find(holder, v -> v instanceof ItemActionBar).getVisibility());

        // Page 2 is near the end, so flipping there fetches t6 to t10; a progress bar remains the
        // last page afterwards.
        f.flipTo(2, false);
        assertTrue(AppRun.idleUntil(() -> grouped(p).size() == 10 && !p.getSection().isFetching(), 10000));
        assertEquals(Arrays.asList("t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8", "t9", "t10"), grouped(p));
        assertEquals(Group.TYPE_PROGRESS_BAR, p.getGroups().get(p.getGroups().size() - 1).type);

        // Board 3 has no items and yields two groups, and its second page shows the empty text.
        SectionViewPresenter empty = open(3);
        assertEquals(2, empty.getGroups().size());
        f.flipTo(1, false);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(f.getCurrentView()).equals(Collections.singletonList("Nothing here yet")), 5000));
    }

    @Test
    public void franchisePagesShowTheTitleAndEachChildOnceAfterLoadMore() {
        SectionViewPresenter p = open(2);
        FlipView f = activity.flipView;
        // Flipping past the end inside the wait lets each load-more trigger the next, until the
        // section holds 13 items and is idle.
        assertTrue(AppRun.idleUntil(() -> {
            f.flipTo(99, false);
            return p.getSection().getItems().size() == 13 && !p.getSection().isFetching();
        }, 20000));
        AppRun.idleUntil(() -> false, 300);
        // Sixteen grouped ids come from 13 section items, and each appears once after the loads.
        assertEquals(Arrays.asList("v1", "v2", "v3", "v4", "g1", "g2", "g3", "g4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "v12"), grouped(p));
        show(p, f, "g3");
        // The page of g3 shows the franchise title with its position, page 2 of 2.
        assertTrue(AppRun.texts(f.getCurrentView()).contains("Tea Week · 2 of 2"));
    }

    @Test
    public void tapOpensStatusVideoOrDetail() {
        SectionViewPresenter p = open(0);
        FlipView f = activity.flipView;
        // Item h5 opens a dialog, while h1 starts DetailActivity with its id.
        show(p, f, "h5").performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        show(p, f, "h1").performClick();
        Intent detail = next(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("h1", detail.getStringExtra(ActivityUtil.EXTRA_ITEM_ID));

        // With detail_to_detail_on_phone on, the detail intent also carries item ids in page
        // order, starting h1 to h4 and leaving out h5.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("detail_to_detail_on_phone", true).commit();
        show(p, f, "h4").performClick();
        detail = next(activity);
        assertEquals("h4", detail.getStringExtra(ActivityUtil.EXTRA_ITEM_ID));
        List<String> ids = Arrays.asList(detail.getStringArrayExtra("extra_item_ids"));
        assertEquals(Arrays.asList("h1", "h2", "h3", "h4"), ids.subList(0, 4));
        assertFalse(ids.contains("h5"));
    }

    @Test
    public void detailShowsSimilarStoriesAndOpensOne() {
        SectionViewPresenter p = open(0);
        show(p, activity.flipView, "h1").performClick();
        // The detail screen is built from the intent the tap started.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next(activity)).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals(Arrays.asList("Pocket robots learn to fold laundry", "A small lab shows a cheap arm folding towels.",
                "Similar stories", "Night trains are back", "Ben Carter"), AppRun.texts(root).subList(0, 5));
        ((View) text(root, "Night trains are back").getParent()).performClick();
        assertEquals("h2", next(detail).getStringExtra(ActivityUtil.EXTRA_ITEM_ID));
    }

    @Test
    public void longPressShowsOptionsWithDebugMenu() {
        // Turned on before opening, so the long-press sheet includes the debug options.
        FlipboardManager.instance.debugMenuEnabled = true;
        SectionViewPresenter p = open(0);
        View item = show(p, activity.flipView, "h1");
        assertTrue(item.performLongClick());
        View sheet = activity.bottomSheetLayout;
        text(sheet, "View JSON").performClick();
        Intent json = next(activity);
        Activity explorer = Robolectric.buildActivity(JsonExplorerActivity.class, json).setup().get();
        // The explorer's first text is the item's JSON, pretty-printed with the title field.
        assertTrue(AppRun.texts(explorer.getWindow().getDecorView()).get(0).contains("\"title\": \"Pocket robots learn to fold laundry\""));

        item.performLongClick();
        List<String> ids = grouped(p);
        // Regrouping the page keeps the same items in the same order.
        text(sheet, "Regroup page").performClick();
        assertEquals(ids, grouped(p));

        item.performLongClick();
        text(sheet, "Tune this story").performClick();
        assertNotNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
    }

    private SectionActivity openSectionScreen(Section section) {
        // The screen is built from the intent openSection starts. After items arrive and fetching
        // stops, it idles 200 more so the pages bind.
        ActivityUtil.openSection(activity, section, "search");
        SectionActivity screen = Robolectric.buildActivity(SectionActivity.class, next(activity)).setup().get();
        assertTrue(AppRun.idleUntil(() -> section.hasItems() && !section.isFetching(), 10000));
        AppRun.idleUntil(() -> false, 200);
        return screen;
    }

    @Test
    public void pullToRefreshResetsThePages() {
        Section topic = new Section("topic/ai", "AI", "flipboard", null, false);
        FlipView f = (FlipView) openSectionScreen(topic).bottomSheetLayout.getChildAt(0);
        // Flipping to 99 lands on the last page; that index is kept to compare after the refresh.
        f.flipTo(99, false);
        int last = f.getCurrentItem();
        f.flipTo(0, false);
        assertTrue(AppRun.idleUntil(() -> !topic.isFetching(), 10000));
        long t = SystemClock.uptimeMillis();
        // A synthetic drag at x 100 moves from y 10 through 60 to 400 on the first page, far
        // enough to pull out the refresh header.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}}) {
            f.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        View label = text(f, "Release to refresh");
        // The label counts as shown when its top plus its parent's translation is not negative.
        assertTrue(((View) label.getParent()).getTranslationY() + label.getTop() >= 0);
        // Releasing the drag starts a fetch immediately.
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(topic.isFetching());
        // After the refresh the last page has the same index as before, so the reset did not add
        // pages.
        assertTrue(AppRun.idleUntil(() -> {
            f.flipTo(99, false);
            return !topic.isFetching() && f.getCurrentItem() == last;
        }, 10000));
        AppRun.idleUntil(() -> false, 300);
        f.flipTo(99, false);
        assertEquals(last, f.getCurrentItem());
    }

    @Test
    public void menuSubscribesGoesBackToTopAndOpensSubsections() {
        Section topic = new Section("topic/ai", "AI", "flipboard", null, false);
        SectionActivity screen = openSectionScreen(topic);
        FlipView f = (FlipView) screen.bottomSheetLayout.getChildAt(0);
        f.flipTo(1, false);
        Toolbar toolbar = (Toolbar) find(f.getCurrentView(), v -> v instanceof Toolbar);
        // Running update_subscription from page 1 also flips back to page 0.
        toolbar.getMenu().performIdentifierAction(R.id.update_subscription, 0);
        assertEquals(0, f.getCurrentItem());
        toolbar = (Toolbar) find(f.getCurrentView(), v -> v instanceof Toolbar);
        // Subscribing is confirmed once the user's sections include topic/ai.
        toolbar.getMenu().performIdentifierAction(R.id.subscribe_menu, 0);
        assertTrue(AppRun.idleUntil(() -> FlipboardManager.instance.user.findSectionById("topic/ai") != null, 10000));

        TocSection space = new TocSection();
        space.remoteid = "topic/space";
        space.title = "Space";
        // Subsections are set on the section's meta directly, then the breadcrumb tap starts
        // SubsectionActivity for topic/ai.
        topic.meta.subsections = Collections.singletonList(space);
        f.getCurrentView().findViewById(R.id.header_breadcrumb).performClick();
        Intent sub = next(screen);
        assertEquals(SubsectionActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("topic/ai", sub.getStringExtra(SubsectionActivity.EXTRA_SECTION_ID));
    }

    @Test
    public void groupsListThrowsOnWrongThreadOnlyInDebugMode() throws Exception {
        SectionViewPresenter p = open(1);
        int size = p.getGroups().size();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // Runs once with debug mode on and once off. Only the debug run throws from the other
        // thread, and the non-debug add goes through, so the size grows by exactly one.
        for (boolean debug : new boolean[]{true, false}) {
            FlipboardManager.instance.debugMode = debug;
            Thread other = new Thread(() -> {
                try {
                    p.getGroups().add(Grouper.createLoadingGroup());
                } catch (RuntimeException e) {
                    thrown.set(e);
                }
            });
            other.start();
            // Joining before the check ensures the thread's write to thrown has finished and is
            // visible.
            other.join();
            assertEquals(debug, thrown.getAndSet(null) != null);
        }
        assertEquals(size + 1, p.getGroups().size());
    }

    @Test
    public void franchiseMetaFromBundleFindsTheItemOrGivesNull() {
        // The section is opened first so the lookup can find h2 among its loaded items.
        open(0);
        Bundle bundle = new Bundle();
        bundle.putString("franchiseGroupItemSectionId", "home");
        bundle.putString("franchiseGroupItemId", "h2");
        bundle.putInt("pageInFranchise", 1);
        assertEquals("h2", GroupFranchiseMeta.fromBundle(bundle).item.id);
        bundle.putString("franchiseGroupItemId", "gone");
        // An item id not found in the section gives null rather than an exception.
        assertNull(GroupFranchiseMeta.fromBundle(bundle));
    }
}
