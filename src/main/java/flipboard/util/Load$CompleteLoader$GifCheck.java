/*
 * Returns true only when global GIF animation is on, this loader hasn't disabled it, and isGif
 * finds a .gif path; the input view is ignored.
 */
package flipboard.util;

import rx.functions.Func1;

class Load$CompleteLoader$GifCheck
        implements Func1
{
    final Load$CompleteLoader loader;

    Load$CompleteLoader$GifCheck(Load$CompleteLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public Object call(Object view)
    {
        boolean shouldAnimate = false;
        if (Load.animateGifs)
        {
            if (!this.loader.disableGifAnimation)
                shouldAnimate = this.loader.isGif();
        }
        return Boolean.valueOf(shouldAnimate);
    }
}
