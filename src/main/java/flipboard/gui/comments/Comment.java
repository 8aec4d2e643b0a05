/*
 * A flat comment model for the global commentary list, built either from a Commentary entry or
 * from a feed item plus given text. Both factories copy author, id, service, section links and the
 * creation time, converted from seconds to milliseconds. Only the Commentary path can allow
 * deletion or mark another user's flipboard comment, and that mark also turns on the author badge.
 * As a commentary object it reports type 1 and returns itself as its comment.
 */
package flipboard.gui.comments;

import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;

import java.util.List;

public class Comment implements GlobalCommentaryAdapter$GlobalCommentaryObject {
    public String authorName;
    public String authorUsername;
    public String userId;
    public boolean showsAuthorBadge;
    public String id;
    public String service;
    public long createdMillis;
    public boolean canDelete;
    public FeedSectionLink authorSectionLink;
    public boolean isOtherUserFlipboardComment;
    public List<FeedSectionLink> sectionLinks;
    public String authorImageUrl;
    public String text;
    public CommentaryResult$Item commentaryResultItem;
    public boolean isFeedItemComment;

    public Comment() {
        // False for comments built from Commentary; fromFeedItem sets it to true.
        this.isFeedItemComment = false;
    }

    @Override // flipboard.gui.comments.GlobalCommentaryAdapter$GlobalCommentaryObject
    public Comment getComment() {
        return this;
    }

    @Override // flipboard.gui.comments.GlobalCommentaryAdapter$GlobalCommentaryObject
    public int getType() {
        // Every Comment reports the same fixed type code, 1.
        return 1;
    }

    public static Comment fromCommentary(Commentary commentary) {
        Comment comment = new Comment();
        comment.id = commentary.id;
        comment.service = commentary.service;
        // Multiplying by 1000L makes the product a long. For example, 1,500,000,000 seconds gives
        // 1,500,000,000,000 ms, which would not fit in an int.
        comment.createdMillis = commentary.dateCreated * 1000L;
        comment.authorName = commentary.authorDisplayName;
        comment.authorUsername = commentary.authorUsername;
        comment.userId = commentary.userid;
        comment.canDelete = commentary.canDelete;
        // True only when the service equals "flipboard" ignoring case, the id is non-null and the
        // author's userid differs from the signed-in user's uid. For example, service "Flipboard",
        // id "c1", author "42" and current user "7" give true.
        comment.isOtherUserFlipboardComment = comment.service != null && comment.service.equalsIgnoreCase("flipboard") && comment.id != null && !commentary.userid.equals(FlipboardManager.instance.user.uid);
        comment.showsAuthorBadge = comment.isOtherUserFlipboardComment;
        comment.authorSectionLink = commentary.findAuthorSectionLink();
        comment.authorImageUrl = commentary.resolveAuthorImage();
        comment.text = commentary.text;
        comment.sectionLinks = commentary.sectionLinks;
        return comment;
    }

    public static Comment fromFeedItem(FeedItem feedItem, String commentText) {
        Comment comment = new Comment();
        comment.isFeedItemComment = true;
        comment.service = feedItem.service;
        // The author image URL is resolved through ItemDisplayUtil for this item's service.
        comment.authorImageUrl = ItemDisplayUtil.getAuthorImageUrl(feedItem.authorImage, comment.service);
        comment.authorUsername = feedItem.authorUsername;
        comment.userId = feedItem.userid;
        comment.id = feedItem.id;
        comment.text = commentText;
        comment.sectionLinks = feedItem.sectionLinks;
        comment.authorName = feedItem.authorDisplayName;
        comment.createdMillis = feedItem.dateCreated * 1000L;
        comment.authorSectionLink = feedItem.getAuthorSectionLink();
        // Comments built from a feed item can never be deleted and never show the badge.
        comment.canDelete = false;
        comment.isOtherUserFlipboardComment = false;
        comment.showsAuthorBadge = false;
        return comment;
    }

    @Override // flipboard.gui.comments.GlobalCommentaryAdapter$GlobalCommentaryObject
    public CommentaryResult$Item getCommentaryResultItem() {
        // Neither factory sets this field, so it is null unless a caller assigns it.
        return this.commentaryResultItem;
    }
}
