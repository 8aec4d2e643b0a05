package flipboard.util;

import android.widget.ImageView;

import flipboard.gui.FLMediaView;

// Shows the last GIF download progress on the media view (posted to the main thread).
class Load$ProgressUpdater implements Runnable
{
    FLMediaView mediaView;
    ImageView view;
    GifLoadRequest request;
    float progress;

    Load$ProgressUpdater(FLMediaView mediaView, ImageView view, GifLoadRequest request)
    {
        this.mediaView = mediaView;
        this.view = view;
        this.request = request;
    }

    @Override
    public void run()
    {
        FLMediaView target = this.mediaView;
        if (target != null)
            target.setDownloadProgress(this.progress);
    }
}
