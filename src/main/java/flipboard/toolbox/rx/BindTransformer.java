/*
 * Builds rx transformers that end a stream through takeUntil when a lifecycle reaches destroyed or
 * a view is detached from its window. Each transformer wraps a signal observable made fresh for
 * each subscription. That observable registers a lifecycle observer or an attach-state listener,
 * emits one item when the end event comes, and removes its listener when the subscription is
 * unsubscribed. Any emitted item, even null, is enough for takeUntil to end the upstream.
 */
package flipboard.toolbox.rx;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Transformers that end a stream when its activity or fragment is destroyed or its view detached.
 */
public class BindTransformer {
    /** For an activity or a (support) fragment. */
    public static <T> Observable.Transformer<T, T> from(LifecycleOwner owner) {
        return observable -> observable.takeUntil(Observable.<Object>create(subscriber -> {
            Lifecycle lifecycle = owner.getLifecycle();
            // An owner that is already destroyed signals at once, so the stream ends right after
            // subscribing instead of waiting for an ON_DESTROY that has already passed; no
            // observer is added in that case.
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                subscriber.onNext(null);
                return;
            }
            GenericLifecycleObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    subscriber.onNext(event);
                }
            };
            lifecycle.addObserver(observer);
            // Removing the observer on unsubscribe stops the lifecycle from holding on to the
            // subscriber after the stream ends.
            subscriber.add(Subscriptions.create(() -> lifecycle.removeObserver(observer)));
        }));
    }

    public static <T> Observable.Transformer<T, T> bindActivity(LifecycleActivity activity) {
        return from(activity);
    }

    public static <T> Observable.Transformer<T, T> bindView(View view) {
        // Only a detach signals, so a view that is not yet attached keeps the stream alive until
        // its first detach.
        return observable -> observable.takeUntil(Observable.<Object>create(subscriber -> {
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    subscriber.onNext(v);
                }
            };
            view.addOnAttachStateChangeListener(listener);
            subscriber.add(Subscriptions.create(() -> view.removeOnAttachStateChangeListener(listener)));
        }));
    }
}
