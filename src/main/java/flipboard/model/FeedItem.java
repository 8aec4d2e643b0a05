/*
 * A feed item read from server JSON, with helpers the views use. A wrapper item points to another
 * item through refersTo; getPrimaryItem and getAvailableImage follow that link so social actions
 * and images come from the referred item. The type checks compare the type string, and isLiked
 * reads the commentary inherited from HasCommentaryItem.
 */
package flipboard.model;

import flipboard.service.FlipboardManager;

import java.util.List;

/**
 * One item of a section feed. type is e.g. "post", "status", "image", "video", "album", "section"
 * or "group"; dateCreated is in seconds.
 */
public class FeedItem extends HasCommentaryItem {
    public String id;
    public String type;
    /**
     * Initial values that stay in place when nothing assigns the field.
     */
    public String service = "flipboard";
    public String socialId;
    public String title;
    public String text;
    public String sourceURL;
    public String authorDisplayName;
    public String authorUsername;
    public String userid;
    public Image authorImage;
    public Image image;
    public long dateCreated;
    public List<FeedSectionLink> sectionLinks;
    public boolean canShareLink = true;
    public boolean canLike = true;
    public boolean canReply = true;
    public FeedItem refersTo;
    public List<FeedItem> items;
    public List<FeedItem> referredByItems;
    public Ad flintAd;
    public String impressionValue;
    public boolean sponsored;
    public List<String> impressionTrackingUrls;

    /** The item the social actions apply to: the referred item of a wrapper, otherwise this one. */
    public FeedItem getPrimaryItem() {
        // Follows refersTo only one level.
        return refersTo != null ? refersTo : this;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public String getIdString() {
        return id;
    }

    public String getSocialId() {
        return socialId;
    }

    public String socialServiceName() {
        return service;
    }

    public boolean canShareUrl() {
        // Depends only on sourceURL, not on canShareLink.
        return sourceURL != null;
    }

    /** Liked when the commentary holds a like by the signed-in user. */
    public boolean isLiked() {
        // With no commentary loaded, the item counts as not liked.
        if (commentary != null && commentary.commentary != null) {
            // Compares each like's userid with the signed-in user's uid.
            String uid = FlipboardManager.instance.user.uid;
            for (Commentary c : commentary.commentary) {
                if ("like".equals(c.type) && uid.equals(c.userid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Image getAvailableImage() {
        // The item's own image wins; otherwise the search recurses down the refersTo chain and
        // returns null at its end.
        return image != null ? image : refersTo != null ? refersTo.getAvailableImage() : null;
    }

    public FeedSectionLink getAuthorSectionLink() {
        // Returns the first link whose type matches, or null.
        return FeedSectionLink.find(sectionLinks, "author");
    }

    public FeedSectionLink getTopicSectionLink() {
        return FeedSectionLink.find(sectionLinks, "topic");
    }

    public boolean isGroup() {
        return "group".equals(type);
    }

    public boolean isStatus() {
        return "status".equals(type);
    }

    public boolean isSection() {
        return "section".equals(type);
    }

    public boolean isAlbum() {
        return "album".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }
}
