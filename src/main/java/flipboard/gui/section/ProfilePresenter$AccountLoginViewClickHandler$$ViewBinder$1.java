package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.ActivityUtil;

class ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$1 extends DebouncingOnClickListener {
   final ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder binder;
   final ProfilePresenter$AccountLoginViewClickHandler target;

   ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$1(ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder binder, ProfilePresenter$AccountLoginViewClickHandler target) {
      this.binder = binder;
      this.target = target;
   }

   /**
    * Bound to createAccountButton. DebouncingOnClickListener drops rapid repeat clicks. It opens
    * login with false, unlike the login button's true.
    */
   @Override
   public final void doClick(View view) {
      ActivityUtil.openLogin(this.target.presenter.activity, false, "profile");
   }
}
