package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.section.component.MagazineGridComponent$OnMagazineSelectedListener;
import flipboard.model.Magazine;
import flipboard.util.ActivityUtil;

class MagazineGridFragment$1 implements MagazineGridComponent$OnMagazineSelectedListener {
    final MagazineGridFragment fragment;

    MagazineGridFragment$1(MagazineGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMagazineSelected(Magazine magazine) {
        ActivityUtil.openMagazine((FlipboardActivity) fragment.getActivity(), magazine, fragment.navFrom);
    }

    @Override
    public void onCreateMagazine() {
    }
}
