/*
 * Holds an item's commentary and tells registered observers when setCommentary replaces it. The
 * observer list is created on the first add and marked transient, so JSON serialization skips it.
 * CopyOnWriteArrayList lets an observer add or remove observers while notification is running.
 */
package flipboard.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An item with commentary; observers hear when setCommentary replaces it.
 */
public class HasCommentaryItem {
    public interface CommentaryChangedObserver {
        void onCommentaryChanged(HasCommentaryItem item, int type);
    }

    public CommentaryResult$Item commentary;
    /**
     * Stays null until the first addObserver, and removeObserver and setCommentary allow for that.
     */
    private transient List<CommentaryChangedObserver> observers;

    public void addObserver(CommentaryChangedObserver observer) {
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
        }
        observers.add(observer);
    }

    public void removeObserver(CommentaryChangedObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** Call on the main thread: observers update views. */
    public void setCommentary(CommentaryResult$Item commentary) {
        this.commentary = commentary;
        if (observers != null) {
            for (CommentaryChangedObserver observer : observers) {
                // The change type passed to observers is always 0.
                observer.onCommentaryChanged(this, 0);
            }
        }
    }
}
