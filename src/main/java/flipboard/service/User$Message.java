package flipboard.service;

/**
 * What changed, as User tells its observers.
 */
public enum User$Message {
    MAGAZINES_CHANGED
}
