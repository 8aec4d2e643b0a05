/*
 * Wraps a Glide bitmap request as an RxJava OnSubscribe. On each subscription it builds the
 * request from the owning loader's options, so option changes made before subscribing take effect.
 * It then hands the request a BitmapTarget that passes the result to that subscriber. On success
 * the target emits the bitmap and completes; on failure it reports an error.
 */
package flipboard.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import rx.Observable;
import rx.Subscriber;

class Load$CompleteLoader$BitmapLoad
        implements Observable.OnSubscribe
{
    final int width;
    final int height;
    final String url;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$BitmapLoad(Load$CompleteLoader loader, String url, int width, int height)
    {
        this.loader = loader;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void call(Object value)
    {
        Subscriber subscriber = (Subscriber)value;
        BitmapRequestBuilder bitmapBuilder = Glide.with(this.loader.context).load(this.url).asBitmap().priority(this.loader.priority());
        if (this.loader.atMost)
            bitmapBuilder = bitmapBuilder.atMost();
        if (this.loader.scaleType != null)
        {
            // Only CENTER_CROP and FIT_CENTER map to a Glide transform. Any other scale type
            // leaves the request's default sizing.
            if (this.loader.scaleType == ImageView.ScaleType.CENTER_CROP)
                bitmapBuilder = bitmapBuilder.centerCrop();
            else if (this.loader.scaleType == ImageView.ScaleType.FIT_CENTER)
                bitmapBuilder = bitmapBuilder.fitCenter();
        }
        if (this.loader.clipRound)
            bitmapBuilder = bitmapBuilder.transform(new Transformation[] { new ClipRoundTransformation(this.loader.context) });
        if (this.loader.preferArgb8888)
            bitmapBuilder = bitmapBuilder.format(DecodeFormat.PREFER_ARGB_8888);
        // The target's fixed width and height set the size Glide decodes to; attaching the target
        // starts the load.
        bitmapBuilder.into(new BitmapTarget(this, this.width, this.height, subscriber));
    }

    static class BitmapTarget extends SimpleTarget
    {
        final Subscriber subscriber;
        final Load$CompleteLoader$BitmapLoad outer;

        BitmapTarget(Load$CompleteLoader$BitmapLoad outer, int width, int height, Subscriber subscriber)
        {
            super(width, height);
            this.outer = outer;
            this.subscriber = subscriber;
        }

        @Override
        public final void onResourceReady(Object resource, GlideAnimation animation)
        {
            this.subscriber.onNext(resource);
            this.subscriber.onCompleted();
        }

        @Override
        public final void onLoadFailed(Exception e, Drawable errorDrawable)
        {
            // Glide can report failure with a null exception, so one is built that names both the
            // url and the loader's image, and onError always receives a non-null error.
            if (e == null)
                e = new IllegalStateException("Error loading url: " + this.outer.url + " or " + this.outer.loader.image);
            e.printStackTrace();
            this.subscriber.onError(e);
        }
    }
}
