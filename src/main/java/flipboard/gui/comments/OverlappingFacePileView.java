/*
 * Rebuilds its child ImageViews from scratch whenever the author list or the user-avatar flag
 * changes. Each face is a 24 dp square, loaded round from the author's smallest image or shown as
 * a name-based placeholder. Every face after the first is shifted left by a third of its size, so
 * it overlaps its neighbour.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.model.Author;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.List;

// A row of round avatars, each overlapping the one before; optionally led by the user's own.
public class OverlappingFacePileView extends LinearLayout {
    static final int FACE_SIZE_DP = 24;
    private List<Author> authors = new ArrayList<>();
    private boolean displayUserAvatar;

    public OverlappingFacePileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacePileList(List<Author> authors) {
        // The list is copied, so later edits to the caller's list do not reach the view until it
        // is set again.
        this.authors = new ArrayList<>(authors);
        showFaces();
    }

    public void setDisplayUserAvatar(boolean displayUserAvatar) {
        this.displayUserAvatar = displayUserAvatar;
        showFaces();
    }

    private void showFaces() {
        removeAllViews();
        List<Author> faces = new ArrayList<>(authors);
        if (displayUserAvatar) {
            Account account = FlipboardManager.instance.user.getAccount("flipboard");
            // With no flipboard account, an empty Author is used, which draws the placeholder.
            faces.add(0, account != null ? new Author(account) : new Author());
        }
        // At density 2.0 this is 48 px.
        int size = Math.round(FACE_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < faces.size(); i++) {
            Author author = faces.get(i);
            ImageView face = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                // Integer division on the negated size: 48 px gives -16, so each face covers a
                // third of the one before.
                lp.leftMargin = -size / 3;
            }
            Drawable placeholder = ItemDisplayUtil.getAvatarPlaceholder(getContext(), author.authorDisplayName, FACE_SIZE_DP);
            // No image, or no URL from it, falls back to the placeholder.
            String url = author.authorImage != null ? author.authorImage.getSmallestAvailableUrl() : null;
            if (url == null) {
                face.setImageDrawable(placeholder);
            } else {
                Load.with(getContext()).load(url).circleCrop().placeholderDrawable(placeholder).into(face);
            }
            addView(face, lp);
        }
    }
}
