package flipboard.model;

/**
 * A profile metric: type is "articles", "magazineCount", "follower" or "favorite"; value is the
 * display text and raw the number.
 */
public class Metric {
    public String type;
    public String displayName;
    public String value;
    public int raw;
}
