/*
 * Runs when the shared GIF download is unsubscribed. It drops that URL from the shared observable
 * map under the movieCache lock, so a later request starts a new download.
 */
package flipboard.util;

import rx.functions.Action0;

class Load$CompleteLoader$GifDownloadRemover
        implements Action0
{
    final String url;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$GifDownloadRemover(Load$CompleteLoader loader, String url)
    {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void call()
    {
        synchronized (Load.movieCache)
        {
            Load.gifObservables.remove(this.url);
            Load.log.debug("Unsubscribed, removing observable, for url: %s, %d left", this.url, Integer.valueOf(Load.gifObservables.size()));
        }
    }
}
