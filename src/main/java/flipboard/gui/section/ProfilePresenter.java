/*
 * Builds and maintains the profile screen. createView wraps the content from buildContent in a
 * FrameLayout. buildContent picks between two layouts. With a "flipboard" account it inflates a
 * magazine grid under either a confirm-email header or a metric bar with description. Without one
 * it inflates a login layout whose buttons are bound through ButterKnife. Registered observers
 * either rebuild the whole content or just refresh the grid, both on the UI thread. createView
 * must therefore run before they fire, since ContentRebuilder uses container. Metric taps and
 * magazine selection open other screens. A successful create-magazine result refreshes the grid
 * after a delay.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLTextView;
import flipboard.gui.MetricBar;
import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.gui.section.component.MagazineGridComponent$OnMagazineSelectedListener;
import flipboard.gui.section.component.MagazineGridComponent$SelectionMode;
import flipboard.gui.section.component.MetricBarComponent;
import flipboard.gui.section.component.MetricBarComponent$OnMetricClickListener;
import flipboard.gui.section.header.ConfirmEmailHeaderView;
import flipboard.model.Magazine;
import flipboard.model.Metric;
import flipboard.model.UserService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.JavaUtil;
import flipboard.util.ActivityUtil;

import java.util.List;

public class ProfilePresenter implements MagazineGridComponent$OnMagazineSelectedListener, MetricBarComponent$OnMetricClickListener {
    FrameLayout container;
    FlipboardActivity activity;
    /**
     * Returned by getPages to MetricBarComponent; onMetricClick switches on the same four type
     * strings.
     */
    private static final List<String> metricTypes = JavaUtil.asList(new String[]{"articles", "magazineCount", "follower", "favorite"});
    /**
     * Set only by buildContent on the account branch; a later login-layout rebuild leaves the
     * previous value in place.
     */
    MagazineGridComponent gridComponent;
    private ProfilePresenter$SectionsAndAccountObserver sectionsObserver = new ProfilePresenter$SectionsAndAccountObserver(this);
    private ProfilePresenter$UserObserver userObserver = new ProfilePresenter$UserObserver(this);

    public ProfilePresenter(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    /**
     * Must be paired with unregisterObservers, since the manager and the user keep references to
     * these observers and hence to the presenter and activity.
     */
    public final void registerObservers() {
        FlipboardManager.instance.addObserver(this.sectionsObserver);
        FlipboardManager.instance.user.addObserver(this.userObserver);
    }

    public final void unregisterObservers() {
        FlipboardManager.instance.removeObserver(this.sectionsObserver);
        FlipboardManager.instance.user.removeObserver(this.userObserver);
    }

    /**
     * The container outlives rebuilds: ContentRebuilder swaps its single child. Callers should
     * keep the returned view.
     */
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.container = new FrameLayout(this.activity);
        this.container.addView(buildContent(layoutInflater, viewGroup));
        return this.container;
    }

    /**
     * Shared by createView and ContentRebuilder. Inflating with attachToRoot false gives the
     * content the parent's layout params but leaves adding it to the caller.
     */
    final View buildContent(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        User user = FlipboardManager.instance.user;
        Account account = user.getAccount("flipboard");
        View content;
        if (account != null) {
            content = layoutInflater.inflate(R.layout.profile_account, viewGroup, false);
            this.gridComponent = new MagazineGridComponent((FLDynamicGridView) content.findViewById(R.id.profile_magazine_grid));
            this.gridComponent.onMagazineSelectedListener = this;
            View view;
            // When the email is unconfirmed, the confirm header replaces the metric header, so no
            // metrics are loaded. The header is inflated without a parent because the grid places
            // it through setHeaderView.
            if (ConfirmEmailHeaderView.shouldShow(user)) {
                view = layoutInflater.inflate(R.layout.profile_confirm_email_header, null);
                ((ConfirmEmailHeaderView) view.findViewById(R.id.confirm_email_header)).setActivity(this.activity);
            } else {
                View header = layoutInflater.inflate(R.layout.profile_header, null);
                new MetricBarComponent((MetricBar) header.findViewById(R.id.profile_metric_bar), 4, this).loadMetrics(user.uid);
                FLTextView description = (FLTextView) header.findViewById(R.id.profile_description);
                UserService userService = account.userService;
                // A missing userService leaves the description empty rather than failing.
                if (userService != null) {
                    description.setText(userService.description);
                }
                view = header;
            }
            this.gridComponent.setHeaderView(view);
        } else {
            content = layoutInflater.inflate(R.layout.profile_login, viewGroup, false);
            // Two bindings on the same view: one for the presenter's own annotated members, then
            // one for the login and create-account button clicks.
            ButterKnife.bind(this, content);
            // With EnableSuggestedFollows off this view takes no space.
            if (!FlipboardManager.instance.getConfig().EnableSuggestedFollows) {
                content.findViewById(R.id.profile_suggested_follows).setVisibility(View.GONE);
            }
            ButterKnife.bind(new ProfilePresenter$AccountLoginViewClickHandler(this), content);
        }
        // This runs after either branch, so the grid gets the user's current magazines straight
        // away, with selection disabled.
        if (this.gridComponent != null) {
            this.gridComponent.setMagazines(user.getMagazines(), true, MagazineGridComponent$SelectionMode.DISABLED);
        }
        return content;
    }

    @Override // flipboard.gui.section.component.MetricBarComponent$OnMetricClickListener
    public final List<String> getPages() {
        return metricTypes;
    }

    @Override // flipboard.gui.section.component.MetricBarComponent$OnMetricClickListener
    public final void onMetricClick(Metric metric) {
        User user = FlipboardManager.instance.user;
        if (!user.isAnonymous()) {
            switch (metric.type) {
                case "articles":
                    ActivityUtil.showArticles((Context) this.activity, "profile");
                    return;
                case "magazineCount":
                    // Stays on this screen and scrolls the grid; there is nothing to scroll on the
                    // login layout.
                    if (this.gridComponent != null) {
                        this.gridComponent.scrollToMagazines();
                        return;
                    }
                    return;
                case "follower":
                    Account account = user.getAccount("flipboard");
                    if (user.uid != null) {
                        // metric.raw is passed along with the account name.
                        ActivityUtil.showFollowers(this.activity, user.uid, account.getName(), metric.raw, "profile");
                        return;
                    }
                    return;
                case "favorite":
                    if (user.uid != null) {
                        ActivityUtil.showFavorites(this.activity, user.uid, "profile");
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override // flipboard.gui.section.component.MagazineGridComponent$OnMagazineSelectedListener
    public final void onMagazineSelected(Magazine magazine) {
        ActivityUtil.openMagazine(this.activity, magazine, "profile");
    }

    @Override // flipboard.gui.section.component.MagazineGridComponent$OnMagazineSelectedListener
    public final void onCreateMagazine() {
        // 19632 must equal the request code checked in CreateMagazineResultListener, or the grid never hears
        // of the new magazine.
        ActivityUtil.showCreateMagazine(this.activity, "profile", false, null, null, 19632, new CreateMagazineResultListener(this));
    }

    /**
     * Registered with the activity through showCreateMagazine. It filters results by request code
     * and result code before touching the grid.
     */
    static class CreateMagazineResultListener implements FlipboardActivity$ActivityResultListener {
        final ProfilePresenter presenter;

        CreateMagazineResultListener(ProfilePresenter presenter) {
            this.presenter = presenter;
        }

        // Updates the grid shortly after a magazine was created successfully.
        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // A cancelled or failed creation leaves the grid untouched. The update runs 400 ms later
            // on the container.
            if(requestCode == 19632 && resultCode == Activity.RESULT_OK) {
                this.presenter.container.postDelayed(new MagazineCreatedNotifier(this), 400L);
            }

        }

        static class MagazineCreatedNotifier implements Runnable {
            final CreateMagazineResultListener resultListener;

            MagazineCreatedNotifier(CreateMagazineResultListener resultListener) {
                this.resultListener = resultListener;
            }

            @Override
            public void run() {
                // Dereferences gridComponent directly. It relies on the grid created when
                // onCreateMagazine was reachable, which is only through the account layout.
                this.resultListener.presenter.gridComponent.onMagazineCreated();
            }
        }
    }

    /**
     * Swaps in freshly built content while keeping the same container. This is why the view
     * returned by createView stays valid across account changes.
     */
    static class ContentRebuilder implements Runnable {
        final ProfilePresenter presenter;

        ContentRebuilder(ProfilePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            FlipboardActivity activity = this.presenter.activity;
            if(activity != null) {
                // The new content is built before the old is removed, with the container as the
                // parent for layout params, so the container is never left empty mid-build.
                View content = this.presenter.buildContent(LayoutInflater.from(activity), this.presenter.container);
                this.presenter.container.removeAllViews();
                this.presenter.container.addView(content);
            }

        }
    }
}
