package flipboard.gui.section;

class ProfilePresenter$1$1 implements Runnable {
   final ProfilePresenter$1 resultListener;

   ProfilePresenter$1$1(ProfilePresenter$1 resultListener) {
      this.resultListener = resultListener;
   }

   @Override
   public void run() {
      // Runs after the delay and tells the grid that a magazine was created.
      this.resultListener.presenter.gridComponent.onMagazineCreated();
   }
}
