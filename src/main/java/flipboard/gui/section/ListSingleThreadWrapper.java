/*
 * Decorates a list so that every call first checks that the calling thread is the one that built
 * the wrapper, then passes the call to the wrapped list. In debug mode a call from another thread
 * throws. Otherwise the call is logged and recorded as a usage event and still goes through.
 * subList returns a new wrapper bound to the calling thread. Iterators are returned unwrapped, so
 * calls made through them are not checked.
 */
package flipboard.gui.section;

import android.os.Looper;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Log;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Wrapper around an underlying list, making sure the given list is only
 * accessed from a single thread, and we always do a sanity check before
 * calling the underlying list.
 */
public class ListSingleThreadWrapper<E> implements List<E> {
    /**
     * Held weakly so the wrapper does not keep its thread alive; once the thread is collected, get
     * returns null and every later call fails the check.
     */
    private final WeakReference<Thread> ownerThread;
    private final List<E> delegate;

    public ListSingleThreadWrapper(List<E> delegate) {
        super();
        // The owner is whichever thread runs the constructor, which need not be the main looper
        // thread named in the error message.
        ownerThread = new WeakReference<Thread>(Thread.currentThread());
        this.delegate = delegate;
    }

    private void checkThread(String from) {
        Thread thread = ownerThread.get();
        if (Thread.currentThread() != thread) {
            // The message is built only on a mismatch and names the main looper thread for
            // reference.
            String message = "Called " + from + " from wrong thread. Current thread = " + Thread.currentThread().getName() + ". Main looper thread = " + Looper.getMainLooper().getThread().getName();
            if (FlipboardManager.instance.debugMode) {
                throw new RuntimeException(message);
            } else {
                // report the wrong-thread call instead of crashing
                FlipboardUsageManager.trackEvent(UsageEvent.EventAction.unwanted, "checkThread_" + from.replace(":", "_"));
                Log.main.error(message);
            }
        }
    }

    @Override
    public Iterator<E> iterator() {
        checkThread("ListSingleThread:iterator");
        // The iterator is the wrapped list's own, so calls made through it skip the thread check.
        return delegate.iterator();
    }

    @Override
    public void add(int location, E object) {
        checkThread("ListSingleThread:add int object");
        delegate.add(location, object);
    }

    @Override
    public boolean add(E object) {
        checkThread("ListSingleThread:add object");
        return delegate.add(object);
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        // Both addAll overloads report the same label, so their reports can't be told apart; the
        // same holds for the two listIterator and the two toArray methods.
        checkThread("ListSingleThread:addAll");
        return delegate.addAll(location, collection);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        checkThread("ListSingleThread:addAll");
        return delegate.addAll(collection);
    }

    @Override
    public void clear() {
        checkThread("ListSingleThread:clear");
        delegate.clear();
    }

    @Override
    public boolean contains(Object object) {
        checkThread("ListSingleThread:contains");
        return delegate.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        checkThread("ListSingleThread:containsAll");
        return delegate.containsAll(collection);
    }

    @Override
    public E get(int location) {
        checkThread("ListSingleThread:get");
        return delegate.get(location);
    }

    @Override
    public int indexOf(Object object) {
        checkThread("ListSingleThread:indexOf");
        return delegate.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        checkThread("ListSingleThread:isEmpty");
        return delegate.isEmpty();
    }

    @Override
    public int lastIndexOf(Object object) {
        checkThread("ListSingleThread:lastIndexOf");
        return delegate.lastIndexOf(object);
    }

    @Override
    public ListIterator<E> listIterator() {
        checkThread("ListSingleThread:ListIterator");
        return delegate.listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        checkThread("ListSingleThread:ListIterator");
        return delegate.listIterator(location);
    }

    @Override
    public E remove(int location) {
        checkThread("ListSingleThread:remove int");
        return delegate.remove(location);
    }

    @Override
    public boolean remove(Object object) {
        checkThread("ListSingleThread:remove object");
        return delegate.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        checkThread("ListSingleThread:removeAll");
        return delegate.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        checkThread("ListSingleThread:retainAll");
        return delegate.retainAll(collection);
    }

    @Override
    public E set(int location, E object) {
        checkThread("ListSingleThread:set");
        return delegate.set(location, object);
    }

    @Override
    public int size() {
        checkThread("ListSingleThread:size");
        return delegate.size();
    }

    @Override
    public List<E> subList(int start, int end) {
        checkThread("ListSingleThread:subList");
        // The sublist still views the wrapped list, but the new wrapper is owned by the thread
        // calling subList.
        return new ListSingleThreadWrapper<E>(delegate.subList(start, end));
    }

    @Override
    public Object[] toArray() {
        checkThread("ListSingleThread:toArray");
        return delegate.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        checkThread("ListSingleThread:toArray");
        return delegate.toArray(array);
    }
}
