package flipboard.gui;

// Inputs the search view handles in handleInput.
public enum FLSearchView$Input {
    TEXT_CHANGED, SEARCH_COMPLETE, SEARCH_RESULTS, SEARCH_ONE_RESULT, LOCAL_SEARCH_COMPLETE, DELAY_TIMER_FIRED, ENTER_PRESSED
}
