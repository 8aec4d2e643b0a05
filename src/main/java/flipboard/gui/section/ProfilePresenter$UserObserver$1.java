package flipboard.gui.section;

import flipboard.gui.section.component.MagazineGridComponent$SelectionMode;
import flipboard.service.User;

class ProfilePresenter$UserObserver$1 implements Runnable {
   final ProfilePresenter$UserObserver observer;
   final User user;

   ProfilePresenter$UserObserver$1(ProfilePresenter$UserObserver observer, User user) {
      this.observer = observer;
      this.user = user;
   }

   @Override
   public void run() {
      // Runs on the UI thread. gridComponent is null until the account layout has been built, and
      // magazine changes are ignored until then.
      if(this.observer.presenter.gridComponent != null) {
         this.observer.presenter.gridComponent.setMagazines(this.user.getMagazines(), true, MagazineGridComponent$SelectionMode.DISABLED);
      }

   }
}
