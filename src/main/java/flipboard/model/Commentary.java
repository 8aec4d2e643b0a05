package flipboard.model;

import java.util.List;

/**
 * One like, comment or share on an item; type is "like", "comment" or "share".
 */
public class Commentary extends Author {
    public String id;
    public String type;
    public String service;
    public String text;
    public long dateCreated;
    public boolean canDelete;
    public List<FeedSectionLink> sectionLinks;

    public FeedSectionLink findAuthorSectionLink() {
        return FeedSectionLink.find(sectionLinks, "author");
    }

    public String resolveAuthorImage() {
        return authorImage != null ? authorImage.getSmallestAvailableUrl() : null;
    }

    /** Likers make up the face pile. */
    public boolean isFacepile() {
        return "like".equals(type);
    }
}
