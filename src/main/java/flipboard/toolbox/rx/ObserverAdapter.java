package flipboard.toolbox.rx;

import rx.Observer;

/**
 * An rx Observer that ignores everything; subclasses override what they need.
 */
public class ObserverAdapter<T> implements Observer<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
