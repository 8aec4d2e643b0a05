package flipboard.service;

/**
 * How the root screen is laid out (preference "root_screen_style").
 */
public enum FlipboardManager$RootScreenStyle {
    CLASSIC,
    TAB
}
