package flipboard.model;

import java.util.List;

/**
 * A category of search results; moreResult is the id that fetches more of it.
 */
public class SearchResultCategory {
    public String category;
    public String categoryTitle;
    public List<SearchResultItem> searchResultItems;
    public String moreResult;
    public boolean showLocalResultNext;
}
