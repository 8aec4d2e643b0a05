/*
 * Robolectric tests for the caption screen that shares a home feed item. Each test starts the stub
 * server, refreshes the home section until item h2 appears, and opens the activity with an intent
 * that carries the section id and the item id. It then checks the share recorded on that item's
 * commentary. The helper open idles the main looper for a second after setup, so the screen's
 * startup work runs before the test touches its views.
 */
package flipboard.activities;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import flipboard.AppRun;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptionAddActivityTest {
    private StubServer server;
    private FeedItem item;

    @Before
    public void start() throws Exception {
        // AppRun.serve starts the stub server the app talks to, and stop shuts it down after each
        // test.
        server = AppRun.serve();
        Section home = FlipboardManager.instance.user.findSectionById("home");
        home.refresh(false);
        // The refresh completes asynchronously, so the test idles until h2 is found in the section
        // and keeps it in item for later assertions; the test fails if the 10000 limit passes
        // first.
        assertTrue(AppRun.idleUntil(() -> (item = home.findItemById("h2")) != null, 10000));
    }

    @After
    public void stop() {
        server.stop();
    }

    private ActivityController<CaptionAddActivity> open(String itemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptionAddActivity.class)
                .putExtra("sid", "home").putExtra("item_id", itemId);
        ActivityController<CaptionAddActivity> controller = Robolectric.buildActivity(CaptionAddActivity.class, intent).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    private String shareText() {
        // Returns the text of the first commentary entry whose type is share, or null when no such
        // entry exists.
        for (Commentary c : item.commentary.commentary) {
            if ("share".equals(c.type)) {
                return c.text;
            }
        }
        return null;
    }

    @Test
    public void postSharesTheCaptionAndFinishes() {
        ActivityController<CaptionAddActivity> controller = open("h2");
        CaptionAddActivity activity = controller.get();
        assertTrue(activity.captionEditTextView.isShown());
        assertNotNull(activity.userAvatarView.getRegularImageView().getDrawable());
        activity.captionEditTextView.setText("Worth a read");
        activity.getPostButton().performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        // The activity is taken through pause, stop and destroy before the count is awaited, so
        // the test accepts a share sent at any point up to destroy, and it expects exactly one.
        controller.pause().stop().destroy();
        assertTrue(AppRun.idleUntil(() -> item.commentary.shareCount == 1, 10000));
        assertEquals("Worth a read", shareText());
    }

    @Test
    public void aConfigurationChangeSharesNothingBeforeThePost() {
        ActivityController<CaptionAddActivity> controller = open("h2");
        // recreate rebuilds the activity as a configuration change would, and the post is made
        // only on the new instance.
        controller.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        CaptionAddActivity activity = controller.get();
        activity.captionEditTextView.setText("Turned");
        activity.getPostButton().performClick();
        assertTrue(AppRun.idleUntil(() -> item.commentary.shareCount > 0, 10000));
        // The condition never holds, so idleUntil just idles for its full second, which gives a
        // late second share time to arrive before the count is checked.
        AppRun.idleUntil(() -> false, 1000);
        assertEquals(1, item.commentary.shareCount);
        assertEquals("Turned", shareText());
    }

    @Test
    public void closingWithoutPostingSharesAnEmptyCaption() {
        ActivityController<CaptionAddActivity> controller = open("h2");
        controller.get().getBottomSheet().dismissSheet();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(AppRun.idleUntil(() -> item.commentary.shareCount == 1, 10000));
        // Dismissing the sheet without typing still records one share, and its share commentary
        // has no text, so shareText returns null.
        assertEquals(null, shareText());

        // The id nope is not in the section, so the activity finishes at once; after another idle
        // second the count is still 1, which shows that it shared nothing.
        ActivityController<CaptionAddActivity> unknown = open("nope");
        assertTrue(unknown.get().isFinishing());
        unknown.pause().stop().destroy();
        AppRun.idleUntil(() -> false, 1000);
        assertEquals(1, item.commentary.shareCount);
    }
}
