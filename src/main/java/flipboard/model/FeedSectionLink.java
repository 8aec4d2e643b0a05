package flipboard.model;

import java.util.List;

/**
 * A link from an item or comment to a section, e.g. its author ("author") or topic ("topic").
 */
public class FeedSectionLink {
    public String type;
    public String title;
    public String remoteid;

    static FeedSectionLink find(List<FeedSectionLink> links, String type) {
        if (links != null) {
            for (FeedSectionLink link : links) {
                if (type.equals(link.type)) {
                    return link;
                }
            }
        }
        return null;
    }
}
