package flipboard.activities;

public interface FlipboardActivity$OnBackPressedListener {
    /** Returns true when the press was consumed. */
    boolean onBackPressed();
}
