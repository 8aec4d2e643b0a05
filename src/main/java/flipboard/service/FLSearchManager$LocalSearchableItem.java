/*
 * Turns the user's own account, a section or a magazine into a search result row. Each constructor
 * passes a title, id, feed type and service to init, which also stores the lower-cased title as
 * searchableText for matching.
 */
package flipboard.service;

import flipboard.model.Magazine;
import flipboard.model.SearchResultItem;

// A search result made from the user's own account, section or magazine; searchableText is its lower-cased title.
public class FLSearchManager$LocalSearchableItem extends SearchResultItem {
    public String searchableText;

    public FLSearchManager$LocalSearchableItem(Account account) {
        // Needs userInfo and its profileSection to be set; the row carries the profile section's
        // id with the feed type "profile".
        init(account.getName(), account.userInfo.profileSection.remoteid, "profile", "flipboard");
    }

    public FLSearchManager$LocalSearchableItem(Section section) {
        init(section.getTitle(), section.tocSection.remoteid, "section", section.getService());
    }

    public FLSearchManager$LocalSearchableItem(Magazine magazine) {
        init(magazine.title, magazine.remoteid, "magazine", "flipboard");
    }

    private void init(String title, Object remoteid, String feedType, String service) {
        this.title = title;
        this.remoteid = remoteid;
        this.feedType = feedType;
        this.service = service;
        // A null title becomes an empty string, so matching never sees null; lower-casing uses the
        // default locale.
        this.searchableText = title != null ? title.toLowerCase() : "";
    }
}
