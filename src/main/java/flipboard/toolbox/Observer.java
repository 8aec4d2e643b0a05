package flipboard.toolbox;

/**
 * Hears changes of an observed object: sender is the object, message what changed.
 */
public interface Observer {
    void update(Object sender, Object message, Object data);
}
