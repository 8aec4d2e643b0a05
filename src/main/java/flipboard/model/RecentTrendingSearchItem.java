package flipboard.model;

/**
 * A row of the recent/trending searches list.
 */
public class RecentTrendingSearchItem {
    public static final String TYPE_RECENT = "recent";
    public static final String TYPE_TRENDING = "trending";

    public String itemText;
    public boolean isHeaderTitle;
    public String type;
}
