package flipboard.model;

/**
 * The plain answer of a server request.
 */
public class FlapObjectResult {
    public boolean success;
}
