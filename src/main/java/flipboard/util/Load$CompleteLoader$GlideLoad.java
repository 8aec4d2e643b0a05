/*
 * Loads a url into an ImageView with Glide when an rx subscriber subscribes, and reports the
 * outcome to that subscriber. call records the subscriber in the shared array and as the view's
 * tag, builds the request from the loader's options (placeholder, animation, size, scale type,
 * round clip and priority) and starts it. RetryListener hears Glide's result: on failure it loads
 * another size of the loader's image or passes the error on, and on success it emits the view and
 * completes.
 */
package flipboard.util;

import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

import rx.Observable;
import rx.Subscriber;

class Load$CompleteLoader$GlideLoad
        implements Observable.OnSubscribe
{
    final String url;
    final ImageView view;
    final Subscriber[] subscribers;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$GlideLoad(Load$CompleteLoader loader, ImageView view, Subscriber[] subscribers, String url)
    {
        this.loader = loader;
        this.view = view;
        this.subscribers = subscribers;
        this.url = url;
    }

    @Override
    public void call(Object value)
    {
        // The raw OnSubscribe receives the subscriber as a plain Object.
        Subscriber subscriber = (Subscriber)value;
        Load.clearView(this.view);
        // The one-element array is shared with Load$CompleteLoader$SubscriberTagClearer, which
        // compares the view's tag against this subscriber.
        this.subscribers[0] = subscriber;
        // The listener carries this subscription's subscriber, so the result of this request
        // reaches it and no other.
        DrawableRequestBuilder requestBuilder = Glide.with(this.loader.context).load(this.url).listener(new RetryListener(this, subscriber));
        // A placeholder drawable wins over a resource id, and the resource id is used only when it
        // is positive.
        if (this.loader.placeholderImage != null)
            requestBuilder = requestBuilder.placeholder(this.loader.placeholderImage);
        else if (this.loader.placeholderResId > 0)
            requestBuilder = requestBuilder.placeholder(this.loader.placeholderResId);
        DrawableRequestBuilder finalBuilder;
        // Cross-fade is used only when it is requested and the API level is above 17; otherwise
        // dontAnimate makes the image appear without a transition.
        if ((this.loader.crossFade) && (Build.VERSION.SDK_INT > 17))
            finalBuilder = requestBuilder.crossFade();
        else
            finalBuilder = requestBuilder.dontAnimate();
        // A fixed 1024 by 1024 size is requested, so Glide does not take the size from the view.
        if (this.loader.sizeUnknown)
            finalBuilder = finalBuilder.override(1024, 1024);
        // Only CENTER_CROP and FIT_CENTER map to Glide transforms; any other scale type keeps
        // Glide's default.
        if (this.loader.scaleType != null)
        {
            if (this.loader.scaleType == ImageView.ScaleType.CENTER_CROP)
                finalBuilder = finalBuilder.centerCrop();
            else if (this.loader.scaleType == ImageView.ScaleType.FIT_CENTER)
                finalBuilder = finalBuilder.fitCenter();
        }
        if (this.loader.clipRound)
            finalBuilder = finalBuilder.bitmapTransform(new Transformation[] { new ClipRoundTransformation(this.loader.context) });
        // atMost is only reported, with a stack trace in debug builds, and the load still goes
        // ahead.
        if ((this.loader.atMost) && (FlipboardManager.instance.debugBuild))
            new RuntimeException("AtMost is not supported for loading directly into views. See int(int, int)").printStackTrace();
        finalBuilder.priority(this.loader.priority()).into(this.view);
        // The tag is set after the load starts and holds the same subscriber as subscribers[0].
        this.view.setTag(R.id.load_subscriber_tag, subscriber);
    }

    static class RetryListener
            implements RequestListener
    {
        final Subscriber subscriber;
        final Load$CompleteLoader$GlideLoad outer;

        RetryListener(Load$CompleteLoader$GlideLoad outer, Subscriber subscriber)
        {
            this.outer = outer;
            this.subscriber = subscriber;
        }

        @Override
        public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource)
        {
            // The model is the url that was requested.
            String failedUrl = (String)model;
            // A missing exception is replaced, so onError always gets a non-null Throwable.
            if (e != null)
                e.printStackTrace();
            else
                e = new IllegalArgumentException("Error loading url");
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
                // For example, an image with only a mediumURL has the same largest and smallest
                // url, so a failure there gives no fallback.
                if (fallbackUrl != null)
                {
                    // The fallback request goes into the same target with no listener, so this
                    // subscriber hears nothing more from it.
                    Glide.with(this.outer.loader.context).load(fallbackUrl).into(target);
                    handled = true;
                }
                else
                    this.subscriber.onError(e);
            }
            else
            {
                this.subscriber.onError(e);
            }
            // True tells Glide the failure was handled, so the target's own failure handling is
            // skipped.
            return handled;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource)
        {
            GlideDrawable drawable = (GlideDrawable)resource;
            boolean handled;
            // With a media view that is not primary, the drawable is set directly and true stops
            // Glide from setting it on the target; otherwise Glide sets it, with any cross-fade.
            if ((this.outer.loader.mediaView != null) && (!this.outer.loader.mediaView.isPrimary()))
                handled = true;
            else
                handled = false;
            if (handled)
                this.outer.view.setImageDrawable(drawable);
            // Both cases emit the view once and then complete.
            this.subscriber.onNext(this.outer.view);
            this.subscriber.onCompleted();
            return handled;
        }
    }
}
