package flipboard.util;

import android.view.View;
import android.widget.ImageView;

import rx.Observable;
import rx.functions.Func1;

// Data saver: a cached url loads at once; otherwise the placeholder shows until the media view is tapped.
class Load$CompleteLoader$DataSaverLoad
        implements Func1
{
    final ImageView view;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$DataSaverLoad(Load$CompleteLoader loader, ImageView view)
    {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public Object call(Object cached)
    {
        if (((Boolean)cached).booleanValue())
            return this.loader.observeLoad(this.view);
        this.loader.showPlaceholder(this.view);
        return Observable.<View>create(subscriber -> this.loader.mediaView.setOnClickListener(v -> {
            v.setOnClickListener(null);
            this.loader.observeLoad(this.view).subscribe(subscriber);
        }));
    }
}
