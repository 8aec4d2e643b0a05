package flipboard.model;

/**
 * An ad placed on a page (FeedItem.flintAd).
 */
public class Ad {
}
