package flipboard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import rx.Subscriber;

/**
 * A Glide target of the requested width and height. It passes the decoded bitmap, or the failure,
 * to one Rx subscriber.
 */
class Load$CompleteLoader$11$1 extends SimpleTarget
{
    final Subscriber subscriber;
    final Load$CompleteLoader$11 outer;

    Load$CompleteLoader$11$1(Load$CompleteLoader$11 paramOuter, int width, int height, Subscriber paramSubscriber)
    {
        super(width, height);
        this.outer = paramOuter;
        this.subscriber = paramSubscriber;
    }

    @Override
    public final void onResourceReady(Object paramObject, GlideAnimation paramGlideAnimation)
    {
        Bitmap localBitmap = (Bitmap)paramObject;
        this.subscriber.onNext(localBitmap);
        // Emits exactly one bitmap, then completes.
        this.subscriber.onCompleted();
    }

    @Override
    public final void onLoadFailed(Exception paramException, Drawable paramDrawable)
    {
        // A null exception is replaced, so the subscriber always receives a non-null error that
        // names the URL and the image.
        if (paramException == null)
            paramException = new IllegalStateException("Error loading url: " + this.outer.url + " or " + this.outer.loader.image);
        paramException.printStackTrace();
        this.subscriber.onError(paramException);
    }
}
