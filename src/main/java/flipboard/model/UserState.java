package flipboard.model;

import flipboard.service.Account;

import java.util.List;

/**
 * The signed-in user as the server reports it.
 */
public class UserState {
    public String uid;
    public boolean emailConfirmed;
    public Account account;
    public List<Magazine> magazines;
}
