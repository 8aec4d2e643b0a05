package flipboard.gui.board;

import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flipboard.AppRun;
import flipboard.app.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter().getCount() == 6, 10000));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsTheBoardsFromTheServer() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("My Account", "HOME", "TECH", "TRAVEL & FOOD", "LATER", "Create New Board"), titles);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppRun.texts(activity.getSlidingTabLayout()).containsAll(titles));
    }
}
