package flipboard.service;

import flipboard.model.FeedItem;

public class ItemUtil {
    // the item a social action is about
    public static FeedItem resolveItem(FeedItem item) {
        return item == null ? null : item.getPrimaryItem();
    }
}
