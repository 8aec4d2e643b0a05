/*
 * Builds its three children in code, in this order: a like button, a face pile and an empty
 * message. The likers list fills the face pile without the current user, whose like shows instead
 * as the leading avatar through setLiked. updateLikeViews then marks the button and shows the
 * message only when there is no like at all. item, activity and section are public and must be set
 * before a tap or updateLikeViews.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.Author;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

// The social card's like row: a like button, the likers' faces (the user's first when liked) or a message.
public class SocialCardLikeView extends LinearLayout {
    public FeedItem item;
    public FlipboardActivity activity;
    public Section section;
    public final OverlappingFacePileView facePile;
    private final ImageView likeButton;
    private final TextView emptyMessageView;
    private final List<Author> otherLikers = new ArrayList<>();

    public SocialCardLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        likeButton = new ImageView(context);
        likeButton.setImageResource(R.drawable.icn_like);
        // Right padding of half the icon's width: a 48 px wide icon gets 24 px.
        likeButton.setPadding(0, 0, likeButton.getDrawable().getIntrinsicWidth() / 2, 0);
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The public fields are read at tap time, not when the view is built.
                SocialHelper.toggleLike(item, activity, section);
            }
        });
        facePile = new OverlappingFacePileView(context, null);
        emptyMessageView = new TextView(context);
        addView(likeButton);
        addView(facePile);
        addView(emptyMessageView);
    }

    // The user's own like shows as the leading face, so it is left out here.
    public void setFacePileViewObjects(List<Author> likers) {
        otherLikers.clear();
        for (Author liker : likers) {
            // Likers without a userid are kept.
            if (liker.userid == null || !liker.userid.equals(FlipboardManager.instance.user.uid)) {
                otherLikers.add(liker);
            }
        }
        // The face pile copies otherLikers, so the next clear does not empty it.
        facePile.setFacePileList(otherLikers);
    }

    public void setLiked(FeedItem primary) {
        // The flag comes from the given item, while updateLikeViews reads item's primary item.
        facePile.setDisplayUserAvatar(primary.isLiked());
        updateLikeViews();
    }

    public void setPersonalizedEmptyMessage(String message) {
        emptyMessageView.setText(message);
    }

    public void updateLikeViews() {
        boolean liked = item.getPrimaryItem().isLiked();
        likeButton.setSelected(liked);
        // The message shows only when the user has not liked the item and no one else has.
        emptyMessageView.setVisibility(liked || !otherLikers.isEmpty() ? GONE : VISIBLE);
    }
}
