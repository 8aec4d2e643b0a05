/*
 * Turns an item's commentary into a header row followed by one row per comment. readCommentary
 * sorts the commentary into likers (facepile entries) and comments, dropping other types. Any
 * change the item reports rereads everything and redraws. The adapter observes the item only while
 * the header row is attached, and remembers which commentary object it last read so it can catch
 * up when the header comes back.
 */
package flipboard.gui.comments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.Author;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

// The social card's list: the item's header with its likers, then one row per comment.
public class GlobalCommentaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HasCommentaryItem.CommentaryChangedObserver {
    static final int TYPE_HEADER = 0;
    private final FlipboardActivity activity;
    private final Section section;
    private final FeedItem item;
    private final List<Author> likers = new ArrayList<>();
    private final List<GlobalCommentaryAdapter$GlobalCommentaryObject> comments = new ArrayList<>();
    /**
     * Compared by identity against item.commentary, to tell whether a new commentary object
     * arrived while no observer was registered.
     */
    private CommentaryResult$Item shownCommentary;

    public GlobalCommentaryAdapter(FlipboardActivity activity, Section section, FeedItem item) {
        this.activity = activity;
        this.section = section;
        this.item = item;
        readCommentary();
    }

    private void readCommentary() {
        likers.clear();
        comments.clear();
        // Recorded before the null checks, so a null commentary is remembered too. It shows as a
        // header with no likers or comments.
        shownCommentary = item.commentary;
        if (item.commentary != null && item.commentary.commentary != null) {
            // Both lists are rebuilt from scratch each time, so entries are never duplicated.
            for (Commentary commentary : item.commentary.commentary) {
                if (commentary.isFacepile()) {
                    likers.add(commentary);
                } else if ("comment".equals(commentary.type)) {
                    comments.add(Comment.fromCommentary(commentary));
                }
            }
        }
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem changed, int type) {
        // The change type is ignored; every change rereads the whole commentary.
        readCommentary();
        notifyDataSetChanged();
    }

    // The item is observed while the header is on screen (the card is showing); a change missed before is shown then.
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderHolderGlobal) {
            item.addObserver(this);
            if (item.commentary != shownCommentary) {
                // Deferred with post because RecyclerView does not allow its data to change while
                // it is laying out and attaching rows.
                holder.itemView.post(() -> onCommentaryChanged(item, 0));
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderHolderGlobal) {
            item.removeObserver(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row 3 is comments.get(2). Only the header uses type 0.
        return position == 0 ? TYPE_HEADER : comments.get(position - 1).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolderGlobal(inflater.inflate(R.layout.social_card_header, parent, false));
        }
        // Every type other than the header gets a comment row.
        return new CommentHolderGlobal(inflater.inflate(R.layout.social_card_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((HeaderHolderGlobal) holder).bind(section, item, likers, activity.getString(R.string.social_card_no_likes));
        } else {
            ((CommentHolderGlobal) holder).bind(comments.get(position - 1).getComment());
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an item without comments still shows 1 row.
        return comments.size() + 1;
    }
}
