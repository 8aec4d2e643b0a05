/*
 * Gives the login-button binder access to the presenter, and through it the activity.
 */
package flipboard.gui.section;

public class ProfilePresenter$AccountLoginViewClickHandler {
   final ProfilePresenter presenter;

   protected ProfilePresenter$AccountLoginViewClickHandler(ProfilePresenter presenter) {
      this.presenter = presenter;
   }
}
