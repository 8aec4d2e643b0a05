/*
 * Clears the view's subscriber tag when a load terminates, but only if the tag still holds the
 * subscriber in this load's shared one-element array, so a newer load's tag is left intact.
 */
package flipboard.util;

import android.widget.ImageView;

import flipboard.app.R;

import rx.Subscriber;
import rx.functions.Action0;

class Load$CompleteLoader$SubscriberTagClearer
        implements Action0
{
    final Subscriber[] subscribers;
    final ImageView view;
    final Load$CompleteLoader loader;

    Load$CompleteLoader$SubscriberTagClearer(Load$CompleteLoader loader, Subscriber[] subscribers, ImageView view)
    {
        this.loader = loader;
        this.subscribers = subscribers;
        this.view = view;
    }

    @Override
    public void call()
    {
        if (this.subscribers[0] == this.view.getTag(R.id.load_subscriber_tag))
            this.view.setTag(R.id.load_subscriber_tag, null);
    }
}
