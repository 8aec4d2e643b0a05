/*
 * Turns text into a SpannableString whose section-link titles are clickable. Each click builds a
 * new section from the link and opens it from the activity that hosts the clicked view.
 */
package flipboard.util;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

import java.util.List;

/**
 * Text with the titles of its section links made clickable.
 */
public class FLTextUtil {
    /** Each link's title, where the text contains it, opens the linked section. */
    public static CharSequence formatWithSectionLinks(String text, List<FeedSectionLink> links, Section section, FeedItem item, final String navFrom) {
        SpannableString result = new SpannableString(text);
        if (links != null) {
            for (final FeedSectionLink link : links) {
                // Only the first occurrence of a title is linked, and a link with no title or with
                // a title missing from the text is skipped; for example, the title News in the
                // text Top News Today spans 4 to 8.
                int start = link.title != null ? text.indexOf(link.title) : -1;
                if (start < 0) {
                    continue;
                }
                result.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The widget's context is resolved to its activity and cast, so the text
                        // has to be shown inside a FlipboardActivity.
                        FlipboardActivity activity = (FlipboardActivity) AndroidUtil.getActivity(widget.getContext());
                        ActivityUtil.openSection(activity, new Section(link.remoteid, link.title, "flipboard", null, false), navFrom);
                    }
                }, start, start + link.title.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
