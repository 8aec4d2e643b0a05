package flipboard.gui.section;

import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.toolbox.Observer;

class ProfilePresenter$UserObserver implements Observer {
   final ProfilePresenter presenter;

   ProfilePresenter$UserObserver(ProfilePresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void update(Object sender, Object message, Object data) {
      // The sender is taken as the User that changed. Its magazines are read later, on the UI
      // thread, not now.
      User user = (User)sender;
      if((User$Message)message == User$Message.MAGAZINES_CHANGED) {
         FlipboardManager.instance.runOnUiThread(new ProfilePresenter$UserObserver$1(this, user));
      }

   }
}
