package flipboard.service;

import flipboard.model.TocSection;
import flipboard.model.UserService;

/**
 * The user's account on a service ("flipboard" for the app's own account).
 */
public class Account {
    public String service = "flipboard";
    public String name;
    public String username;
    public String profileImage;
    public UserService userService;
    public UserInfo userInfo;

    public static class UserInfo {
        public TocSection profileSection;
    }

    public String getName() {
        return name;
    }

    /** The profile image url. */
    public String getIcon() {
        return profileImage;
    }
}
