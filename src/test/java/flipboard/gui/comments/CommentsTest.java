/*
 * Drives the comments card end to end under Robolectric, against a stub server started inside the
 * test. A board screen opens, and the social text of item t1's action bar is tapped. The test then
 * finds the RecyclerView in the dialog that opens and waits for a header row and one comment row.
 * It checks their texts, then taps the comment's avatar and confirms that a SectionActivity is
 * started. The @After hook stops the server that the test assigned to the shared field.
 */
package flipboard.gui.comments;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import flipboard.AppRun;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.board.BoardActivity;
import flipboard.gui.section.ItemActionBar;
import flipboard.gui.section.ItemActionBarTest;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private StubServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Depth-first search for the first RecyclerView at or below the view, checking children in
     * index order; returns null when there is none. The loop condition re-checks instanceof, so a
     * plain View just has no children to visit.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void cardListsTheServersComments() throws Exception {
        server = AppRun.serve();
        BoardActivity activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        ItemActionBar bar = ItemActionBarTest.open(activity, "t1");
        bar.findViewById(R.id.socialActivityText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = list(dialog.getWindow().getDecorView());
        // Two children means the header and a single comment row are bound; waits up to 10000 for
        // the async load to reach that.
        assertTrue(AppRun.idleUntil(() -> list.getChildCount() == 2, 10000));
        List<String> header = AppRun.texts(list.getChildAt(0));
        // The last text of the header row is the counts line, so only its ending is compared.
        assertTrue(header.get(header.size() - 1).endsWith("  ·  1 like  ·  1 comment"));
        assertEquals("About time.", AppRun.texts(list.getChildAt(1)).get(1));
        list.getChildAt(1).findViewById(R.id.comment_viewholder_avatar).performClick();
        // Each call pops the next queued launch from the shadow, so this is the intent the avatar
        // tap started.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), open.getComponent().getClassName());
    }
}
