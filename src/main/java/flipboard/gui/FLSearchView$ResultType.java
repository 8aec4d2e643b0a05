package flipboard.gui;

// Kinds of search results, logged by name.
public enum FLSearchView$ResultType {
    more_results, initial_search, third_party_search
}
