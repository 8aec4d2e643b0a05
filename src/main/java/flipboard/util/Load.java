/*
 * Holds the shared image-loading state and hands out the HTTP client for downloads. When the class
 * loads, a background thread runs CacheSetup. It reads the cache location and size settings, picks
 * the cache folder and deletes the folder of the other location. Then, holding cacheLock, it sets
 * Load.cache, attaches it to the client builder and wakes any waiters. downloadClient blocks on
 * the same lock until that has happened, so the client is only built once the builder carries the
 * cache.
 */
package flipboard.util;

import android.content.Context;
import android.graphics.Movie;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;

import flipboard.activities.FLPreferenceFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.JavaUtil;

import java.io.File;
import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import rx.Observable;

// Image loading entry point: the state the loaders share and the client for downloads.
public class Load
{
    /**
     * Values are weak references, so a movie can be collected while its url stays a key; lock the
     * map while using it.
     */
    static final Map<String, Reference<Movie>> movieCache = new HashMap<>();
    static final Map<String, Observable> gifObservables = new HashMap<>();
    static final Log log = Log.getLog("load");
    /**
     * Guards cache and client; the waiters in downloadClient are woken through it.
     */
    static final Object cacheLock = new Object();
    static File cacheDir;
    static Cache cache;
    static volatile boolean animateGifs;
    /**
     * Shared with CacheSetup, which adds the cache to it before any client is built from it.
     */
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static OkHttpClient client;

    static
    {
        // Glide keeps a view's request under this tag id; ProgressSource reads the same tag to
        // check that a view still shows its request.
        ViewTarget.setTagId(R.id.glide_tag);
        // Setup runs on its own thread, and downloadClient blocks until it has set the cache.
        new Thread(new CacheSetup(clientBuilder), "load-cache").start();
    }

    public static Load$Loader with(Context context)
    {
        return new Load$Loader(context);
    }

    public static void clear(FLMediaView mediaView)
    {
        // The request is cleared first, so a pending load cannot set a drawable after the view has
        // been emptied.
        clearView(mediaView.getRegularImageView());
        mediaView.getRegularImageView().setImageDrawable(null);
    }

    public static void clearView(ImageView view)
    {
        Glide.clear(view);
    }

    static File resolveCacheDir(Context context, String location)
    {
        // Any location other than "external" selects the internal cache dir. getExternalCacheDir
        // gives null when external storage is unavailable, and that null is returned so the caller
        // can fall back.
        File dir = "external".equals(location) ? context.getExternalCacheDir() : context.getCacheDir();
        return dir != null ? new File(dir, "images") : null;
    }

    // Waits until CacheSetup has set the cache, then builds the client once.
    static OkHttpClient downloadClient()
    {
        synchronized (cacheLock)
        {
            // The loop checks the cache again after each wake, since wait can return before
            // CacheSetup has run.
            while (cache == null)
            {
                try
                {
                    cacheLock.wait();
                }
                catch (InterruptedException e)
                {
                    throw new RuntimeException(e);
                }
            }
            // The client is built on first use and then reused; building it inside the lock keeps
            // two callers from building two clients.
            if (client == null)
                client = clientBuilder.build();
            return client;
        }
    }

    static final class CacheSetup implements Runnable
    {
        final OkHttpClient.Builder clientBuilder;

        CacheSetup(OkHttpClient.Builder clientBuilder)
        {
            this.clientBuilder = clientBuilder;
        }

        @Override
        public final void run()
        {
            Context context = FlipboardApplication.instance;
            String cacheLocation = context.getSharedPreferences("flipboard_settings", 0).getString("cache_location", "external");
            try
            {
                Load.cacheDir = Load.resolveCacheDir(context, cacheLocation);
            }
            catch (NullPointerException e)
            {
                FlipboardUtil.reportError(e, FlipboardUtil$ErrorSeverity.INFO, null);
            }
            // With no directory, the internal one is used and the external one deleted. Otherwise
            // the folder of the location not chosen is deleted, e.g. choosing "external" deletes
            // the internal images folder.
            if (Load.cacheDir == null)
            {
                Load.cacheDir = Load.resolveCacheDir(context, "internal");
                JavaUtil.deleteRecursively(Load.resolveCacheDir(context, "external"));
            }
            else
            {
                JavaUtil.deleteRecursively(Load.resolveCacheDir(context, "internal".equals(cacheLocation) ? "external" : "internal"));
            }
            String cacheSize = FlipboardManager.instance.sharedPreferences.getString("cache_size", "128MB");
            // The setting ends in "MB"; the cache is never smaller than 32 MB
            long maxSize = 1024L * (1024L * Math.max(32L, Long.valueOf(cacheSize.substring(0, -2 + cacheSize.length())).longValue()));
            // animateGifs is volatile, so this thread's write is seen by other threads without
            // taking cacheLock.
            Load.animateGifs = FlipboardManager.instance.sharedPreferences.getBoolean("animate_gifs", FLPreferenceFragment.animateGifsDefault);
            synchronized (Load.cacheLock)
            {
                // Both the cache and the builder are set before notifyAll, so a waiter that sees a
                // non-null cache builds a client that has the cache attached.
                Load.cache = new Cache(Load.cacheDir, maxSize);
                this.clientBuilder.cache(Load.cache);
                Load.cacheLock.notifyAll();
            }
        }
    }
}
