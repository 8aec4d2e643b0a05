package flipboard.util;

import flipboard.service.FlipboardManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Wraps a source and counts the bytes read, so GIF download progress can be reported to the media
 * view.
 */
class Load$CompleteLoader$8$1 extends ForwardingSource
{
    public long bytesRead = 0L;
    final ResponseBody body;
    final Load$CompleteLoader$8 outer;

    Load$CompleteLoader$8$1(Load$CompleteLoader$8 paramOuter, Source paramSource, ResponseBody paramResponseBody)
    {
        super(paramSource);
        this.outer = paramOuter;
        this.body = paramResponseBody;
    }

    @Override
    public long read(Buffer paramBuffer, long paramLong) throws IOException
    {
        long read = super.read(paramBuffer, paramLong);
        // End of stream (-1) adds nothing to the count.
        this.bytesRead = ((read != -1L ? read : 0L) + this.bytesRead);
        if (this.outer.updater != null)
        {
            Load$ProgressUpdater localProgressUpdater = this.outer.updater;
            // For example, 250,000 bytes read of 1,000,000 gives 0.25.
            float progress = (float)this.bytesRead / this.body.contentLength();
            if (localProgressUpdater.mediaView != null)
            {
                // Only report progress while the view is still showing this request
                if ((localProgressUpdater.view.getTag(2131886090) == localProgressUpdater.request) && (!localProgressUpdater.request.isCancelled()))
                {
                    localProgressUpdater.progress = progress;
                    FlipboardManager.instance.postOnMainThread(localProgressUpdater);
                }
                else
                {
                    // Once the view has moved on to another request, the references are dropped.
                    // Later reads then stop reporting progress.
                    localProgressUpdater.mediaView = null;
                    localProgressUpdater.view = null;
                    localProgressUpdater.request = null;
                }
            }
        }
        return read;
    }
}
