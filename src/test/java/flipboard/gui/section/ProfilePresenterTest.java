/*
 * Exercises the profile page of the boards screen, found as the pager child whose tag is a
 * ProfilePresenter. It covers the signed-out state and the page shown after logging in or creating
 * an account. Setup starts the stub server, opens BoardActivity, waits for six pager pages, and
 * registers a FlipboardManager observer. The observer appends each message to messages, so tests
 * can assert exactly which account messages were sent. signIn taps a login-layout button and waits
 * for the signed-in page. metricBar, started and the magazine grid are then read from that rebuilt
 * page.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flipboard.AppRun;
import flipboard.activities.CreateMagazineActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.board.BoardActivity;
import flipboard.model.Metric;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.util.ActivityUtil;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilePresenterTest {
    private StubServer server;
    private BoardActivity activity;
    private ViewPager pager;
    /**
     * Filled by the observer added in start, so it holds only messages sent after the screen
     * finished loading.
     */
    private final List<Object> messages = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = AppRun.serve();
        activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        pager = activity.findViewById(R.id.board_scroller);
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter().getCount() == 6, 10000));
        // Registered after the pages load, so each test begins with an empty list.
        FlipboardManager.instance.addObserver((sender, message, data) -> messages.add(message));
    }

    @After
    public void stop() {
        server.stop();
    }

    private View page() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The profile page is identified by its tag rather than its position; null when the
            // pager holds no such child.
            if (pager.getChildAt(i).getTag() instanceof ProfilePresenter) return pager.getChildAt(i);
        }
        return null;
    }

    /** Taps a button of the login layout; returns the page it was on once the boards screen shows the account. */
    private View signIn(int button) {
        View before = page();
        before.findViewById(button).performClick();
        // Sign-in counts as done once the tab strip shows the account name and a profile page with
        // a magazine grid exists.
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(activity.getSlidingTabLayout()).contains("Sam Reader")
                && page() != null && page().findViewById(R.id.profile_magazine_grid) != null, 10000));
        return before;
    }

    private ViewGroup metricBar() {
        ViewGroup bar = page().findViewById(R.id.profile_metric_bar);
        // Metrics load after the page rebuilds; four children means all of them are bound.
        assertTrue(AppRun.idleUntil(() -> bar.getChildCount() == 4, 10000));
        return bar;
    }

    private Intent started() {
        // Each call pops the next intent from the shadow's queue, so null means nothing was
        // started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginRebuildsThePageWithMetricsDescriptionAndMagazines() {
        View login = page();
        assertEquals(Arrays.asList("Sign in to keep your boards and magazines.", "Create account", "Log in"), AppRun.texts(login));
        assertEquals(View.GONE, login.findViewById(R.id.profile_suggested_follows).getVisibility());
        // Page 0 is titled "My Account" even while signed out.
        assertEquals("My Account", pager.getAdapter().getPageTitle(0));

        View rebuilt = signIn(R.id.login_button);
        // A login sends exactly one account-updated message and nothing else observable.
        assertEquals(Arrays.asList(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED), messages);
        assertTrue(AppRun.texts(rebuilt).containsAll(Arrays.asList("Reads about tech, travel and bread.", "Create a magazine", "Weekend Reads")));
        // Each metric shows its count and label on two lines.
        assertEquals(Arrays.asList("0\nFlips", "1\nMagazines", "3\nFollowers", "12\nLikes"), AppRun.texts(metricBar()));
    }

    @Test
    public void createdAccountWithUnconfirmedEmailShowsTheConfirmHeader() {
        signIn(R.id.create_account_button);
        assertEquals(Arrays.asList(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED), messages);
        // For an unconfirmed email the metric bar is absent; a confirm header shows above the
        // magazines.
        assertNull(page().findViewById(R.id.profile_metric_bar));
        assertTrue(AppRun.texts(page()).containsAll(Arrays.asList("Please confirm your email address. Tap here to check your account.", "Weekend Reads")));
    }

    @Test
    public void metricTapsOpenTheirScreensOnlyWithAnAccount() {
        ProfilePresenter anonymous = (ProfilePresenter) page().getTag();
        // Signed out, every page type sent through onMetricClick starts nothing.
        for (String type : anonymous.getPages()) {
            Metric metric = new Metric();
            metric.type = type;
            anonymous.onMetricClick(metric);
            assertNull(started());
        }

        signIn(R.id.login_button);
        ViewGroup bar = metricBar();
        // Flips opens the profile section and Magazines starts nothing. Followers opens a list
        // titled with the count, and Likes opens a favorites section.
        bar.getChildAt(0).performClick();
        assertEquals("profile/samreader", started().getStringExtra(ActivityUtil.EXTRA_SECTION_ID));
        bar.getChildAt(1).performClick();
        assertNull(started());
        bar.getChildAt(2).performClick();
        assertEquals("Sam Reader: 3 followers", started().getStringExtra(ActivityUtil.EXTRA_TITLE));
        bar.getChildAt(3).performClick();
        Intent favorites = started();
        assertEquals("favorites/1042", favorites.getStringExtra(ActivityUtil.EXTRA_SECTION_ID));

        // Building the activity from the favorites intent confirms it hosts a
        // MagazineGridFragment.
        GenericFragmentActivity grid = Robolectric.buildActivity(GenericFragmentActivity.class, favorites).setup().get();
        Fragment fragment = grid.getSupportFragmentManager().findFragmentById(R.id.generic_fragment_container);
        assertTrue(fragment instanceof MagazineGridFragment);
    }

    @Test
    public void magazineTapOpensItAndCreatedMagazineShowsAfter400ms() {
        signIn(R.id.login_button);
        RecyclerView grid = page().findViewById(R.id.profile_magazine_grid);
        // Position 2 holds an existing magazine; position 1 is the create tile, which starts an
        // activity for result.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = started();
        assertEquals(SectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("magazine/m1", open.getStringExtra(ActivityUtil.EXTRA_SECTION_ID));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(19632, create.requestCode);
        // The creator is built from the exact intent that was started, so its result can be routed
        // back with the same request.
        CreateMagazineActivity creator = Robolectric.buildActivity(CreateMagazineActivity.class, create.intent).setup().get();
        ((EditText) creator.findViewById(R.id.form_first)).setText("Sourdough");
        creator.findViewById(R.id.form_button).performClick();
        assertTrue(AppRun.idleUntil(creator::isFinishing, 10000));
        // The creator's result code is delivered to the boards screen as if the creator had
        // returned.
        shadowOf(activity).receiveResult(create.intent, shadowOf(creator).getResultCode(), null);
        // The new magazine is not in the grid at once. Only after the main looper advances 400 ms
        // does it appear, so the insert is delayed.
        assertFalse(AppRun.texts(grid).contains("Sourdough"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(AppRun.texts(grid).contains("Sourdough"));
    }
}
