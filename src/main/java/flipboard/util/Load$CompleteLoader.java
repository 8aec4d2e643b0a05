/*
 * Holds one image load's source, either an Image whose URL is picked by screen size or a plain
 * URL, with display options copied from another loader, and turns it into RxJava observables. into
 * and bindMediaView subscribe at once, while observeMediaView returns the observable. loadInto
 * picks a placeholder-only result, a data-saver path, or observeLoad, which chooses the GIF path
 * or a Glide load tagged on the view. GIF downloads are shared between views through static maps
 * guarded by Load.movieCache. asBitmap, downloadBytes and downloadFile expose the same source as a
 * bitmap, bytes paired with a string, or a file.
 */
package flipboard.util;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.Request;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.MovieDrawable;
import flipboard.io.NetworkManager;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.LifecycleActivity;

import java.io.File;
import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.operators.OnSubscribeRefCount;
import rx.internal.operators.OperatorPublish;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;

public class Load$CompleteLoader extends Load$Loader
{
    /**
     * Set only by the Image constructor; when non-null it takes precedence over url in getUrl and
     * getLargestUrl.
     */
    Image image;
    String url;
    /**
     * Set by loadInto when the image reports a non-positive original width or height; nothing in
     * this class resets it.
     */
    boolean sizeUnknown;

    @Override
    public final Load$Loader setPlaceholderResource(int resId)
    {
        super.setPlaceholderResource(resId);
        return this;
    }

    @Override
    public final Load$Loader setPlaceholderDrawable(Drawable drawable)
    {
        super.setPlaceholderDrawable(drawable);
        return this;
    }

    @Override
    public final Load$Loader setAtMost()
    {
        super.setAtMost();
        return this;
    }

    @Override
    public final Load$Loader setNoCache()
    {
        super.setNoCache();
        return this;
    }

    @Override
    public final Load$Loader setPreferArgb8888()
    {
        super.setPreferArgb8888();
        return this;
    }

    @Override
    public final Load$Loader setCircleCrop()
    {
        super.setCircleCrop();
        return this;
    }

    @Override
    public final Load$Loader setSkipCache()
    {
        super.setSkipCache();
        return this;
    }

    @Override
    public final Load$Loader setFitCenter()
    {
        super.setFitCenter();
        return this;
    }

    @Override
    public final Load$Loader setCenterCrop()
    {
        super.setCenterCrop();
        return this;
    }

    @Override
    public final Load$Loader setDontAnimate()
    {
        super.setDontAnimate();
        return this;
    }

    /**
     * Both constructors pass only the context to super and then copy options from the given
     * loader. mediaView is set here only by bindMediaView or observeMediaView.
     */
    Load$CompleteLoader(Load$Loader paramLoader, Image image)
    {
        super(paramLoader.context);
        this.image = image;
        copyFrom(paramLoader);
    }

    Load$CompleteLoader(Load$Loader paramLoader, String url)
    {
        super(paramLoader.context);
        this.url = url;
        copyFrom(paramLoader);
    }

    /**
     * Copies the display options field by field; any Load$Loader field not listed keeps the value
     * the super constructor gave it.
     */
    private void copyFrom(Load$Loader paramLoader)
    {
        this.crossFade = paramLoader.crossFade;
        this.placeholderImage = paramLoader.placeholderImage;
        this.placeholderResId = paramLoader.placeholderResId;
        this.atMost = paramLoader.atMost;
        this.scaleType = paramLoader.scaleType;
        this.clipRound = paramLoader.clipRound;
        this.disableGifAnimation = paramLoader.disableGifAnimation;
        this.bypassNetworkCheck = paramLoader.bypassNetworkCheck;
        this.preferArgb8888 = paramLoader.preferArgb8888;
    }

    /**
     * With an Image, asks it for the URL that best fits the screen's width and height; otherwise
     * returns the plain url, which may be null.
     */
    final String getUrl()
    {
        return this.image != null ? this.image.getBestFitUrl(AndroidUtil.getScreenWidth(), AndroidUtil.getScreenHeight()) : this.url;
    }

