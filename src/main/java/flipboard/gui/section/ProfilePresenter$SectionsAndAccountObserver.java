/*
 * Listens to FlipboardManager and rebuilds the profile view when the Flipboard account is created
 * or updated. Every other message is ignored.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.toolbox.Observer;

class ProfilePresenter$SectionsAndAccountObserver implements Observer {
   final ProfilePresenter presenter;

   ProfilePresenter$SectionsAndAccountObserver(ProfilePresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void update(Object sender, Object messageObject, Object data) {
      // The cast assumes FlipboardManager only ever sends SectionsAndAccountMessage values to its
      // observers.
      FlipboardManager$SectionsAndAccountMessage message = (FlipboardManager$SectionsAndAccountMessage)messageObject;
      if(message == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED || message == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED) {
         // Posting to the UI thread lets the notification come from any thread, because the
         // rebuild replaces views inside the container.
         FlipboardManager.instance.runOnUiThread(new ProfilePresenter.ContentRebuilder(this.presenter));
      }

   }
}
