/*
 * Robolectric tests for the boards screen. Each test starts the stub server, builds BoardActivity,
 * and waits for the board pager to hold six pages: My Account, four boards and Create New Board.
 * Helpers move the pager and fetch a built page, send back presses, and advance the main looper's
 * clock so that animations and posted work finish. The tests check tabs, headers, covers, deleting
 * a board, the flip view a board opens in, and the screens the header buttons start. Those screens
 * are read as the next started intents from the activity's shadow.
 */
package flipboard.gui.board;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flipboard.AppRun;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.flip.FlipView;
import flipboard.gui.FLMediaView;
import flipboard.gui.section.SectionViewPresenter;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {
    private StubServer server;
    private BoardActivity activity;
    private ViewPager pager;

    @Before
    public void start() throws Exception {
        server = AppRun.serve();
        activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        pager = activity.findViewById(R.id.board_scroller);
        // The page count grows only after the sections load, so setup waits for six pages.
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter().getCount() == 6, 10000));
    }

    @After
    public void stop() {
        server.stop();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    // the pager's page at a position, once the pager has built it
    private View page(int position) throws Exception {
        // Jumping without smooth scrolling and then idling lets the pager build and lay out the
        // page.
        pager.setCurrentItem(position, false);
        idleFor(0);
        // The child index does not give the adapter position, so the position is read by
        // reflection from the non-public field of each child's LayoutParams.
        Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
        f.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (f.getInt(pager.getChildAt(i).getLayoutParams()) == position) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A full back press, followed by 400 ms of looper time for the transition.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(400);
    }

    private Object image(View cover) {
        return ((FLMediaView) cover.findViewById(R.id.board_cover_background)).getRegularImageView().getDrawable();
    }

    /**
     * Long pressing a cover opens an AlertDialog; button is one of DialogInterface's BUTTON
     * constants.
     */
    private void longPressAndClick(int position, int button) throws Exception {
        page(position).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void pagesTabsHeaderAndBack() {
        List<String> titles = titles();
        assertEquals(Arrays.asList("My Account", "HOME", "TECH", "TRAVEL & FOOD", "LATER", "Create New Board"), titles);
        // HOME at index 1 is the starting page, and the sliding tabs show the same titles.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(titles, AppRun.texts(activity.getSlidingTabLayout()));
        View regular = activity.getRegularHeader(), profile = activity.getProfileHeader();

        // The avatar jumps to My Account at 0 and swaps the regular header for the profile header.
        // Back returns to page 1 and moves the profile header to minus its width.
        activity.getUserAvatarView().performClick();
        idleFor(400);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, regular.getVisibility());
        assertEquals(View.VISIBLE, profile.getVisibility());
        back();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, regular.getVisibility());
        assertEquals(View.INVISIBLE, profile.getVisibility());
        assertEquals(-profile.getWidth(), profile.getTranslationX(), 0.1);

        // Tab views are children of the tab layout's first child, so child 2 is TECH; once
        // selected, its alpha is 1.
        TextView tech = (TextView) ((ViewGroup) activity.getSlidingTabLayout().getChildAt(0)).getChildAt(2);
        tech.performClick();
        idleFor(400);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1f, tech.getAlpha(), 0);
        // Back from a board first goes to HOME, and only back on HOME finishes the activity.
        back();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coversShowTheirSectionsAndRefresh() throws Exception {
        View home = page(1);
        assertTrue(AppRun.idleUntil(() -> image(home) != null, 10000));
        // Each cover lists names from its section's items, then More… and Refresh; names can
        // repeat, as Gadgets does on TECH.
        assertEquals(Arrays.asList("Artificial Intelligence", "Islands", "Baking", "Space", "More…", "Refresh"), AppRun.texts(home));
        View tech = page(2);
        assertTrue(AppRun.idleUntil(() -> image(tech) != null, 10000));
        assertEquals(Arrays.asList("Gadgets", "Artificial Intelligence", "Gadgets", "Startups", "Space", "More…", "Refresh"), AppRun.texts(tech));
        View later = page(4);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(later).contains("More…"), 10000));
        // LATER shows only More… and Refresh, and it has no background image.
        assertEquals(Arrays.asList("More…", "Refresh"), AppRun.texts(later));
        assertNull(image(later));

        View refresh = later.findViewById(R.id.refresh_button), spinner = later.findViewById(R.id.refresh_spinner);
        // During a refresh the spinner takes the button's place, and the button coming back marks
        // the end.
        refresh.performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        assertTrue(AppRun.idleUntil(() -> refresh.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void deleteABoardAsksFirst() throws Exception {
        // Negative keeps all six pages. Positive deletes TECH: it sends exactly one /boards/delete
        // request and removes the board/b1 section, so the pager drops to five pages.
        longPressAndClick(2, DialogInterface.BUTTON_NEGATIVE);
        idleFor(0);
        assertEquals(6, pager.getAdapter().getCount());

        longPressAndClick(2, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter().getCount() == 5, 10000));
        List<String> titles = Arrays.asList("My Account", "HOME", "TRAVEL & FOOD", "LATER", "Create New Board");
        assertEquals(titles, titles());
        assertEquals(titles, AppRun.texts(activity.getSlidingTabLayout()));
        assertEquals(1, server.requests.stream().filter("/boards/delete"::equals).count());
        assertNull(FlipboardManager.instance.user.findSectionById("board/b1"));
    }

    @Test
    public void opensABoardInTheFlipViewAndBackClosesIt() throws Exception {
        View flip = activity.findViewById(R.id.board_fliptoview);
        // Clicking a cover opens its section in the flip view and sets lastViewed. Once more than
        // two groups have loaded, the first group is the header group.
        page(2).performClick();
        SectionViewPresenter presenter = activity.getSectionPresenter();
        assertEquals("Tech", presenter.getSection().getTitle());
        assertTrue(presenter.getSection().lastViewed > 0);
        assertEquals(View.VISIBLE, flip.getVisibility());
        assertTrue(AppRun.idleUntil(() -> presenter.getGroups().size() > 2, 10000));
        assertEquals(presenter.getHeaderGroup(), presenter.getGroups().get(0));
        idleFor(500);
        // After 500 ms the opening animation has brought the scale to 1.
        assertEquals(1f, flip.getScaleX(), 0.01);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // At 300 ms into closing, the view is shrinking but still visible; by 900 ms it is gone.
        idleFor(300);
        assertTrue(flip.getScaleX() < 1f);
        assertEquals(View.VISIBLE, flip.getVisibility());
        idleFor(600);
        assertEquals(View.GONE, flip.getVisibility());

        //a board tapped while the last one closes stays open
        page(2).performClick();
        idleFor(500);
        // back idles only 400 ms, so the next tap lands while that close is still running. After
        // 700 ms, Travel & Food is the board that stays open.
        back();
        page(3).performClick();
        idleFor(700);
        assertEquals("Travel & Food", activity.getSectionPresenter().getSection().getTitle());
        assertEquals(View.VISIBLE, flip.getVisibility());
        assertNotNull(((FlipView) flip).getCurrentView());
    }

    @Test
    public void aRecycledCoverShowsOnlyItsNewSection() {
        // The holder is bound to position 2, recycled, then bound to position 1. board/b2's items
        // arrive after this, yet the cover must show only the texts that match the TECH cover.
        assertTrue(AppRun.idleUntil(() -> FlipboardManager.instance.user.findSectionById("board/b1").hasItems(), 10000));
        BoardAdapter adapter = activity.getBoardAdapter();
        SectionCoverViewHolder holder = adapter.createCoverViewHolder(pager);
        adapter.onBindViewHolder(holder, 2);
        adapter.onViewRecycled(holder);
        adapter.onBindViewHolder(holder, 1);
        //the first section's fetch ends after the holder moved on
        assertTrue(AppRun.idleUntil(() -> FlipboardManager.instance.user.findSectionById("board/b2").hasItems(), 10000));
        idleFor(500);
        assertEquals(Arrays.asList("Gadgets", "Artificial Intelligence", "Gadgets", "Startups", "Space", "More…", "Refresh"), AppRun.texts(holder.itemView));
    }

    @Test
    public void headerButtonsOpenTheirScreens() {
        activity.getSettingsButton().performClick();
        // Each header button starts an activity; next takes the intent and checks its class, and
        // the test builds the target to inspect it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(SettingsActivity.class)).setup().get();
        PreferenceScreen screen = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.generic_fragment_container)).getPreferenceScreen();
        for (String key : Arrays.asList("animate_gifs", "cache_size", "use_simple_curation", "detail_to_detail_on_phone")) {
            assertNotNull(key, screen.findPreference(key));
        }

        List<Object> heard = new ArrayList<>();
        // The observer records every message sent to FlipboardManager; two saves give two
        // account-updated messages. From the second round on, the form opens with the first save's
        // values.
        FlipboardManager.instance.addObserver((sender, message, data) -> heard.add(message));
        for (String name : Arrays.asList("Sam R", "Sam Reader")) {
            activity.getProfileEditAccount().performClick();
            UpdateAccountActivity edit = Robolectric.buildActivity(UpdateAccountActivity.class, next(UpdateAccountActivity.class)).setup().get();
            EditText first = edit.findViewById(R.id.form_first), second = edit.findViewById(R.id.form_second);
            if (!heard.isEmpty()) {
                assertEquals("Sam R", first.getText().toString());
                assertEquals("Reads", second.getText().toString());
            }
            first.setText(name);
            second.setText("Reads");
            edit.findViewById(R.id.form_button).performClick();
            assertTrue(AppRun.idleUntil(edit::isFinishing, 10000));
        }
        assertEquals(Arrays.asList(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED, FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED), heard);
        assertEquals("Sam Reader", FlipboardManager.instance.user.getAccount("flipboard").getName());

        activity.getTocButton().performClick();
        GenericFragmentActivity toc = Robolectric.buildActivity(GenericFragmentActivity.class, next(GenericFragmentActivity.class)).setup().get();
        // Contents lists the user's sections, and clicking row 0 starts SectionActivity.
        assertEquals(Arrays.asList("Contents", "Home", "Tech", "Travel & Food", "Later"), AppRun.texts(toc.getWindow().getDecorView()));
        shadowOf(find(toc.getWindow().getDecorView(), ListView.class)).performItemClick(0);
        next(SectionActivity.class);

        activity.getNotificationsButton().performClick();
        GenericFragmentActivity notifications = Robolectric.buildActivity(GenericFragmentActivity.class, next(GenericFragmentActivity.class)).setup().get();
        assertEquals(Arrays.asList("Notifications", "No notifications yet"), AppRun.texts(notifications.getWindow().getDecorView()));
        activity.getSearchButton().performClick();
        // Search and Find friends both start the generic activity with page type 26, and Find
        // friends also passes a title.
        assertEquals(26, next(GenericFragmentActivity.class).getIntExtra("page_type", 0));
        activity.getProfileFindFriendsButton().performClick();
        Intent friends = next(GenericFragmentActivity.class);
        assertEquals(26, friends.getIntExtra("page_type", 0));
        assertEquals("Find friends", friends.getStringExtra("title"));
    }

    /**
     * Depth-first search that returns the view itself or its first descendant of the type, or null
     * if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes the next started intent from the activity's shadow and asserts that it targets the
     * given class.
     */
    private Intent next(Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
