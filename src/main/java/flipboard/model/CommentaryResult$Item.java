package flipboard.model;

import java.util.List;

/**
 * The commentary of one item: the server's counts and the loaded likes, comments and shares.
 */
public class CommentaryResult$Item {
    public String id;
    public FeedItem item;
    public int likeCount;
    public int shareCount;
    public int commentCount;
    public List<Commentary> commentary;

    /**
     * type is "likes", "comments" or "shares". Remote counts come from the server, local ones
     * count the loaded commentary.
     */
    public int getCountForType(String type, boolean useRemote) {
        if (useRemote) {
            return "likes".equals(type) ? likeCount : "shares".equals(type) ? shareCount : "comments".equals(type) ? commentCount : 0;
        }
        int count = 0;
        if (commentary != null) {
            for (Commentary c : commentary) {
                if ((c.type + "s").equals(type)) {
                    count++;
                }
            }
        }
        return count;
    }
}
