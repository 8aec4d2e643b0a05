/*
 * Turns a downloaded response body into an animated drawable. call wraps the body's source in
 * ProgressSource and lets Movie.decodeStream pull the bytes through it. It then stores the decoded
 * movie as a weak reference under its url in Load.movieCache and returns a MovieDrawable over it.
 * Each read through ProgressSource adds to a running byte count. While the updater's view still
 * shows its request, the read stores the fraction done in the updater and posts it to the main
 * thread; otherwise it drops the updater's references.
 */
package flipboard.util;

import android.graphics.Movie;

import flipboard.app.R;
import flipboard.gui.MovieDrawable;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import rx.functions.Func1;

class Load$CompleteLoader$MovieDecoder
        implements Func1
{
    final String url;
    final Load$ProgressUpdater updater;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$MovieDecoder(Load$CompleteLoader loader, Load$ProgressUpdater updater, String url)
    {
        this.loader = loader;
        this.updater = updater;
        this.url = url;
    }

    @Override
    public Object call(Object response)
    {
        ResponseBody body = (ResponseBody)response;
        // Okio's buffered stream pulls the body in chunks, so every chunk passes
        // ProgressSource.read and updates the progress before Movie gets it.
        InputStream movieStream = Okio.buffer(new ProgressSource(this, body.source(), body)).inputStream();
        Movie movie = Movie.decodeStream(movieStream);
        // The body is closed after decodeStream, because the stream reads straight from the body's
        // source.
        JavaUtil.closeQuietly(body);
        // A null or zero-duration movie is an error. The fallback in
        // Load$CompleteLoader$GifOrRegularLoad turns it into a regular load.
        if ((movie == null) || (movie.duration() <= 0))
            throw new RuntimeException("Invalid movie");
        // movieCache is a plain HashMap, so the put holds the map's monitor; any other code
        // touching the map must lock the same object.
        synchronized (Load.movieCache)
        {
            Load.log.debug("Saving Movie to weak cache for url: %s", this.url);
            Load.movieCache.put(this.url, new WeakReference(movie));
            return new MovieDrawable(movie);
        }
    }

    static class ProgressSource extends ForwardingSource
    {
        /**
         * Running total of bytes pulled from the body; the -1 that marks the end of the stream
         * adds nothing.
         */
        public long bytesRead = 0L;
        final ResponseBody body;
        /**
         * Gives access to the decoder's updater; reporting is skipped when that updater is null.
         */
        final Load$CompleteLoader$MovieDecoder outer;

        ProgressSource(Load$CompleteLoader$MovieDecoder outer, Source source, ResponseBody body)
        {
            super(source);
            this.outer = outer;
            this.body = body;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException
        {
            long read = super.read(sink, byteCount);
            this.bytesRead = ((read != -1L ? read : 0L) + this.bytesRead);
            if (this.outer.updater != null)
            {
                Load$ProgressUpdater updater = this.outer.updater;
                // contentLength is the body's declared size, e.g. 25,000 of 100,000 bytes read
                // gives 0.25.
                float progress = (float)this.bytesRead / this.body.contentLength();
                if (updater.mediaView != null)
                {
                    // Only report progress while the view is still showing this request
                    if ((updater.view.getTag(R.id.glide_tag) == updater.request) && (!updater.request.isCancelled()))
                    {
                        updater.progress = progress;
                        // The updater itself is posted as the Runnable, so the main thread shows
                        // whatever progress is stored when it runs, which may be from a later read
                        // than this one.
                        FlipboardManager.instance.postOnMainThread(updater);
                    }
                    else
                    {
                        // Clearing mediaView makes every later read skip reporting, and the
                        // updater stops holding the view and request.
                        updater.mediaView = null;
                        updater.view = null;
                        updater.request = null;
                    }
                }
            }
            // The wrapped source's count goes back unchanged, including -1, so the buffered stream
            // still sees the normal end of data.
            return read;
        }
    }
}