    /**
     * Used by isGif and loadGif, so GIF checks and downloads use the largest rendition rather than
     * the screen-fit one.
     */
    private String getLargestUrl()
    {
        return this.image != null ? this.image.getLargestAvailableUrl() : this.url;
    }

    /**
     * Unlike the overrides above, these helpers return Load$CompleteLoader, so a chain can still
     * reach into, asBitmap and the download methods.
     */
    public final Load$CompleteLoader dontAnimate()
    {
        super.setDontAnimate();
        return this;
    }

    public final Load$CompleteLoader placeholder(int resId)
    {
        super.setPlaceholderResource(resId);
        return this;
    }

    public final Load$CompleteLoader placeholderDrawable(Drawable drawable)
    {
        super.setPlaceholderDrawable(drawable);
        return this;
    }

    public final Load$CompleteLoader centerCrop()
    {
        super.setCenterCrop();
        return this;
    }

    public final Load$CompleteLoader fitCenter()
    {
        super.setFitCenter();
        return this;
    }

    public final Load$CompleteLoader skipCache()
    {
        super.setSkipCache();
        return this;
    }

    public final Load$CompleteLoader circleCrop()
    {
        super.setCircleCrop();
        return this;
    }

    /**
     * mediaView is set before loading so that priority, progress and size handling during the load
     * see it.
     */
    public final void bindMediaView(FLMediaView mediaView)
    {
        this.mediaView = mediaView;
        into(mediaView.getRegularImageView());
    }

    public final Observable<View> observeMediaView(FLMediaView mediaView)
    {
        this.mediaView = mediaView;
        return loadInto(mediaView.getRegularImageView());
    }

    public final Load$CompleteLoader noCache()
    {
        super.setNoCache();
        return this;
    }

    /**
     * Subscribes at once with a Load$LoggingSubscriber; observeMediaView returns the observable
     * instead.
     */
    public final void into(ImageView view)
    {
        loadInto(view).subscribe(new Load$LoggingSubscriber());
    }

    private Observable<View> loadInto(ImageView view)
    {
        // Records the image's original size on the media view; a width or height of zero or less
        // marks the size as unknown.
        if ((this.image != null) && (this.mediaView != null))
        {
            this.mediaView.setOriginalSize(this.image.original_width, this.image.original_height);
            if ((this.image.original_width <= 0) || (this.image.original_height <= 0))
                this.sizeUnknown = true;
        }
        Observable result;
        // A null or empty URL clears any Glide request on the view, shows the placeholder and
        // emits the view right away.
        if (TextUtils.isEmpty(getUrl()))
        {
            Glide.clear(view);
            showPlaceholder(view);
            result = Observable.just(view);
        }
        else if ((this.mediaView != null) && (!this.bypassNetworkCheck) && (NetworkManager.instance.isDataSaverOn()))
        {
            result = Observable.just(getUrl()).subscribeOn(Schedulers.io()).map(new Load$CompleteLoader$CacheCheck(this)).observeOn(AndroidSchedulers.mainThread()).flatMap(new Load$CompleteLoader$DataSaverLoad(this, view));
        }
        else
        {
            result = observeLoad(view);
        }
        return result;
    }

    /**
     * The GIF decision (Load$CompleteLoader$GifCheck) comes before the load itself
     * (Load$CompleteLoader$GifOrRegularLoad), which runs on the main thread.
     */
    final Observable<View> observeLoad(ImageView view)
    {
        return Observable.just(view).subscribeOn(Schedulers.computation()).map(new Load$CompleteLoader$GifCheck(this)).observeOn(AndroidSchedulers.mainThread()).flatMap(new Load$CompleteLoader$GifOrRegularLoad(this, view));
    }

    /**
     * Prefers the placeholder drawable, then a positive resource id; with neither, the view is set
     * to no image.
     */
    final void showPlaceholder(ImageView view)
    {
        if (this.placeholderImage != null)
            view.setImageDrawable(this.placeholderImage);
        else if (this.placeholderResId > 0)
            view.setImageResource(this.placeholderResId);
        else
            view.setImageDrawable(null);
    }

