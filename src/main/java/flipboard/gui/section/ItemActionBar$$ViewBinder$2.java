package flipboard.gui.section;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.activities.CaptionAddActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.util.ColorFilterUtil;
import flipboard.util.SocialHelper;

/**
 * Debounced like button handler. In simple curation, liking an unliked item first offers a caption
 * in a snackbar. Otherwise the like is toggled at once.
 */
class ItemActionBar$$ViewBinder$2 extends DebouncingOnClickListener {
    final ItemActionBar$$ViewBinder binder;
    final ItemActionBar bar;

    ItemActionBar$$ViewBinder$2(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
        this.binder = binder;
        this.bar = bar;
    }

    @Override
    public final void doClick(View p0) {
        final ItemActionBar actionBar = this.bar;
        final FlipboardActivity context = (FlipboardActivity) actionBar.getContext();
        // An item that is already liked skips the prompt and is unliked directly.
        if (actionBar.useSimpleCuration && !actionBar.item.getPrimaryItem().isLiked()) {
            final int accentColor = actionBar.getResources().getColor(R.color.gray_dark);
            final Snackbar snackbar = Snackbar.make(actionBar.getRootView().findViewById(android.R.id.content), actionBar.getResources().getString(R.string.add_caption_nana), 0);
            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public final void onDismissed(Snackbar transientBottomBar, int event) {
                    // 1: dismissed by the caption action
                    if (event != 1) {
                        // Any other dismissal still records the like, with an empty caption.
                        SocialHelper.likeWithCaption((FlipboardActivity) actionBar.getContext(), "", actionBar.section, actionBar.item);
                    }
                }
            });

            snackbar.setAction(actionBar.getResources().getString(R.string.sure_caption_nana), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caption screen gets the section's remote id and the item id, and opens
                    // without a transition animation.
                    Intent captionIntent = new Intent(actionBar.getContext(), CaptionAddActivity.class);
                    captionIntent.putExtra("sid", actionBar.section.tocSection.remoteid);
                    captionIntent.putExtra("item_id", actionBar.item.getIdString());
                    actionBar.getContext().startActivity(captionIntent);
                    ((FlipboardActivity) actionBar.getContext()).overridePendingTransition(0, 0);
                }
            });

            ((TextView) snackbar.getView().findViewById(R.id.snackbar_action)).setTextColor(accentColor);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.snackbar_button_background);
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            // Styling is skipped when the snackbar text view or the icon cannot be found.
            if (textView != null) {
                textView.setTextColor(accentColor);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                Drawable d = actionBar.getResources().getDrawable(R.drawable.icn_caption_snack);
                if (d != null) {
                    d.setColorFilter(ColorFilterUtil.createColorFilter(R.color.gray_dark));
                    textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    textView.setCompoundDrawablePadding(actionBar.getResources().getDimensionPixelOffset(R.dimen.itemactionbar_h_padding));
                }
            }
            snackbar.show();
        } else {
            SocialHelper.toggleLike(actionBar.item, context, actionBar.section);
        }
    }
}
