/*
 * A person shown in a face pile, filled either from JSON or by copying an Account.
 */
package flipboard.model;

import flipboard.service.Account;

/**
 * A person shown in a face pile.
 */
public class Author {
    public String authorDisplayName;
    public String authorUsername;
    public String userid;
    public Image authorImage;

    public Author() {
    }

    /**
     * Copies the name and username; userid stays null. A profile image is stored only as smallURL,
     * which getSmallestAvailableUrl returns first.
     */
    public Author(Account account) {
        authorDisplayName = account.name;
        authorUsername = account.username;
        if (account.profileImage != null) {
            authorImage = new Image();
            authorImage.smallURL = account.profileImage;
        }
    }
}
