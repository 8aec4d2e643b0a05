package flipboard.gui.section;

import android.content.Intent;

import flipboard.activities.FlipboardActivity$ActivityResultListener;

class ProfilePresenter$1 implements FlipboardActivity$ActivityResultListener {
   final ProfilePresenter presenter;

   ProfilePresenter$1(ProfilePresenter presenter) {
      this.presenter = presenter;
   }

   // Updates the grid shortly after a magazine was created successfully.
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // -1 is Activity.RESULT_OK. A cancelled or failed creation leaves the grid untouched. The
      // update runs 400 ms later on the container.
      if(requestCode == 19632 && resultCode == -1) {
         this.presenter.container.postDelayed(new ProfilePresenter$1$1(this), 400L);
      }

   }
}
