/*
 * Shows a section's items as a grid of magazine tiles. newInstance stores the section id and the
 * navigation source in the fragment arguments, and onCreate resolves the section among the user's
 * sections. onCreateView builds the grid view and its component, then registers an observer on the
 * section's loader. When a fetch ends, the observer turns each fetched item into a magazine and
 * replaces the grid's contents. Selecting a tile opens that magazine with the stored navigation
 * source.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.gui.section.component.MagazineGridComponent$OnMagazineSelectedListener;
import flipboard.gui.section.component.MagazineGridComponent$SelectionMode;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Observer;
import flipboard.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class MagazineGridFragment extends FlipboardFragment {
    private static final String ARG_SECTION_ID = "argument_section_id";
    private static final String ARG_NAV_FROM = "argument_nav_from";
    String navFrom;
    private Section section;

    public MagazineGridFragment() {
    }

    /**
     * Values go through the arguments Bundle rather than fields because Android restores a
     * fragment's arguments when it recreates the fragment.
     */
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
        // Without arguments, navFrom and section stay null; section is also null when the id
        // matches none of the user's sections.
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
        magazineGridComponent.onMagazineSelectedListener = new OpenMagazineListener(this);
        // Each call of onCreateView adds a new observer to the loader, and that observer holds the
        // component of the view created in that call.
        this.section.getLoader().addListener(new FetchedItemsObserver(this, magazineGridComponent));
        return magazineGridView;
    }

    static class OpenMagazineListener implements MagazineGridComponent$OnMagazineSelectedListener {
        final MagazineGridFragment fragment;

        OpenMagazineListener(MagazineGridFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onMagazineSelected(Magazine magazine) {
            // navFrom is read when the tile is selected, so it is the value restored in onCreate.
            ActivityUtil.openMagazine((FlipboardActivity) fragment.getActivity(), magazine, fragment.navFrom);
        }

        @Override
        public void onCreateMagazine() {
        }
    }

    static class FetchedItemsObserver implements Observer {
        final MagazineGridComponent gridComponent;

        /**
         * The fragment argument is not kept; the observer holds only the grid component.
         */
        FetchedItemsObserver(MagazineGridFragment fragment, MagazineGridComponent gridComponent) {
            this.gridComponent = gridComponent;
        }

        /** Once the section's items are loaded, shows each as a magazine tile. */
        @Override
        public void update(Object sender, Object message, Object data) {
            // Any other message is ignored; for FETCH_ENDED the data is cast to a list of feed
            // items.
            if (message == Section.SectionItemMessage.FETCH_ENDED) {
                List<Magazine> magazines = new ArrayList<>();
                for (FeedItem item : (List<FeedItem>) data) {
                    Magazine magazine = new Magazine();
                    magazine.remoteid = item.id;
                    magazine.title = item.title;
                    magazine.description = item.text;
                    Image image = item.getAvailableImage();
                    // Items without an image get a null image URL instead of being skipped.
                    magazine.imageURL = image == null ? null : image.getSmallestAvailableUrl();
                    magazines.add(magazine);
                }
                // Each completed fetch replaces the whole grid with selection disabled, so taps go
                // to the open-magazine listener.
                gridComponent.setMagazines(magazines, false, MagazineGridComponent$SelectionMode.DISABLED);
            }
        }
    }
}
