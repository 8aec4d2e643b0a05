/*
 * Checks ItemActionBar, the row of like, share and flip buttons with its count texts. It is tested
 * inside a running board screen backed by the stub server, and as a bare view bound directly to a
 * Section and FeedItem. The static open helper, also used by the comments test, returns the bar
 * for an item id; server-driven tests click its buttons and poll until the count text changes.
 * Other tests build FeedItems from short JSON and compare the texts a fresh bar shows. They also
 * check that an attached bar follows only its latest item, and where layout places each child. The
 * use_simple_curation preference is written inside some tests and changes both the visible buttons
 * and the count wording.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.time.Duration;

import flipboard.AppRun;
import flipboard.activities.CaptionAddActivity;
import flipboard.app.R;
import flipboard.gui.board.BoardActivity;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemActionBarTest {
    /**
     * Started before and stopped after every test, so each test sees fresh server state.
     */
    private StubServer server;
    /**
     * Set only by the instance open(String); snackbar and the intent checks read it, so a test
     * must open a bar before using them.
     */
    private BoardActivity activity;

    @Before
    public void start() throws Exception {
        server = AppRun.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the TECH board from the boards screen as a tap would, and finds the bar of the item. */
    public static ItemActionBar open(BoardActivity activity, String itemId) {
        ViewPager pager = activity.findViewById(R.id.board_scroller);
        // Six adapter pages means the boards have loaded; page 2 is then selected without
        // animation.
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter().getCount() == 6, 10000));
        pager.setCurrentItem(2, false);
        // A condition that never holds just idles the main looper for 500 so the page change
        // settles; the result is ignored on purpose.
        AppRun.idleUntil(() -> false, 500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the child whose left edge equals the current scroll offset is the page on
            // screen, so only that cover gets the click.
            if (pager.getChildAt(i).hasOnClickListeners() && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        // One-element array so the lambda can store the found bar, since lambdas capture only
        // effectively final locals.
        ItemActionBar[] bar = new ItemActionBar[1];
        assertTrue(AppRun.idleUntil(() -> (bar[0] = find(activity.getWindow().getDecorView(), itemId)) != null, 10000));
        return bar[0];
    }

    private ItemActionBar open(String itemId) {
        activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        return open(activity, itemId);
    }

    private static ItemActionBar find(View view, String itemId) {
        // Matches on the bound item's id and skips bars with no item bound yet; otherwise recurses
        // depth-first through the children.
        if (view instanceof ItemActionBar && ((ItemActionBar) view).item != null && itemId.equals(((ItemActionBar) view).item.id)) {
            return (ItemActionBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ItemActionBar bar = find(((ViewGroup) view).getChildAt(i), itemId);
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    private static String text(TextView view) {
        // Gives null for a view that is not VISIBLE, so assertions can tell a hidden line from
        // shown text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void likeTogglesOnTheServer() {
        ItemActionBar bar = open("t2");
        bar.likeButton.performClick();
        // The item starts at 2 likes: the first click selects the button and the count rises to 3,
        // the second unselects it and returns to 2.
        assertTrue(AppRun.idleUntil(() -> "3 likes".equals(text(bar.activityTextView)) && bar.likeButton.isSelected(), 10000));
        bar.likeButton.performClick();
        assertTrue(AppRun.idleUntil(() -> "2 likes".equals(text(bar.activityTextView)) && !bar.likeButton.isSelected(), 10000));
    }

    @Test
    public void shareRecordsOnTheServer() {
        ItemActionBar bar = open("t2");
        bar.shareButton.performClick();
        // The chooser intent is started at once, while the share count changes only after the
        // server records the share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(AppRun.idleUntil(() -> "2 likes · 1 share".equals(text(bar.activityTextView)), 10000));
        // Tapping the bar itself is expected to record a second share, moving the text to "2
        // shares".
        bar.performClick();
        assertTrue(AppRun.idleUntil(() -> "2 likes · 2 shares".equals(text(bar.activityTextView)), 10000));
    }

    private TextView snackbar(int id) {
        TextView[] view = new TextView[1];
        // Polls the window by id until the snackbar view exists and is on screen, for at most
        // 5000.
        assertTrue(AppRun.idleUntil(() -> (view[0] = activity.getWindow().getDecorView().findViewById(id)) != null && view[0].isShown(), 5000));
        return view[0];
    }

    @Test
    public void simpleCurationOffersACaption() {
        // Written before the board opens so the bar binds in simple-curation mode; commit writes
        // synchronously.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("use_simple_curation", true).commit();
        ItemActionBar bar = open("t3");
        assertEquals(View.GONE, bar.shareButton.getVisibility());
        assertEquals(View.GONE, bar.flipButton.getVisibility());
        assertEquals(null, text(bar.activityTextView));
        assertEquals("Comment", text(bar.socialTextView));
        bar.likeButton.performClick();
        // Liking shows a snackbar whose action starts the caption screen for this item and its
        // board section.
        snackbar(R.id.snackbar_action).performClick();
        Intent caption = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptionAddActivity.class.getName(), caption.getComponent().getClassName());
        assertEquals("board/b1", caption.getStringExtra("sid"));
        assertEquals("t3", caption.getStringExtra("item_id"));
        // The caption screen is built from the captured intent, so it gets the same sid and
        // item_id extras.
        CaptionAddActivity captionAdd = Robolectric.buildActivity(CaptionAddActivity.class, caption).setup().get();
        captionAdd.captionEditTextView.setText("On a board");
        captionAdd.getPostButton().performClick();
        // Posting the caption must reach the bar's own item: its commentary list gains an entry
        // with the caption text.
        assertTrue(AppRun.idleUntil(() -> bar.item.commentary.commentary.stream().anyMatch(c -> "On a board".equals(c.text)), 10000));
        AppRun.idleUntil(() -> false, 500);
        // Second like after captioning: the snackbar text is checked, then the main looper
        // advances 5 seconds so delayed work posted in that span runs before the reaction count is
        // awaited.
        bar.likeButton.performClick();
        assertEquals("Liked. Add a caption?", snackbar(R.id.snackbar_text).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppRun.idleUntil(() -> "2 reactions".equals(text(bar.socialTextView)) && bar.likeButton.isSelected(), 10000));
    }

    private static FeedItem item(String json) {
        // The fixed id x is prepended, so each JSON fragment supplies only the fields under test;
        // unquoted names and values parse because Gson reads leniently here.
        return new Gson().fromJson("{id:x," + json + "}", FeedItem.class);
    }

    /** Texts of the activity line and the count text after binding a new bar to the item. */
    private static String counts(Section section, FeedItem item) {
        // A new bar per call, bound without being attached to any window.
        ItemActionBar bar = new ItemActionBar(RuntimeEnvironment.getApplication());
        bar.bind(section, item);
        // Joins both texts with " | "; a hidden view shows up as the word null through text().
        return text(bar.activityTextView) + " | " + text(bar.socialTextView);
    }

    @Test
    public void countLineLeavesOutZerosAndJoinsInSimpleCuration() {
        Section section = new Section("s", "S", "flipboard", null, false);
        // Likes 2, shares 1 and comments 0 give "2 likes · 1 share", and the zero comment count
        // falls back to "Comment".
        FeedItem likedShared = item("commentary:{likeCount:2,shareCount:1,commentCount:0,commentary:[{type:like,userid:'0'}]}");
        FeedItem commented = item("commentary:{likeCount:1,shareCount:0,commentCount:3}");
        FeedItem none = item("commentary:{likeCount:0,shareCount:0,commentCount:0}");
        assertEquals("2 likes · 1 share | Comment", counts(section, likedShared));
        assertEquals("1 like | 3 comments", counts(section, commented));
        assertEquals("null | Comment", counts(section, none));
        // The same item in a section whose service is twitter shows only the like count.
        assertEquals("1 like | Comment", counts(new Section("t", "T", "twitter", null, false), likedShared));
        // From here simple curation is on: the activity line hides and likes plus shares become
        // reactions. For example, 2 + 1 = "3 reactions", and 1 + 0 = "1 reaction" with " · 3
        // comments" appended.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("use_simple_curation", true).commit();
        assertEquals("null | 3 reactions", counts(section, likedShared));
        assertEquals("null | 1 reaction · 3 comments", counts(section, commented));
        assertEquals("null | Comment", counts(section, none));
    }

    @Test
    public void anAttachedBarFollowsOnlyItsLatestItem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ItemActionBar bar = new ItemActionBar(host);
        Section section = new Section("s", "S", "flipboard", null, false);
        FeedItem first = item("commentary:{likeCount:2}"), second = item("commentary:{likeCount:1}");
        // Bound once before attaching and rebound after, so only changes to the second item should
        // reach the text.
        bar.bind(section, first);
        host.setContentView(bar);
        bar.bind(section, second);
        // Changing the replaced item leaves the text at the second item's count.
        first.setCommentary(item("commentary:{likeCount:5}").commentary);
        assertEquals("1 like", text(bar.activityTextView));
        second.setCommentary(item("commentary:{likeCount:4}").commentary);
        assertEquals("4 likes", text(bar.activityTextView));
        // Replacing the content view detaches the bar, and the later change to 7 is no longer
        // shown.
        host.setContentView(new View(host));
        second.setCommentary(item("commentary:{likeCount:7}").commentary);
        assertEquals("4 likes", text(bar.activityTextView));
    }

    @Test
    public void abilitiesHideButtonsAndLayoutPlacesTheRest() {
        ItemActionBar bar = new ItemActionBar(RuntimeEnvironment.getApplication());
        // With all three ability flags false, like, share and flip are gone.
        bar.bind(new Section("s", "S", "flipboard", null, false), item("canLike:false,canShareLink:false,canReply:false"));
        assertEquals(View.GONE, bar.likeButton.getVisibility());
        assertEquals(View.GONE, bar.shareButton.getVisibility());
        assertEquals(View.GONE, bar.flipButton.getVisibility());
        // A source URL brings share and flip back, and four like entries in the commentary give
        // three faces in the pile.
        bar.bind(new Section("s", "S", "flipboard", null, false), item("sourceURL:u,commentary:{likeCount:2,commentCount:1,commentary:[{type:like},{type:like},{type:like},{type:like}]}"));
        assertEquals(View.VISIBLE, bar.shareButton.getVisibility());
        assertEquals(View.VISIBLE, bar.flipButton.getVisibility());
        assertEquals(3, bar.overlappingFacePileView.getChildCount());
        // Measured exactly 720 wide with unbounded height, then laid out at the measured height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 720, bar.getMeasuredHeight());
        // The action buttons sit at the top right and the activity line at the bottom right. The
        // height is the padding plus those two rows.
        assertEquals(720, bar.actionItemsContainer.getRight());
        assertEquals(bar.getPaddingTop(), bar.actionItemsContainer.getTop());
        assertEquals(720, bar.activityTextView.getRight());
        assertEquals(bar.getHeight() - bar.getPaddingBottom(), bar.activityTextView.getBottom());
        assertEquals(bar.getPaddingTop() + bar.getPaddingBottom() + bar.actionItemsContainer.getHeight() + bar.activityTextView.getHeight(), bar.getHeight());
        // The face pile starts at the left padding, and the social text sits to its right. Its top
        // plus bottom, twice its vertical centre, matches the activity line's within 1 pixel.
        assertEquals(bar.getPaddingLeft(), bar.overlappingFacePileView.getLeft());
        assertTrue(bar.socialTextView.getLeft() > bar.overlappingFacePileView.getRight());
        assertEquals(bar.activityTextView.getTop() + bar.activityTextView.getBottom(), bar.socialTextView.getTop() + bar.socialTextView.getBottom(), 1);
    }
}
