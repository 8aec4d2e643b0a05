package flipboard.util;

import android.widget.ImageView;

import flipboard.toolbox.rx.BindTransformer;

import rx.functions.Func1;
import rx.internal.operators.OperatorOnErrorResumeNextViaFunction;

/**
 * Maps the GIF flag produced by Load$CompleteLoader$GifCheck to the observable that performs the
 * load.
 */
class Load$CompleteLoader$GifOrRegularLoad
        implements Func1
{
    final ImageView view;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$GifOrRegularLoad(Load$CompleteLoader loader, ImageView view)
    {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public Object call(Object isGif)
    {
        // Animated GIFs fall back to a regular load if the GIF load fails
        return ((Boolean)isGif).booleanValue()
                ? this.loader.loadGif(this.view).compose(BindTransformer.bindView(this.view)).lift(OperatorOnErrorResumeNextViaFunction.withOther(this.loader.loadWithTag(this.view)))
                : this.loader.loadWithTag(this.view);
    }
}
