package flipboard.gui.section;

import android.view.LayoutInflater;
import android.view.View;

import flipboard.activities.FlipboardActivity;

class ProfilePresenter$2 implements Runnable {
   final ProfilePresenter presenter;

   ProfilePresenter$2(ProfilePresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public void run() {
      FlipboardActivity activity = this.presenter.activity;
      // No activity means nothing to inflate with. New content is built before the container is
      // cleared, so the old view stays until its replacement exists.
      if(activity != null) {
         View content = this.presenter.buildContent(LayoutInflater.from(activity), this.presenter.container);
         this.presenter.container.removeAllViews();
         this.presenter.container.addView(content);
      }

   }
}
