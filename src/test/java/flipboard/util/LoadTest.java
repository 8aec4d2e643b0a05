/*
 * Robolectric tests of the image loader Load, run against a local HTTP server from AppRun.serve.
 * Before each test an activity is built whose content view is a FrameLayout, and every tested view
 * is added to it at 100×100. Each test starts loads, idles through AppRun.idleUntil until a
 * condition holds or 10 seconds pass, and then checks what the views show. The server's request
 * log shows which image paths were fetched, in what order and how often. The GifMovie shadow lets
 * GIF data decode into a Movie under Robolectric.
 */
package flipboard.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flipboard.AppRun;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.MovieDrawable;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
    /**
     * Assigned in start before every test and stopped in stop after it; imageRequests reads the
     * request log of this server.
     */
    private StubServer server;
    private Activity activity;
    private FrameLayout screen;

    @Before
    public void start() throws Exception {
        server = AppRun.serve();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Gives each added view a fixed 100×100 size inside the screen, so loads that size their
     * result from the view have a nonzero target.
     */
    private <T extends View> T add(T view) {
        screen.addView(view, new FrameLayout.LayoutParams(100, 100));
        return view;
    }

    /**
     * Builds an absolute URL under the server's /img/ path: "blue.png" becomes baseUrl() +
     * "img/blue.png".
     */
    private String url(String name) {
        return server.baseUrl() + "img/" + name;
    }

    /**
     * Keeps only the paths under /img/ and cuts that five-character prefix, so "/img/blue.png"
     * becomes "blue.png". Other calls are dropped, while order and repeats are kept, so tests can
     * check both the order of fetches and that nothing was fetched twice.
     */
    private List<String> imageRequests() {
        List<String> paths = new ArrayList<>();
        for (String path : server.requests) {
            if (path.startsWith("/img/")) paths.add(path.substring(5));
        }
        return paths;
    }

    /**
     * Any of the three URLs may be null, which the retry test uses to leave a size out.
     */
    private static Image image(String small, String medium, String large) {
        Image image = new Image();
        image.smallURL = small;
        image.mediumURL = medium;
        image.largeURL = large;
        return image;
    }

    /**
     * After a crossfade the view holds a TransitionDrawable whose layer 1 is the new image, so
     * that layer is tested. A placeholder, or no drawable at all, gives false because neither is a
     * GlideDrawable.
     */
    private static boolean showsImage(ImageView view) {
        Drawable shown = view.getDrawable();
        return (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown) instanceof GlideDrawable;
    }

    @Test
    public void intoShowsTheImageOrForAnEmptyUrlThePlaceholder() {
        ImageView avatar = add(new ImageView(activity));
        ImageView empty = add(new ImageView(activity));
        Drawable placeholder = new ColorDrawable();
        Load.with(activity).placeholder(R.drawable.avatar1).load(url("blue.png")).circleCrop().into(avatar);
        // An empty URL is expected to show the given placeholder itself and send no request; the
        // final request check holds only blue.png.
        Load.with(activity).load("").placeholderDrawable(placeholder).into(empty);
        assertTrue(AppRun.idleUntil(() -> showsImage(avatar), 10000));
        // Takes layer 1 of the crossfade and its current drawable, then reads the bitmap of the
        // loaded image.
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) avatar.getDrawable()).getDrawable(1).getCurrent()).getBitmap();
        // The view is 100×100 but the bitmap is expected to be 80×80, so the circle-cropped size
        // is not taken straight from the view.
        assertEquals(Arrays.asList(80, 80), Arrays.asList(shown.getWidth(), shown.getHeight()));
        assertSame(placeholder, empty.getDrawable());
        assertEquals(Arrays.asList("blue.png"), imageRequests());
    }

    @Test
    public void aFailedUrlIsRetriedWithTheLargestElseTheSmallestUrl() {
        Load.with(activity).load(image(url("s1.png"), url("m1.png"), url("l1.png"))).into(add(new ImageView(activity)));
        // Waits for both requests of the first image before the second load starts, so the log
        // order can't interleave.
        assertTrue(AppRun.idleUntil(() -> imageRequests().size() == 2, 10000));
        Load.with(activity).load(image(url("s2.png"), null, url("l2.png"))).into(add(new ImageView(activity)));
        assertTrue(AppRun.idleUntil(() -> imageRequests().size() == 4, 10000));
        // Image 1 tries medium first and, after that fails, large. Image 2 has no medium, so it
        // tries large and then falls back to small.
        assertEquals(Arrays.asList("m1.png", "l1.png", "l2.png", "s2.png"), imageRequests());

        //with no other size to try, the error reaches the subscriber
        Throwable[] error = new Throwable[1];
        // Only a medium URL is given, so after it fails there is nothing left to retry and onError
        // must receive the failure.
        Load.with(activity).load(image(null, url("m3.png"), null)).observeMediaView(add(new FLMediaView(activity))).subscribe(v -> { }, e -> error[0] = e);
        assertTrue(AppRun.idleUntil(() -> error[0] != null, 10000));
        // m3.png appears once: the failure is not retried.
        assertEquals(Arrays.asList("m1.png", "l1.png", "l2.png", "s2.png", "m3.png"), imageRequests());
    }

    @Test
    @Config(shadows = GifMovie.class)
    public void aGifIsDownloadedOnceForTwoViewsAndAnimates() {
        Image gif = image(null, null, url("spin.gif"));
        FLMediaView first = add(new FLMediaView(activity));
        FLMediaView second = add(new FLMediaView(activity));
        Load.with(activity).load(gif).bindMediaView(first);
        Load.with(activity).load(gif).bindMediaView(second);
        // Waits only on the second view; the first started loading earlier and is checked without
        // a wait of its own.
        assertTrue(AppRun.idleUntil(() -> second.getRegularImageView().getDrawable() instanceof MovieDrawable, 10000));
        // Both views are expected to hold a running MovieDrawable, so each one animates on its own
        // even though they share a single download.
        assertTrue(((MovieDrawable) first.getRegularImageView().getDrawable()).isRunning());
        assertTrue(((MovieDrawable) second.getRegularImageView().getDrawable()).isRunning());
        // A single spin.gif request for the two views shows that the download is shared.
        assertEquals(Arrays.asList("spin.gif"), imageRequests());
    }

    @Test
    public void withDataSaverAMediaViewLoadsWhenTappedUnlessCached() {
        // Turns data saver on before any load, so a media view should hold back its first download
        // until it is tapped.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("data_saver", true).commit();
        Drawable placeholder = new ColorDrawable();
        FLMediaView media = add(new FLMediaView(activity));
        Load.with(activity).load(url("green.png")).placeholderDrawable(placeholder).bindMediaView(media);
        // A click listener appearing is the sign that the view chose to wait for a tap. Until then
        // the placeholder stays and no image has been requested.
        assertTrue(AppRun.idleUntil(media::hasOnClickListeners, 10000));
        assertSame(placeholder, media.getRegularImageView().getDrawable());
        assertTrue(imageRequests().isEmpty());
        media.performClick();
        assertTrue(AppRun.idleUntil(() -> showsImage(media.getRegularImageView()), 10000));

        // Downloading teal.png first leaves it cached, so the view bound to it below should show
        // it with no tap.
        Load.with(activity).load(url("teal.png")).downloadBytes().toBlocking().single();
        FLMediaView cached = add(new FLMediaView(activity));
        FLMediaView skipped = add(new FLMediaView(activity));
        Load.with(activity).load(url("teal.png")).bindMediaView(cached);
        // skipCache is also expected to load at once under data saver, with no click listener set.
        Load.with(activity).load(url("red.png")).skipCache().bindMediaView(skipped);
        assertTrue(AppRun.idleUntil(() -> showsImage(cached.getRegularImageView()) && showsImage(skipped.getRegularImageView()), 10000));
        assertFalse(cached.hasOnClickListeners() || skipped.hasOnClickListeners());
    }

    @Test
    public void bitmapsOfTheAskedSizeAndDownloads() throws Exception {
        Bitmap[] bitmap = new Bitmap[1];
        // One loader is reused for the good call and both bad calls.
        Load$CompleteLoader loader = Load.with(activity).load(url("blue.png")).centerCrop();
        loader.asBitmap(50, 40).subscribe(b -> bitmap[0] = b);
        assertTrue(AppRun.idleUntil(() -> bitmap[0] != null, 10000));
        assertEquals(Arrays.asList(50, 40), Arrays.asList(bitmap[0].getWidth(), bitmap[0].getHeight()));
        // assertThrows wraps the call itself, not a subscription, so a zero or negative size must
        // be rejected as soon as asBitmap is called.
        assertThrows(IllegalArgumentException.class, () -> loader.asBitmap(0, 40));
        assertThrows(IllegalArgumentException.class, () -> loader.asBitmap(50, -1));

        // This is the file the stub server serves from its default data directory, read relative
        // to the working directory, so the download must match it byte for byte.
        byte[] red = Files.readAllBytes(new File("stubs/server/data/img/red.png").toPath());
        Pair<byte[], String> bytes = Load.with(activity).load(url("red.png")).downloadBytes().toBlocking().single();
        assertArrayEquals(red, bytes.first);
        // The second part of the pair is the response's Content-Type, which the server sets to
        // image/png for any /img/ path not ending in .gif.
        assertEquals("image/png", bytes.second);
        File file = Load.with(activity).load(url("red.png")).downloadFile().toBlocking().single();
        assertArrayEquals(red, Files.readAllBytes(file.toPath()));
        Throwable[] error = new Throwable[1];
        // No idling follows the subscribe, so a null URL must fail at once with this message,
        // before any request is sent.
        Load.with(activity).load((String) null).downloadBytes().subscribe(b -> { }, e -> error[0] = e);
        assertEquals("No valid image to load", error[0].getMessage());
    }

    @Test
    public void theCacheIsAtLeast32MbInTheChosenDirectory() {
        Load.downloadClient();
        File external = new File(activity.getExternalCacheDir(), "images");
        File internal = new File(activity.getCacheDir(), "images");
        internal.mkdirs();
        // 16MB is below the floor, so the size is expected to rise to 32 MB (32L << 20 = 33554432
        // bytes). With no location saved, the external directory is chosen and the internal images
        // folder made just above is deleted.
        FlipboardManager.instance.sharedPreferences.edit().putString("cache_size", "16MB").commit();
        new Load.CacheSetup(new OkHttpClient.Builder()).run();
        assertEquals(32L << 20, Load.cache.maxSize());
        assertEquals(external, Load.cacheDir);
        assertFalse(internal.exists());

        external.mkdirs();
        // 256MB is above the floor and kept as 256L << 20 = 268435456 bytes.
        FlipboardManager.instance.sharedPreferences.edit().putString("cache_size", "256MB").commit();
        // The location is read from the flipboard_settings preferences, a different store from the
        // one that holds the size; "internal" moves the cache there and deletes the external
        // folder.
        activity.getSharedPreferences("flipboard_settings", 0).edit().putString("cache_location", "internal").commit();
        new Load.CacheSetup(new OkHttpClient.Builder()).run();
        assertEquals(256L << 20, Load.cache.maxSize());
        assertEquals(internal, Load.cacheDir);
        assertFalse(external.exists());
    }

    @Test
    public void isGifWantsAGifPathAndNoStillImage() {
        // The query string is ignored: only the path must end in .gif.
        assertTrue(Load.with(activity).load("http://h/a/spin.gif?w=1").isGif());
        assertTrue(Load.with(activity).load(image("http://h/s.png", null, "http://h/l.gif")).isGif());
        assertFalse(Load.with(activity).load(image(null, null, "http://h/a/spin.gif?w=1")).isGif());
        // .gif inside an earlier path segment does not count when the last segment is a .png.
        assertFalse(Load.with(activity).load("http://h/spin.gif/a.png").isGif());
        // A bare name with no scheme or host is not taken as a GIF, even though it ends in .gif.
        assertFalse(Load.with(activity).load("spin.gif").isGif());
    }

    // Robolectric's legacy graphics decode no GIF: this gives a Movie for GIF data.
    @Implements(Movie.class)
    public static class GifMovie {
        @Implementation
        protected static Movie nativeDecodeStream(InputStream in) throws IOException {
            // Reads the whole stream and tests for the GIF signature in its first three bytes;
            // data shorter than three bytes makes the String constructor throw instead of
            // returning null.
            boolean gif = new String(in.readAllBytes(), 0, 3, "US-ASCII").equals("GIF");
            // Non-GIF data gives null. GIF data gives a Movie made through its constructor that
            // takes a long, here 1.
            return gif ? ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L)) : null;
        }

        @Implementation
        protected int duration() {
            // Every decoded Movie reports a fixed 100 ms length, whatever the GIF data holds.
            return 100;
        }
    }
}