    /**
     * Builds the regular Glide load, which does nothing until subscribed. It times out after 60
     * seconds, delivers on the main thread and is composed with view binding, plus activity
     * binding when the view's context is a LifecycleActivity.
     */
    final Observable<View> loadWithTag(ImageView view)
    {
        Observable result;
        // The source is loadable only when the Image reports a valid URL or a plain url was given.
        if (((this.image != null) && (this.image.hasValidUrl())) || (this.url != null))
        {
            String loadUrl = getUrl();
            // The view's tag holds the subscriber of its previous load, which is completed first
            Subscriber previous = (Subscriber)view.getTag(R.id.load_subscriber_tag);
            if (previous != null)
                previous.onCompleted();
            // The one-element array is shared by Load$CompleteLoader$GlideLoad and
            // Load$CompleteLoader$SubscriberTagClearer, so both refer to the same subscriber slot.
            Subscriber[] subscribers = new Subscriber[1];
            result = Observable.create(new Load$CompleteLoader$GlideLoad(this, view, subscribers, loadUrl)).doOnTerminate(new Load$CompleteLoader$SubscriberTagClearer(this, subscribers, view)).timeout(60L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindView(view));
            if ((view.getContext() instanceof LifecycleActivity))
            {
                result = result.compose(BindTransformer.bindActivity((LifecycleActivity)view.getContext()));
            }
        }
        else
        {
            RuntimeException error = new RuntimeException("No valid image to load");
            // Debug builds throw at once; release builds return an error observable instead.
            if (FlipboardManager.instance.debugBuild)
                throw error;
            result = Observable.error(error);
        }
        return result;
    }

    /**
     * A primary media view loads at HIGH, another on-screen one at NORMAL and an off-screen one at
     * LOW; with no media view the priority is NORMAL.
     */
    final Priority priority()
    {
        if (this.mediaView != null)
        {
            if (this.mediaView.isPrimary())
                return Priority.HIGH;
            if (this.mediaView.onScreen)
                return Priority.NORMAL;
            return Priority.LOW;
        }
        return Priority.NORMAL;
    }

    public final boolean isGif()
    {
        HttpUrl parsedUrl = null;
        String largestUrl = getLargestUrl();
        // A still Image never counts as a GIF. Otherwise only the last path segment of the largest
        // URL is checked, case-sensitively: a path ending in anim.gif with a query string is true,
        // anim.GIF is false, and an unparseable URL is false.
        if ((this.image == null) || (!this.image.isStill()))
            parsedUrl = HttpUrl.parse(largestUrl);
        return parsedUrl != null && parsedUrl.pathSegments().get(parsedUrl.pathSize() - 1).endsWith(".gif");
    }

