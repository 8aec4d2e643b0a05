package flipboard.model;

/**
 * A topic or vertical to build a board from.
 */
public class TopicInfo {
    public String title;
    public String feedType;
    public String remoteid;
}
