package flipboard.util;

import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import flipboard.service.FlipboardManager;

import rx.Observable;
import rx.Subscriber;

/**
 * The subscription action behind loadWithTag. It clears the view, starts a Glide load into it, and
 * stores the subscriber in the view's tag so the next load can complete it.
 */
class Load$CompleteLoader$6
        implements Observable.OnSubscribe
{
    final String url;
    final ImageView view;
    final Subscriber[] subscribers;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$6(Load$CompleteLoader paramCompleteLoader, ImageView paramImageView, Subscriber[] paramArrayOfSubscriber, String paramString)
    {
        this.loader = paramCompleteLoader;
        this.view = paramImageView;
        this.subscribers = paramArrayOfSubscriber;
        this.url = paramString;
    }

    @Override
    public void call(Object paramObject)
    {
        Subscriber localSubscriber = (Subscriber)paramObject;
        Load.clearView(this.view);
        // The one-element array is shared with Load$CompleteLoader$5, which compares the view's
        // tag against this subscriber.
        this.subscribers[0] = localSubscriber;
        DrawableRequestBuilder requestBuilder = Glide.with(this.loader.context).load(this.url).listener(new Load$CompleteLoader$6$1(this, localSubscriber));
        // A placeholder drawable takes precedence over a resource id. An id of 0 or less means no
        // placeholder.
        if (this.loader.placeholderImage != null)
            requestBuilder = requestBuilder.placeholder(this.loader.placeholderImage);
        else if (this.loader.placeholderResId > 0)
            requestBuilder = requestBuilder.placeholder(this.loader.placeholderResId);
        DrawableRequestBuilder finalBuilder;
        // Cross-fade is used only on API levels above 17.
        if ((this.loader.crossFade) && (Build.VERSION.SDK_INT > 17))
            finalBuilder = requestBuilder.crossFade();
        else
            finalBuilder = requestBuilder.dontAnimate();
        // sizeUnknown is set by loadInto when the image reports a non-positive width or height.
        if (this.loader.sizeUnknown)
            finalBuilder = finalBuilder.override(1024, 1024);
        if (this.loader.scaleType != null)
        {
            if (this.loader.scaleType == ImageView.ScaleType.CENTER_CROP)
                finalBuilder = finalBuilder.centerCrop();
            else if (this.loader.scaleType == ImageView.ScaleType.FIT_CENTER)
                finalBuilder = finalBuilder.fitCenter();
        }
        if (this.loader.clipRound)
            finalBuilder = finalBuilder.bitmapTransform(new Transformation[] { new ClipRoundTransformation(this.loader.context) });
        // atMost is not applied on this path. Debug builds only print a stack trace.
        if ((this.loader.atMost) && (FlipboardManager.instance.debugBuild))
            new RuntimeException("AtMost is not supported for loading directly into views. See int(int, int)").printStackTrace();
        finalBuilder.priority(this.loader.priority()).into(this.view);
        // The tag is set after the load starts. It lets the next loadWithTag on this view complete
        // this subscriber.
        this.view.setTag(2131886092, localSubscriber);
    }
}
