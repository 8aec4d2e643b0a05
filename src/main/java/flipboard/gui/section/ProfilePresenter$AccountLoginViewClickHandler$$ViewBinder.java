/*
 * Wires the logged-out profile layout's two buttons to login actions for an
 * AccountLoginViewClickHandler. bind looks up both views in the source and attaches one click
 * listener to each. It stores the views in an InnerUnbinder so the caller can detach them later.
 * Both listeners reach the activity through the handler's presenter and differ only in the boolean
 * passed to ActivityUtil.openLogin.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.util.ActivityUtil;

public class ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder<T extends ProfilePresenter$AccountLoginViewClickHandler> implements ViewBinder<T> {
   @Override
   public final Unbinder bind(Finder finder, T target, Object source) {
      ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder<T> unbinder = new ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder<>(target);
      // findRequiredView throws if the id is absent from the inflated layout; the string names the
      // binding in that error message.
      unbinder.createAccountButton = finder.findRequiredView(source, R.id.create_account_button, "method \'onClickCreateAccount\'");
      unbinder.createAccountButton.setOnClickListener(new CreateAccountClickListener(this, target));
      unbinder.loginButton = finder.findRequiredView(source, R.id.login_button, "method \'onClickLogin\'");
      unbinder.loginButton.setOnClickListener(new LoginClickListener(this, target));
      return unbinder;
   }

   /**
    * DebouncingOnClickListener drops rapid repeated taps, so a double tap opens the login screen
    * only once.
    */
   static class CreateAccountClickListener extends DebouncingOnClickListener {
      final ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder binder;
      final ProfilePresenter$AccountLoginViewClickHandler target;

      CreateAccountClickListener(ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder binder, ProfilePresenter$AccountLoginViewClickHandler target) {
         this.binder = binder;
         this.target = target;
      }

      @Override
      public final void doClick(View view) {
         // Passes false, whereas the login button passes true; both tag the request with
         // "profile".
         ActivityUtil.openLogin(this.target.presenter.activity, false, "profile");
      }
   }

   static class LoginClickListener extends DebouncingOnClickListener {
      final ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder binder;
      final ProfilePresenter$AccountLoginViewClickHandler target;

      LoginClickListener(ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder binder, ProfilePresenter$AccountLoginViewClickHandler target) {
         this.binder = binder;
         this.target = target;
      }

      @Override
      public final void doClick(View view) {
         ActivityUtil.openLogin(this.target.presenter.activity, true, "profile");
      }
   }
}
