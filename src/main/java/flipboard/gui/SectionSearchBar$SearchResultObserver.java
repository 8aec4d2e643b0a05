package flipboard.gui;

import flipboard.model.SearchResultCategory;

import java.util.List;

// Told by SectionSearchBar about the results of its query and about the query being cleared.
public interface SectionSearchBar$SearchResultObserver {
    void onSearchResults(List<SearchResultCategory> results, long displayTime);

    void onSearchCleared(long displayTime);

    void refreshVerticals();
}
