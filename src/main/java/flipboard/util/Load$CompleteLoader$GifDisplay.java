/*
 * Puts a decoded GIF drawable into the view when the shared download emits, unless the request
 * tagged for this load has been cancelled. Animatable drawables start only when the view is on
 * screen. With a media view, that view must also be on screen at page offset zero; its flipping
 * container is marked as having animated content, and its progress is set to complete.
 */
package flipboard.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import flipboard.app.flipping.FlippingContainer;
import flipboard.toolbox.AndroidUtil;

import rx.functions.Action1;

class Load$CompleteLoader$GifDisplay
        implements Action1
{
    final String url;
    final Request request;
    final ImageView view;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$GifDisplay(Load$CompleteLoader loader, String url, Request request, ImageView view)
    {
        this.loader = loader;
        this.url = url;
        this.request = request;
        this.view = view;
    }

    @Override
    public void call(Object result)
    {
        Drawable drawable = (Drawable)result;
        Load.log.debug("Got result for url: %s", this.url);
        // The drawable is applied only while request.isCancelled() returns false.
        if (!this.request.isCancelled())
        {
            this.view.setImageDrawable(drawable);
            if ((drawable instanceof Animatable))
            {
                boolean shouldAnimate;
                if (this.loader.mediaView != null)
                {
                    shouldAnimate = this.loader.mediaView.onScreen && this.loader.mediaView.pageOffset == 0;
                    FlippingContainer container = AndroidUtil.findParent(this.loader.mediaView, FlippingContainer.class);
                    if (container != null)
                        container.hasAnimatedContent = true;
                    this.loader.mediaView.setDownloadProgress(1.0F);
                }
                else
                {
                    // Without a media view, only the ImageView's own on-screen check gates
                    // playback.
                    shouldAnimate = true;
                }
                if (shouldAnimate && AndroidUtil.isOnScreen(this.view))
                    ((Animatable)drawable).start();
            }
        }
    }
}
