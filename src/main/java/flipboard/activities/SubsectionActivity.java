package flipboard.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.model.TocSection;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/** Lists a section's subsections; a tap opens one. */
public class SubsectionActivity extends FlipboardActivity {
    public static final String EXTRA_SECTION_TITLE = "section_title";
    public static final String EXTRA_SECTION_ID = "section_id";

    public static boolean hasSubsections(Section.Meta meta) {
        return meta != null && meta.subsections != null && !meta.subsections.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_SECTION_TITLE));
        Section section = ActivityUtil.findSection(getIntent().getStringExtra(EXTRA_SECTION_ID));
        if (section == null || !hasSubsections(section.meta)) {
            finish();
            return;
        }
        final List<TocSection> subsections = section.meta.subsections;
        List<String> titles = new ArrayList<>();
        for (TocSection subsection : subsections) {
            titles.add(subsection.title);
        }
        ListView list = new ListView(this);
        list.setBackgroundColor(0xffffffff);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ActivityUtil.openSection(this, new Section(subsections.get(position)), "subsection");
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
    }
}
