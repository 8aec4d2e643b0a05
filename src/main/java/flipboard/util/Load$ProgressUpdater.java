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

    Load$ProgressUpdater(FLMediaView paramFLMediaView, ImageView paramImageView, GifLoadRequest paramGifLoadRequest)
    {
        this.mediaView = paramFLMediaView;
        this.view = paramImageView;
        this.request = paramGifLoadRequest;
    }

    @Override
    public void run()
    {
        FLMediaView target = this.mediaView;
        if (target != null)
            target.setDownloadProgress(this.progress);
    }
}
