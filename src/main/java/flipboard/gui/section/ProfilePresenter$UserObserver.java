/*
 * Listens to the current User and refreshes the profile's magazine grid when the user's magazine
 * list changes. update filters the message and posts a MagazinesUpdater to the UI thread. That
 * updater reads the presenter's gridComponent when it runs, not when the message arrives.
 */
package flipboard.gui.section;

import flipboard.gui.section.component.MagazineGridComponent$SelectionMode;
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
      // The sender is the observed User, whose magazines are read later on the UI thread.
      User user = (User)sender;
      if((User$Message)message == User$Message.MAGAZINES_CHANGED) {
         FlipboardManager.instance.runOnUiThread(new MagazinesUpdater(this, user));
      }

   }

   static class MagazinesUpdater implements Runnable {
      final ProfilePresenter$UserObserver observer;
      final User user;

      MagazinesUpdater(ProfilePresenter$UserObserver observer, User user) {
         this.observer = observer;
         this.user = user;
      }

      @Override
      public void run() {
         // gridComponent stays null until buildContent inflates the account layout, so a change
         // that arrives first is skipped.
         if(this.observer.presenter.gridComponent != null) {
            this.observer.presenter.gridComponent.setMagazines(this.user.getMagazines(), true, MagazineGridComponent$SelectionMode.DISABLED);
         }

      }
   }
}
