package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.section.SimilarStoryRecyclerViewAdapter;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.List;

/** Shows one item and, below it, its similar stories (an album's own items when it can flip). */
public class DetailActivity extends FlipboardActivity {
    public static final String EXTRA_CAN_FLIP = "can_flip";
    public static final String EXTRA_SHOW_RELATED = "show_related";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Section section = ActivityUtil.findSection(intent.getStringExtra(ActivityUtil.EXTRA_SECTION_ID));
        FeedItem item = section == null ? null : section.findItemById(intent.getStringExtra(ActivityUtil.EXTRA_ITEM_ID));
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.detail_activity);
        ((TextView) findViewById(R.id.detail_title)).setText(item.title);
        ((TextView) findViewById(R.id.detail_text)).setText(item.text);
        ImageView image = findViewById(R.id.detail_image);
        if (item.getAvailableImage() != null) {
            Load.with(this).load(item.getAvailableImage()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        if (intent.getBooleanExtra(EXTRA_SHOW_RELATED, true)) {
            List<FeedItem> related;
            if (intent.getBooleanExtra(EXTRA_CAN_FLIP, false)) {
                related = item.getItems();
            } else {
                related = new ArrayList<>(section.getItems());
                related.remove(item);
            }
            RecyclerView list = findViewById(R.id.detail_related);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(new SimilarStoryRecyclerViewAdapter(this, section, related));
        }
    }
}
