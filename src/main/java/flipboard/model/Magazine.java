package flipboard.model;

/**
 * A magazine of the user.
 */
public class Magazine {
    public String remoteid;
    public String title;
    public String description;
    public String imageURL;
}
