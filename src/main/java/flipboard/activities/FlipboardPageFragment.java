package flipboard.activities;

public class FlipboardPageFragment extends FlipboardFragment {
}
