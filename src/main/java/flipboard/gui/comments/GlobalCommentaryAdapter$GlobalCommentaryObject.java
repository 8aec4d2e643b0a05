package flipboard.gui.comments;

import flipboard.model.CommentaryResult$Item;

// An entry of the social card's list; type 1 is a comment.
public interface GlobalCommentaryAdapter$GlobalCommentaryObject {
    Comment getComment();

    int getType();

    CommentaryResult$Item getCommentaryResultItem();
}
