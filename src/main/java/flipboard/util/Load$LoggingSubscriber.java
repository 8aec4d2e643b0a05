package flipboard.util;

import rx.Subscriber;

// Ends a load nobody observes: logs its result or error.
class Load$LoggingSubscriber extends Subscriber<Object>
{
    @Override
    public void onCompleted()
    {
    }

    @Override
    public void onError(Throwable e)
    {
        Load.log.warning("Load failed: %s", e);
    }

    @Override
    public void onNext(Object target)
    {
        Load.log.debug("Loaded into %s", target);
    }
}
