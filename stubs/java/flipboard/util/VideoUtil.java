// Stand-in for the video player: hands the item's video to the device's player.
package flipboard.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.FeedItem;

public class VideoUtil {
    public static void playVideo(FlipboardActivity activity, FeedItem item, boolean autoPlay) {
        if (activity == null || item.sourceURL == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(item.sourceURL), "video/*"));
        } catch (ActivityNotFoundException e) {
            FLToast.showError(activity, activity.getString(R.string.no_video_player));
        }
    }
}
