/*
 * A search result row model. feedType, compared against the FEED_TYPE_* strings, tells what kind
 * of row it is, and topicList nests further rows.
 */
package flipboard.model;

import java.util.List;

/**
 * One search result row; feedType tells rows apart (the FEED_TYPE_* values).
 */
public class SearchResultItem {
    public static final String FEED_TYPE_AUTO_SUGGEST = "autosuggest";
    public static final String FEED_TYPE_MORE = "more";
    public static final String FEED_TYPE_COLLAPSED = "collapsed";
    public static final String FEED_TYPE_LOADING = "loading";
    public static final String FEED_TYPE_HEADER_SUB = "header_sub";
    public static final String FEED_TYPE_HEADER_TOP = "header_top";
    public static final String FEED_TYPE_TOPIC = "topic";
    public static final String FEED_TYPE_TOP_RESULT = "top_result";
    public static final String FEED_TYPE_3RD_PARTY_RESULT = "3rd_party_result";

    public String feedType;
    /**
     * Declared as Object so Gson can fill it with a string, a number (as Double) or a map,
     * depending on the JSON.
     */
    public Object remoteid;
    public String title;
    public String category;
    public String categoryTitle;
    public String categoryList;
    public float categoryWeight;
    public float categoryListWeight;
    public String service;
    public String bannerColor;
    public List<SearchResultItem> topicList;
}
