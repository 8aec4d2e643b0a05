/*
 * Connects an ItemActionBar's inflated child views to its fields and attaches click handlers.
 * ButterKnife's Finder looks up each view by id in the source and casts it to the field's type.
 * The four clickable views are also recorded on the unbinder. Share, comment text and activity
 * text clicks each call a single bar method. The like listener carries its own logic: with simple
 * curation on and the item not yet liked, it offers a caption through a snackbar; in every other
 * case it toggles the like.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.activities.CaptionAddActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.comments.OverlappingFacePileView;
import flipboard.util.ColorFilterUtil;
import flipboard.util.SocialHelper;

public class ItemActionBar$$ViewBinder<T extends ItemActionBar> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T t, Object source) {
        // Created before any lookup so that each clickable view can be recorded on it as soon as
        // it is bound.
        ItemActionBar$$ViewBinder$InnerUnbinder<T> unbinder = new ItemActionBar$$ViewBinder$InnerUnbinder<>(t);
        t.flipButton = (FLChameleonImageView) finder.castView((View) finder.findRequiredView(source, R.id.flipButton, "field 'flipButton'"), R.id.flipButton, "field 'flipButton'");
        // One lookup serves both the field and its click listener, which is why the description
        // names both.
        View view = (View) finder.findRequiredView(source, R.id.shareButton, "field 'shareButton' and method 'onShareClicked'");
        t.shareButton = (FLChameleonImageView) finder.castView(view, R.id.shareButton, "field 'shareButton'");
        unbinder.shareButton = view;
        view.setOnClickListener(new ShareClickListener(this, t));
        view = (View) finder.findRequiredView(source, R.id.socialLikeButton, "field 'likeButton' and method 'onSocialLikeClick'");
        t.likeButton = (FLChameleonImageView) finder.castView(view, R.id.socialLikeButton, "field 'likeButton'");
        unbinder.likeButton = view;
        view.setOnClickListener(new LikeClickListener(this, t));
        view = (View) finder.findRequiredView(source, R.id.socialCommentStaticText, "field 'commentTextView' and method 'onSocialCommentClick'");
        t.commentTextView = (FLStaticTextView) finder.castView(view, R.id.socialCommentStaticText, "field 'commentTextView'");
        unbinder.commentTextView = view;
        view.setOnClickListener(new CommentTextClickListener(this, t));
        t.commentIconView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.socialCommentIcon, "field 'commentIconView'"), R.id.socialCommentIcon, "field 'commentIconView'");
        // The activity line and the comment text both open the social card through
        // onSocialCommentClick.
        view = (View) finder.findRequiredView(source, R.id.socialActivityText, "field 'activityTextView' and method 'onSocialCommentClick'");
        t.activityTextView = (FLTextView) finder.castView(view, R.id.socialActivityText, "field 'activityTextView'");
        unbinder.activityTextView = view;
        view.setOnClickListener(new ActivityTextClickListener(this, t));
        t.actionItemsContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.actionItemsContainerView, "field 'actionItemsContainer'"), R.id.actionItemsContainerView, "field 'actionItemsContainer'");
        t.overlappingFacePileView = (OverlappingFacePileView) finder.castView((View) finder.findRequiredView(source, R.id.facepileView, "field 'overlappingFacePileView'"), R.id.facepileView, "field 'overlappingFacePileView'");
        t.socialTextView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.socialStaticText, "field 'socialTextView'"), R.id.socialStaticText, "field 'socialTextView'");
        return unbinder;
    }

    /**
     * DebouncingOnClickListener is ButterKnife's base for click handlers that drop repeat clicks
     * arriving in quick succession; subclasses put their work in doClick.
     */
    static class ShareClickListener extends DebouncingOnClickListener {
        final ItemActionBar bar;

        ShareClickListener(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
            this.bar = bar;
        }

        @Override
        public final void doClick(View view) {
            bar.onShareClicked();
        }
    }

    static class LikeClickListener extends DebouncingOnClickListener {
        final ItemActionBar$$ViewBinder binder;
        final ItemActionBar bar;

        LikeClickListener(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
            this.binder = binder;
            this.bar = bar;
        }

        @Override
        public final void doClick(View likeButton) {
            // The bar is captured in a final local so the anonymous snackbar callback and action
            // below can reach it after this method returns.
            final ItemActionBar actionBar = this.bar;
            final FlipboardActivity context = (FlipboardActivity) actionBar.getContext();
            // The snackbar path runs only for an unliked item in simple curation mode; unliking,
            // or any tap with simple curation off, goes to toggleLike instead.
            if (actionBar.useSimpleCuration && !actionBar.item.getPrimaryItem().isLiked()) {
                final int accentColor = actionBar.getResources().getColor(R.color.gray_dark);
                // The snackbar is anchored to the window's content view and uses the long
                // duration.
                final Snackbar snackbar = Snackbar.make(actionBar.getRootView().findViewById(android.R.id.content), actionBar.getResources().getString(R.string.add_caption_nana), Snackbar.LENGTH_LONG);
                // On every dismissal except a tap on the action button (timeout, swipe,
                // replacement), the item is liked with an empty caption.
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public final void onDismissed(Snackbar transientBottomBar, int event) {
                        if (event != DISMISS_EVENT_ACTION) {
                            SocialHelper.likeWithCaption((FlipboardActivity) actionBar.getContext(), "", actionBar.section, actionBar.item);
                        }
                    }
                });

                // Tapping the action opens the caption screen with the section's remote id and the
                // item id, and the dismissal that follows skips the empty-caption like.
                snackbar.setAction(actionBar.getResources().getString(R.string.sure_caption_nana), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent captionIntent = new Intent(actionBar.getContext(), CaptionAddActivity.class);
                        captionIntent.putExtra("sid", actionBar.section.tocSection.remoteid);
                        captionIntent.putExtra("item_id", actionBar.item.getIdString());
                        // overridePendingTransition(0, 0) makes the caption screen appear with no
                        // animation.
                        actionBar.getContext().startActivity(captionIntent);
                        ((FlipboardActivity) actionBar.getContext()).overridePendingTransition(0, 0);
                    }
                });

                ((TextView) snackbar.getView().findViewById(R.id.snackbar_action)).setTextColor(accentColor);
                // The snackbar's background, text color, gravity and leading icon are restyled
                // before it is shown.
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.snackbar_button_background);
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                // The text view is looked up by id and may be absent, so styling it is skipped
                // when the lookup returns null.
                if (textView != null) {
                    textView.setTextColor(accentColor);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    Drawable d = actionBar.getResources().getDrawable(R.drawable.icn_caption_snack);
                    if (d != null) {
                        // The icon is tinted with a filter built from the gray color resource
                        // before it is placed to the left of the text.
                        d.setColorFilter(ColorFilterUtil.createColorFilter(R.color.gray_dark));
                        textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                        textView.setCompoundDrawablePadding(actionBar.getResources().getDimensionPixelOffset(R.dimen.itemactionbar_h_padding));
                    }
                }
                // show is called only after all styling is done, so the snackbar first appears
                // already styled.
                snackbar.show();
            } else {
                // Toggling covers both directions: it unlikes an already liked item and likes one
                // outside simple curation.
                SocialHelper.toggleLike(actionBar.item, context, actionBar.section);
            }
        }
    }

    static class CommentTextClickListener extends DebouncingOnClickListener {
        final ItemActionBar bar;

        CommentTextClickListener(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
            this.bar = bar;
        }

        @Override
        public final void doClick(View view) {
            bar.onSocialCommentClick();
        }
    }

    static class ActivityTextClickListener extends DebouncingOnClickListener {
        final ItemActionBar bar;

        ActivityTextClickListener(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
            this.bar = bar;
        }

        @Override
        public final void doClick(View view) {
            bar.onSocialCommentClick();
        }
    }
}
