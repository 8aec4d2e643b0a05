/*
 * Sends like, share and commentary requests for the primary item of the item given, and writes the
 * server's answer back onto that primary item. Each request goes through update, which runs the
 * call on the io scheduler and applies the results on the main thread; nothing on the item changes
 * before an answer arrives.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.Collections;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.comments.GlobalCommentaryAdapter;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.service.FlapClient;
import flipboard.service.Section;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Likes, shares and the social card of items; the server's answer becomes the item's commentary.
public class SocialHelper {

    /**
     * Only the first item of each result is used, and each emission replaces the commentary, so
     * with two chained requests the later answer is the one kept; an error is only logged.
     */
    private static void update(final FeedItem primary, Observable<CommentaryResult> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> primary.setCommentary(result.items.get(0)),
                        e -> Log.main.error("commentary of %s: %s", primary.id, e));
    }

    public static void toggleLike(FeedItem item, FlipboardActivity activity, Section section) {
        FeedItem primary = item.getPrimaryItem();
        // Sends the opposite of the current state: a liked item sends like(id, false), an unliked
        // one like(id, true).
        update(primary, FlapClient.getClient().like(primary.id, !primary.isLiked()));
    }

    public static void likeWithCaption(FlipboardActivity activity, String caption, Section section, FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        Observable<CommentaryResult> like = FlapClient.getClient().like(primary.id, true);
        // With a caption, concatWith starts the share only after the like completes, so a failed
        // like means no share is sent; an empty or null caption sends the like alone.
        update(primary, TextUtils.isEmpty(caption) ? like : like.concatWith(FlapClient.getClient().share(primary.id, caption)));
    }

    public static void shareItem(FlipboardActivity activity, String caption, Section section, FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        update(primary, FlapClient.getClient().share(primary.id, caption));
    }

    // Records the share and hands the item's link to the system share sheet; an item without a link isn't shared.
    public static void share(FlipboardActivity activity, FeedItem item, Section section, String navFrom, Object extra) {
        FeedItem primary = item.getPrimaryItem();
        if (!primary.canShareUrl()) {
            return;
        }
        // The share is recorded with an empty caption before the chooser opens, whether or not the
        // user then picks a target.
        shareItem(activity, "", section, primary);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, primary.title)
                .putExtra(Intent.EXTRA_TEXT, primary.sourceURL);
        activity.startActivity(Intent.createChooser(send, primary.title));
    }

    public static void openStatusItem(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        if (activity != null) {
            openSocialCard(item, section, activity, navFrom);
        }
    }

    // The social card: a dialog listing the item and its commentary, fetched fresh from the server.
    public static void openSocialCard(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        FeedItem primary = item.getPrimaryItem();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new GlobalCommentaryAdapter(activity, section, primary));
        new AlertDialog.Builder(activity).setView(list).show();
        update(primary, FlapClient.getClient().getCommentary(Collections.singletonList(primary.id)));
    }
}
