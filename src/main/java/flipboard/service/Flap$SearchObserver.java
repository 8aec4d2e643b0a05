/*
 * Search callbacks; FLSearchManager passes the observer itself first, then the query.
 */
package flipboard.service;

public interface Flap$SearchObserver {
    void onSearchComplete(Object... args);

    void onSearchResults(Object... args);

    void onSearchResult(Object... args);
}