    final Observable<View> loadGif(ImageView view)
    {
        MovieDrawable cachedDrawable = null;
        // Any earlier Glide request on the view is cleared first; a non-Request object under
        // glide_tag is rejected.
        Object previousTag = view.getTag(R.id.glide_tag);
        if (previousTag != null)
        {
            if (!(previousTag instanceof Request))
                throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
            ((Request)previousTag).clear();
        }
        if (this.placeholderImage != null)
            view.setImageDrawable(this.placeholderImage);
        else if (this.placeholderResId > 0)
            view.setImageResource(this.placeholderResId);
        GifLoadRequest request = new GifLoadRequest();
        // The new GifLoadRequest tag lets Load$CompleteLoader$MovieDecoder.ProgressSource and
        // Load$CompleteLoader$GifDisplay tell whether the view still shows this load.
        view.setTag(R.id.glide_tag, request);
        if (this.mediaView != null)
            this.mediaView.setDownloadProgress(0.0F);
        // Progress is only reported when a media view exists.
        Load$ProgressUpdater updater = this.mediaView != null ? new Load$ProgressUpdater(this.mediaView, view, request) : null;
        String largestUrl = getLargestUrl();
        synchronized (Load.movieCache)
        {
            // The cache holds references, so a Movie that has been collected falls through to the
            // download path.
            Reference reference = Load.movieCache.get(largestUrl);
            if (reference != null)
            {
                Movie movie = (Movie)reference.get();
                if (movie != null)
                    cachedDrawable = new MovieDrawable(movie);
            }
        }
        Observable result;
        if (cachedDrawable != null)
        {
            Load.log.debug("Already had drawable for url: %s", largestUrl);
            result = Observable.just(cachedDrawable);
        }
        else
        {
            // Concurrent loads of the same GIF share one download
            synchronized (Load.movieCache)
            {
                result = Load.gifObservables.get(largestUrl);
                if (result == null)
                {
                    Load.log.debug("Need to download for url: %s", largestUrl);
                    // The download is published and ref-counted, so concurrent subscribers share
                    // one fetch. Load$CompleteLoader$GifDownloadRemover later removes its map entry.
                    ConnectableObservable published = OperatorPublish.create(Download.fetchBody(largestUrl, Load.downloadClient()).observeOn(Schedulers.computation()).map(new Load$CompleteLoader$MovieDecoder(this, updater, largestUrl)).doOnUnsubscribe(new Load$CompleteLoader$GifDownloadRemover(this, largestUrl)).observeOn(AndroidSchedulers.mainThread()));
                    // Ref-counting connects on the first subscription and unsubscribes the source
                    // once the last subscriber leaves.
                    result = ConnectableObservable.create(new OnSubscribeRefCount(published));
                    Load.log.debug("Caching observable for url: %s, %d cached", largestUrl, Integer.valueOf(Load.gifObservables.size()));
                    Load.gifObservables.put(largestUrl, result);
                }
                else
                {
                    Load.log.debug("Already had observable, sharing for url: %s", largestUrl);
                }
            }
        }
        // Every path, cached or downloaded, shows the drawable through
        // Load$CompleteLoader$GifDisplay and then emits the view instead of the drawable.
        return result.doOnNext(new Load$CompleteLoader$GifDisplay(this, largestUrl, request, view)).map(new Load$CompleteLoader$ViewResult(this, view));
    }

    public final Observable<Bitmap> asBitmap(int width, int height)
    {
        // The size is checked first, so a zero or negative width or height throws in release
        // builds too.
        if ((width <= 0) || (height <= 0))
        {
            Log.main.error("Width and height are %sx%s", Integer.valueOf(width), Integer.valueOf(height));
            throw new IllegalArgumentException("Width and height must be > 0");
        }
        Observable result;
        if (((this.image != null) && (this.image.hasValidUrl())) || (this.url != null))
        {
            String loadUrl = getUrl();
            // Subscribing on the main thread means the Glide request in
            // Load$CompleteLoader$BitmapLoad is built there.
            result = Observable.create(new Load$CompleteLoader$BitmapLoad(this, loadUrl, width, height)).subscribeOn(AndroidSchedulers.mainThread());
        }
        else
        {
            RuntimeException error = new RuntimeException("No valid image to load");
            error.printStackTrace();
            if (FlipboardManager.instance.debugBuild)
                throw error;
            // Release builds report the error at WARNING severity and return it as an error
            // observable.
            FlipboardUtil.reportError(error, FlipboardUtil$ErrorSeverity.WARNING, null);
            result = Observable.error(error);
        }
        return result;
    }

    public final Observable<Pair<byte[], String>> downloadBytes()
    {
        Observable result;
        if (((this.image != null) && (this.image.hasValidUrl())) || (this.url != null))
        {
            // Fetches from the screen-fit URL using the shared download client.
            result = Download.fetchBytes(getUrl(), Load.downloadClient());
        }
        else
        {
            RuntimeException error = new RuntimeException("No valid image to load");
            if (FlipboardManager.instance.debugBuild)
                throw error;
            // Release builds return an error observable.
            result = Observable.error(error);
        }
        return result;
    }

    public final Observable<File> downloadFile()
    {
        // Uses the screen-fit URL from getUrl with the shared download client, as downloadBytes
        // does, but without its source check.
        return Download.fetchFile(getUrl(), Load.downloadClient());
    }
}
