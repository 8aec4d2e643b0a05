package flipboard.activities;

import android.os.Bundle;

import flipboard.flip.FlipView;
import flipboard.gui.section.SectionViewPresenter;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

/** Shows a section's pages in a flip view. */
public class SectionActivity extends FlipboardActivity {
    private SectionViewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Section section = ActivityUtil.findSection(getIntent().getStringExtra(ActivityUtil.EXTRA_SECTION_ID));
        if (section == null) {
            finish();
            return;
        }
        setTitle(section.getTitle());
        FlipView flipView = new FlipView(this);
        setContentView(flipView);
        String navFrom = getIntent().getStringExtra(ActivityUtil.EXTRA_NAV_FROM);
        presenter = new SectionViewPresenter(navFrom != null ? navFrom : "section", true, section, null, () -> this);
        presenter.setPullToRefreshEnabled(true);
        presenter.setFlipView(flipView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
    }
}
