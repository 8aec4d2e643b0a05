package flipboard.model;

/**
 * The user's profile on a service.
 */
public class UserService {
    public String service;
    public String description;
}
