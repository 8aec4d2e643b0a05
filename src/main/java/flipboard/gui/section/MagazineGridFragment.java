package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Magazine grid for one section. The section id and navigation source travel as arguments so the
 * fragment can be recreated.
 */
public class MagazineGridFragment extends FlipboardFragment {
    private static final String ARG_SECTION_ID = "argument_section_id";
    private static final String ARG_NAV_FROM = "argument_nav_from";
    String navFrom;
    private Section section;

    /**
     * Kept empty and public so the framework can recreate the fragment; state comes only from the
     * arguments.
     */
    public MagazineGridFragment() {
    }

    public static MagazineGridFragment newInstance(String sectionId, String navFrom) {
        MagazineGridFragment fragment = new MagazineGridFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SECTION_ID, sectionId);
        arguments.putString(ARG_NAV_FROM, navFrom);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // section is set only here, and onCreateView uses it directly. Create the fragment through
        // newInstance so the arguments exist.
        if (getArguments() != null) {
            navFrom = getArguments().getString(ARG_NAV_FROM);
            String sectionId = getArguments().getString(ARG_SECTION_ID);
            this.section = FlipboardManager.instance.user.findSectionById(sectionId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FLDynamicGridView magazineGridView = new FLDynamicGridView(getActivity());
        MagazineGridComponent magazineGridComponent = new MagazineGridComponent(magazineGridView);
        magazineGridComponent.onMagazineSelectedListener = new MagazineGridFragment$1(this);
        this.section.getLoader().addListener(new MagazineGridFragment$2(this, magazineGridComponent));
        return magazineGridView;
    }
}
