package flipboard.util;

/**
 * Receives one value.
 */
public interface Callback<T> {
    void call(T value);
}
