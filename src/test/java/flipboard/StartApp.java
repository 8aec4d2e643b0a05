/*
 * Starts the app against a local StubServer, lets it run for a fixed time, then draws the window
 * into a PNG and prints the pager's page count and the visible texts. The launcher activity is
 * found through the package manager rather than named, so the test follows whatever the manifest
 * declares.
 */
package flipboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The start: the server stand-in, then the launcher activity as Robolectric runs it; writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = AppRun.serve();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("flipboard.app");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        View root = activity.getWindow().getDecorView();
        ViewPager pager = root.findViewById(flipboard.app.R.id.board_scroller);
        // The condition never holds, so the looper runs for the whole time: 5 seconds by default,
        // or start.seconds seconds, for example 10 gives 10,000 ms.
        AppRun.idleUntil(() -> false, Long.getLong("start.seconds", 5) * 1000);
        // The bitmap takes the decor view's laid-out size after the wait; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pages: " + pager.getAdapter().getCount() + ", screen written to " + png.getAbsolutePath());
        System.out.println(String.join("\n", AppRun.texts(root)));
        server.stop();
    }
}
