package flipboard.service;

import java.util.HashSet;
import java.util.List;

import flipboard.model.SearchResultItem;

// Told the matches of a search over the user's own account, sections and magazines.
public interface FLSearchManager$LocalSearchObserver {
    void onLocalSearchComplete(List<SearchResultItem> results, HashSet<String> resultIds);
}
