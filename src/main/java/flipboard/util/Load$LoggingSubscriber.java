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
    public void onError(Throwable paramThrowable)
    {
        Load.log.warning("Load failed: %s", paramThrowable);
    }

    @Override
    public void onNext(Object paramObject)
    {
        Load.log.debug("Loaded into %s", paramObject);
    }
}
