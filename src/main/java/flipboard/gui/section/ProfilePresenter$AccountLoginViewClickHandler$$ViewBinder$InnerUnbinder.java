/*
 * Holds the two views wired by the login view binder and clears their click listeners when
 * unbound. It also drops the target reference, so the handler and its presenter are no longer
 * reachable through these views.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;

public class ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder<T extends ProfilePresenter$AccountLoginViewClickHandler> implements Unbinder {
   View createAccountButton;
   View loginButton;
   private T target;

   protected ProfilePresenter$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder(T target) {
      this.target = target;
   }

   @Override
   public void unbind() {
      // Detach each listener before dropping the view reference. Call this at most once, because a
      // second call would dereference the fields already set to null.
      createAccountButton.setOnClickListener(null);
      createAccountButton = null;
      loginButton.setOnClickListener(null);
      loginButton = null;
      target = null;
   }
}
