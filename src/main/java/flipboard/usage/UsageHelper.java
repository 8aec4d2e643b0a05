package flipboard.usage;

import flipboard.model.SearchResultItem;
import flipboard.toolbox.usage.UsageEvent;

/**
 * Builds the usage events of common actions.
 */
public class UsageHelper {
    /** The user opened a search result; topResultSelected is 1 when it was the top result. */
    public static UsageEvent createSearchResultEvent(String query, SearchResultItem item, int topResultSelected) {
        return UsageEvent.create(UsageEvent.EventAction.navigate, UsageEvent.EventCategory.search)
                .set(UsageEvent.CommonEventData.search_term, query)
                .set(UsageEvent.CommonEventData.nav_from, "search")
                .set(UsageEvent.CommonEventData.section_id, item.remoteid)
                .set(UsageEvent.CommonEventData.type, item.feedType)
                .set("top_result_selected", topResultSelected);
    }
}
