/*
 * Replaces each emitted drawable with the target ImageView, so the GIF path emits the view just as
 * the other load paths do.
 */
package flipboard.util;

import android.widget.ImageView;

import rx.functions.Func1;

class Load$CompleteLoader$ViewResult
        implements Func1
{
    final ImageView view;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$ViewResult(Load$CompleteLoader loader, ImageView view)
    {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public Object call(Object drawable)
    {
        return this.view;
    }
}
