package flipboard.gui.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.comments.OverlappingFacePileView;

/**
 * Assigns the bar's view fields from the layout and attaches click handlers. findRequiredView
 * fails on a missing id, so the layout must contain every id used here.
 */
public class ItemActionBar$$ViewBinder<T extends ItemActionBar> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T t, Object source) {
        // Created first so each clickable view can be recorded in it as soon as it is found.
        ItemActionBar$$ViewBinder$InnerUnbinder<T> unbinder = new ItemActionBar$$ViewBinder$InnerUnbinder<>(t);
        t.flipButton = (FLChameleonImageView) finder.castView((View) finder.findRequiredView(source, R.id.flipButton, "field 'flipButton'"), R.id.flipButton, "field 'flipButton'");
        View view = (View) finder.findRequiredView(source, R.id.shareButton, "field 'shareButton' and method 'onShareClicked'");
        t.shareButton = (FLChameleonImageView) finder.castView(view, R.id.shareButton, "field 'shareButton'");
        unbinder.shareButton = view;
        // Share button handler. The like button uses the caption-or-like handler, and the comment
        // text and activity line both lead to onSocialCommentClick.
        view.setOnClickListener(new ItemActionBar$$ViewBinder$1(this, t));
        view = (View) finder.findRequiredView(source, R.id.socialLikeButton, "field 'likeButton' and method 'onSocialLikeClick'");
        t.likeButton = (FLChameleonImageView) finder.castView(view, R.id.socialLikeButton, "field 'likeButton'");
        unbinder.likeButton = view;
        view.setOnClickListener(new ItemActionBar$$ViewBinder$2(this, t));
        view = (View) finder.findRequiredView(source, R.id.socialCommentStaticText, "field 'commentTextView' and method 'onSocialCommentClick'");
        t.commentTextView = (FLStaticTextView) finder.castView(view, R.id.socialCommentStaticText, "field 'commentTextView'");
        unbinder.commentTextView = view;
        view.setOnClickListener(new ItemActionBar$$ViewBinder$3(this, t));
        // Views without a click handler are only assigned, not recorded in the unbinder.
        t.commentIconView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.socialCommentIcon, "field 'commentIconView'"), R.id.socialCommentIcon, "field 'commentIconView'");
        view = (View) finder.findRequiredView(source, R.id.socialActivityText, "field 'activityTextView' and method 'onSocialCommentClick'");
        t.activityTextView = (FLTextView) finder.castView(view, R.id.socialActivityText, "field 'activityTextView'");
        unbinder.activityTextView = view;
        view.setOnClickListener(new ItemActionBar$$ViewBinder$4(this, t));
        t.actionItemsContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.actionItemsContainerView, "field 'actionItemsContainer'"), R.id.actionItemsContainerView, "field 'actionItemsContainer'");
        t.overlappingFacePileView = (OverlappingFacePileView) finder.castView((View) finder.findRequiredView(source, R.id.facepileView, "field 'overlappingFacePileView'"), R.id.facepileView, "field 'overlappingFacePileView'");
        t.socialTextView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.socialStaticText, "field 'socialTextView'"), R.id.socialStaticText, "field 'socialTextView'");
        return unbinder;
    }
}
