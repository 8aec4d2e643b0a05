package flipboard.util;

import android.graphics.Movie;

import flipboard.gui.MovieDrawable;
import flipboard.toolbox.JavaUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import okio.Okio;

import rx.functions.Func1;

/**
 * Decodes a downloaded GIF body into a Movie, caches the Movie weakly under its URL, and wraps it
 * in a drawable.
 */
class Load$CompleteLoader$8
        implements Func1
{
    final String url;
    final Load$ProgressUpdater updater;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$8(Load$CompleteLoader paramCompleteLoader, Load$ProgressUpdater paramProgressUpdater, String paramString)
    {
        this.loader = paramCompleteLoader;
        this.updater = paramProgressUpdater;
        this.url = paramString;
    }

    @Override
    public Object call(Object paramObject)
    {
        ResponseBody localResponseBody = (ResponseBody)paramObject;
        InputStream movieStream = Okio.buffer(new Load$CompleteLoader$8$1(this, localResponseBody.source(), localResponseBody)).inputStream();
        Movie localMovie = Movie.decodeStream(movieStream);
        // The body is closed before the validity check, so an invalid movie does not leave it
        // open.
        JavaUtil.closeQuietly(localResponseBody);
        // A null or zero-duration movie is an error. The fallback in Load$CompleteLoader$3 turns
        // it into a regular load.
        if ((localMovie == null) || (localMovie.duration() <= 0))
            throw new RuntimeException("Invalid movie");
        MovieDrawable localMovieDrawable;
        synchronized (Load.movieCache)
        {
            Load.log.debug("Saving Movie to weak cache for url: %s", this.url);
            // The weak reference does not keep the Movie alive, so loadGif checks whether the
            // reference has been cleared.
            Load.movieCache.put(this.url, new WeakReference(localMovie));
            localMovieDrawable = new MovieDrawable(localMovie);
            return localMovieDrawable;
        }
    }
}
