/*
 * A Glide Request whose only state is a cancelled flag: clear sets it, and isRunning and
 * isCancelled read it. Every other query returns a fixed answer.
 */
package flipboard.util;

import com.bumptech.glide.request.Request;

// Holds Glide's tag slot of a view during a GIF load; clear() cancels it.
public class GifLoadRequest implements Request
{
    /**
     * Volatile, so a cancel made on one thread is seen by a load that checks the flag on another
     * thread.
     */
    private volatile boolean cancelled;

    @Override
    public void begin()
    {
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void clear()
    {
        this.cancelled = true;
    }

    @Override
    public boolean isPaused()
    {
        return false;
    }

    @Override
    public boolean isRunning()
    {
        return !this.cancelled;
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

    @Override
    public boolean isResourceSet()
    {
        return false;
    }

    @Override
    public boolean isCancelled()
    {
        return this.cancelled;
    }

    @Override
    public boolean isFailed()
    {
        return false;
    }

    @Override
    public void recycle()
    {
    }
}
