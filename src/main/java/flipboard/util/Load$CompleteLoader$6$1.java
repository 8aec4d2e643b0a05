package flipboard.util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import rx.Subscriber;

/**
 * A Glide listener that retries with another size of the image on failure and reports the result
 * to the Rx subscriber.
 */
class Load$CompleteLoader$6$1
        implements RequestListener
{
    final Subscriber subscriber;
    final Load$CompleteLoader$6 outer;

    Load$CompleteLoader$6$1(Load$CompleteLoader$6 paramOuter, Subscriber paramSubscriber)
    {
        this.outer = paramOuter;
        this.subscriber = paramSubscriber;
    }

    @Override
    public final boolean onException(Exception paramException, Object paramObject, Target paramTarget, boolean isFirstResource)
    {
        String failedUrl = (String)paramObject;
        if (paramException != null)
            paramException.printStackTrace();
        else
            paramException = new IllegalArgumentException("Error loading url");
        Log.main.warning("Failed to load url: %s", failedUrl);
        boolean handled = false;
        if (this.outer.loader.image != null)
        {
            // Retry with another size of the same image
            String fallbackUrl = null;
            // The largest URL is tried first, then the smallest. If the failed URL is both, there
            // is no retry: the error goes to the subscriber and false is returned.
            if (!failedUrl.equals(this.outer.loader.image.getLargestAvailableUrl()))
                fallbackUrl = this.outer.loader.image.getLargestAvailableUrl();
            else if (!failedUrl.equals(this.outer.loader.image.getSmallestAvailableUrl()))
                fallbackUrl = this.outer.loader.image.getSmallestAvailableUrl();
            if (fallbackUrl != null)
            {
                // The retry loads into the same Glide target. Returning true keeps Glide from
                // passing this failure on to the target.
                Glide.with(this.outer.loader.context).load(fallbackUrl).into(paramTarget);
                handled = true;
            }
            else
                this.subscriber.onError(paramException);
        }
        else
        {
            // Without an Image there is nothing to retry, so the error goes straight to the
            // subscriber.
            this.subscriber.onError(paramException);
        }
        return handled;
    }

    @Override
    public final boolean onResourceReady(Object paramObject, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource)
    {
        GlideDrawable localGlideDrawable = (GlideDrawable)paramObject;
        boolean handled;
        // For a media view that is not primary, the drawable is set here and true is returned.
        // Otherwise Glide's own target applies it.
        if ((this.outer.loader.mediaView != null) && (!this.outer.loader.mediaView.isPrimary()))
            handled = true;
        else
            handled = false;
        if (handled)
            this.outer.view.setImageDrawable(localGlideDrawable);
        this.subscriber.onNext(this.outer.view);
        this.subscriber.onCompleted();
        return handled;
    }
}
