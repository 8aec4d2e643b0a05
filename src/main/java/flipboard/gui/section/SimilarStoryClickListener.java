/*
 * Opens a similar story on tap. It builds a detail intent for the item within the adapter's
 * section and starts the detail activity with the shared item request code. The adapter's context
 * has to be a FlipboardActivity for the cast to work.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.util.ActivityUtil;

/**
 * Opens a similar story in the detail view.
 */
public class SimilarStoryClickListener implements View.OnClickListener {
    private final SimilarStoryRecyclerViewAdapter adapter;
    private final FeedItem item;

    public SimilarStoryClickListener(SimilarStoryRecyclerViewAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        FlipboardActivity activity = (FlipboardActivity) adapter.getContext();
        Intent intent = ActivityUtil.createDetailIntent(activity, item.id, adapter.getSection().getSectionId(), false, true, "similar_story");
        // Uses the same request code as the item constant in Section.kt.
        ActivityUtil.startDetailActivity(activity, item, adapter.getSection(), intent, SectionKt.itemRequestCode);
    }
}
