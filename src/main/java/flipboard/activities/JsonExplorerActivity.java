package flipboard.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

/** Shows an item's JSON. */
public class JsonExplorerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Section section = ActivityUtil.findSection(getIntent().getStringExtra("sectionId"));
        FeedItem item = section == null ? null : section.findItemById(getIntent().getStringExtra("feedItemId"));
        TextView text = new TextView(this);
        text.setTypeface(Typeface.MONOSPACE);
        text.setTextIsSelectable(true);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(JsonSerializationWrapper.toJson(item))));
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xffffffff);
        scroll.addView(text);
        setContentView(scroll);
    }
}
