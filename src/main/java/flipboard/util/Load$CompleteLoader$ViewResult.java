package flipboard.util;

import android.widget.ImageView;

import rx.functions.Func1;

/**
 * Maps a GIF result back to its target view, so GIF and regular loads emit the same type.
 */
class Load$CompleteLoader$ViewResult
        implements Func1
{
    final ImageView view;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$ViewResult(Load$CompleteLoader paramCompleteLoader, ImageView paramImageView)
    {
        this.loader = paramCompleteLoader;
        this.view = paramImageView;
    }

    @Override
    public Object call(Object paramObject)
    {
        return this.view;
    }
}
