package flipboard.model;

/**
 * Configuration of a content service.
 */
public class ConfigService {
    public String id;
    public String subsectionMethodName;
}
