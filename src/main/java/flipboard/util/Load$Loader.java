/*
 * Collects image-load options through chained setters that each store one value and return the
 * same builder, then load(url) or load(image) passes the builder to a new Load$CompleteLoader.
 * Setters may be called in any order; for the scale type the last call wins, since setFitCenter
 * and setCenterCrop write the same field. No setter clears a flag once it is set, so a builder
 * reused for several loads keeps every option set so far.
 */
package flipboard.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import flipboard.gui.FLMediaView;
import flipboard.model.Image;

// The options builder behind Load.with(); Load$CompleteLoader copies its fields.
public class Load$Loader
{
    Context context;
    /**
     * Cross-fade is on unless setDontAnimate turns it off.
     */
    boolean crossFade = true;
    Drawable placeholderImage;
    int placeholderResId;
    boolean atMost;
    ImageView.ScaleType scaleType;
    boolean clipRound;
    boolean disableGifAnimation;
    boolean noCache;
    boolean bypassNetworkCheck;
    boolean preferArgb8888;
    FLMediaView mediaView;

    Load$Loader(Context context)
    {
        this.context = context;
    }

    public Load$Loader setPlaceholderResource(int resId)
    {
        this.placeholderResId = resId;
        return this;
    }

    public Load$Loader setPlaceholderDrawable(Drawable drawable)
    {
        this.placeholderImage = drawable;
        return this;
    }

    public Load$Loader setAtMost()
    {
        this.atMost = true;
        return this;
    }

    public Load$Loader setNoCache()
    {
        this.noCache = true;
        return this;
    }

    public Load$Loader setPreferArgb8888()
    {
        this.preferArgb8888 = true;
        return this;
    }

    public Load$Loader setCircleCrop()
    {
        this.clipRound = true;
        return this;
    }

    public Load$Loader setSkipCache()
    {
        // Sets bypassNetworkCheck; noCache is set only by setNoCache.
        this.bypassNetworkCheck = true;
        return this;
    }

    public Load$Loader setFitCenter()
    {
        this.scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public Load$Loader setCenterCrop()
    {
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public Load$Loader setDontAnimate()
    {
        this.crossFade = false;
        return this;
    }

    /**
     * Same as setPlaceholderResource.
     */
    public Load$Loader placeholder(int resId)
    {
        return setPlaceholderResource(resId);
    }

    public Load$CompleteLoader load(String url)
    {
        return new Load$CompleteLoader(this, url);
    }

    public Load$CompleteLoader load(Image image)
    {
        return new Load$CompleteLoader(this, image);
    }
}
