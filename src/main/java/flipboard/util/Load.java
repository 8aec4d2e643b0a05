package flipboard.util;

import android.content.Context;
import android.graphics.Movie;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;

import flipboard.app.R;
import flipboard.gui.FLMediaView;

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
    static final Map<String, Reference<Movie>> movieCache = new HashMap<>();
    static final Map<String, Observable> gifObservables = new HashMap<>();
    static final Log log = Log.getLog("load");
    static final Object cacheLock = new Object();
    static File cacheDir;
    static Cache cache;
    static volatile boolean animateGifs;
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static OkHttpClient client;

    static
    {
        ViewTarget.setTagId(R.id.glide_tag);
        new Thread(new Load$1(clientBuilder), "load-cache").start();
    }

    public static Load$Loader with(Context paramContext)
    {
        return new Load$Loader(paramContext);
    }

    public static void clear(FLMediaView paramFLMediaView)
    {
        clearView(paramFLMediaView.getRegularImageView());
        paramFLMediaView.getRegularImageView().setImageDrawable(null);
    }

    public static void clearView(ImageView paramImageView)
    {
        Glide.clear(paramImageView);
    }

    static File resolveCacheDir(Context paramContext, String paramLocation)
    {
        File dir = "external".equals(paramLocation) ? paramContext.getExternalCacheDir() : paramContext.getCacheDir();
        return dir != null ? new File(dir, "images") : null;
    }

    // Waits until Load$1 has set the cache, then builds the client once.
    static OkHttpClient downloadClient()
    {
        synchronized (cacheLock)
        {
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
            if (client == null)
                client = clientBuilder.build();
            return client;
        }
    }
}
