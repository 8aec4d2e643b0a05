package flipboard.gui.section;

import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.gui.section.component.MagazineGridComponent$SelectionMode;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.Magazine;
import flipboard.service.Section;
import flipboard.toolbox.Observer;

import java.util.ArrayList;
import java.util.List;

class MagazineGridFragment$2 implements Observer {
    final MagazineGridComponent gridComponent;

    MagazineGridFragment$2(MagazineGridFragment fragment, MagazineGridComponent gridComponent) {
        this.gridComponent = gridComponent;
    }

    /** Once the section's items are loaded, shows each as a magazine tile. */
    @Override
    public void update(Object sender, Object message, Object data) {
        if (message == Section.SectionItemMessage.FETCH_ENDED) {
            List<Magazine> magazines = new ArrayList<>();
            for (FeedItem item : (List<FeedItem>) data) {
                Magazine magazine = new Magazine();
                magazine.remoteid = item.id;
                magazine.title = item.title;
                magazine.description = item.text;
                Image image = item.getAvailableImage();
                magazine.imageURL = image == null ? null : image.getSmallestAvailableUrl();
                magazines.add(magazine);
            }
            gridComponent.setMagazines(magazines, false, MagazineGridComponent$SelectionMode.DISABLED);
        }
    }
}
