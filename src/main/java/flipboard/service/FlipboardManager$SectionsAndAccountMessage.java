package flipboard.service;

/**
 * What changed, as FlipboardManager tells its observers.
 */
public enum FlipboardManager$SectionsAndAccountMessage {
    FLIPBOARD_ACCOUNT_CREATED,
    FLIPBOARD_ACCOUNT_UPDATED
}
