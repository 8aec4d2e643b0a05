package flipboard.gui;

// States of the search view's input handling.
public enum FLSearchView$State {
    IDLE, SEARCHING, DELAYING, DONE
}
