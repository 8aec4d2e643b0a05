package flipboard.util;

import android.content.Context;

import flipboard.activities.FLPreferenceFragment;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.JavaUtil;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Sets up the shared image cache and attaches it to the given client builder. Threads waiting on
 * Load.cacheLock are woken once Load.cache is set.
 */
final class Load$1 implements Runnable
{
    final OkHttpClient.Builder clientBuilder;

    Load$1(OkHttpClient.Builder paramBuilder)
    {
        this.clientBuilder = paramBuilder;
    }

    @Override
    public final void run()
    {
        Context localContext = FlipboardApplication.instance;
        // When the preference is unset, the cache location defaults to "external".
        String cacheLocation = localContext.getSharedPreferences("flipboard_settings", 0).getString("cache_location", "external");
        try
        {
            Load.cacheDir = Load.resolveCacheDir(localContext, cacheLocation);
        }
        catch (NullPointerException localNullPointerException)
        {
            FlipboardUtil.reportError(localNullPointerException, FlipboardUtil$ErrorSeverity.INFO, null);
        }
        // If the chosen location could not be resolved, internal storage is used instead. Only one
        // of the two directories is kept, and the other is deleted.
        if (Load.cacheDir == null)
        {
            Load.cacheDir = Load.resolveCacheDir(localContext, "internal");
            JavaUtil.deleteRecursively(Load.resolveCacheDir(localContext, "external"));
        }
        else
        {
            JavaUtil.deleteRecursively(Load.resolveCacheDir(localContext, "internal".equals(cacheLocation) ? "external" : "internal"));
        }
        // The last two characters are dropped before parsing. For example, "128MB" gives 128 *
        // 1024 * 1024 = 134,217,728 bytes, and "16MB" is raised to 32 MB.
        String cacheSize = FlipboardManager.instance.sharedPreferences.getString("cache_size", "128MB");
        // The setting ends in "MB"; the cache is never smaller than 32 MB
        long maxSize = 1024L * (1024L * Math.max(32L, Long.valueOf(cacheSize.substring(0, -2 + cacheSize.length())).longValue()));
        Load.animateGifs = FlipboardManager.instance.sharedPreferences.getBoolean("animate_gifs", FLPreferenceFragment.animateGifsDefault);
        // The cache is created and notifyAll is called under cacheLock, so any thread woken from
        // the lock finds Load.cache already set.
        synchronized (Load.cacheLock)
        {
            Load.cache = new Cache(Load.cacheDir, maxSize);
            this.clientBuilder.cache(Load.cache);
            Load.cacheLock.notifyAll();
        }
    }
}
