package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.ActivityUtil;

class ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$2 extends DebouncingOnClickListener {
   final ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder binder;
   final ProfilePresenter$AccountLoginViewClickHandler target;

   ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$2(ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder binder, ProfilePresenter$AccountLoginViewClickHandler target) {
      this.binder = binder;
      this.target = target;
   }

   /**
    * Bound to loginButton. DebouncingOnClickListener drops rapid repeat clicks. It opens login
    * with true, unlike the create-account button's false.
    */
   @Override
   public final void doClick(View view) {
      ActivityUtil.openLogin(this.target.presenter.activity, true, "profile");
   }
}
