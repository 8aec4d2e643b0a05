package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder<T extends ProfilePresenter$AccountLoginViewClickHandler> implements ViewBinder<T> {
   @Override
   public final Unbinder bind(Finder finder, T target, Object source) {
      ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder<T> unbinder = new ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder<>(target);
      // findRequiredView fails when the id is missing from source, so the login layout must
      // contain both buttons. The quoted text names the handler method for that failure message.
      unbinder.createAccountButton = (View)finder.findRequiredView(source, 2131886504, "method \'onClickCreateAccount\'");
      unbinder.createAccountButton.setOnClickListener(new ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$1(this, target));
      unbinder.loginButton = (View)finder.findRequiredView(source, 2131886505, "method \'onClickLogin\'");
      unbinder.loginButton.setOnClickListener(new ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$2(this, target));
      return unbinder;
   }
}
