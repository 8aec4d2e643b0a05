/*
 * Holds the paging and title data of an item shown inside a franchise group, and rebuilds it from
 * a Bundle by looking up the section and then the item among the current user's sections.
 */
package flipboard.gui.section;

import android.os.Bundle;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Paging and title info of an item shown as part of a franchise group, restorable from a Bundle.
 */
public class GroupFranchiseMeta {
    final FeedItem item;
    String remoteId;
    String title;
    public String footerTitle;
    public String subtitle;
    /**
     * Both paging fields start at -1 when built with the constructor, but fromBundle fills them
     * with getInt, which yields 0 for a missing key.
     */
    public int pageInFranchise = -1;
    public int totalPagesInFranchise = -1;

    public GroupFranchiseMeta(FeedItem item) {
        this.item = item;
    }

    /**
     * Returns null when either the section id or the item id matches nothing; the subtitle is
     * never read from the bundle.
     */
    public static GroupFranchiseMeta fromBundle(Bundle bundle) {
        GroupFranchiseMeta meta = null;
        Section section = FlipboardManager.instance.user.findSectionById(bundle.getString("franchiseGroupItemSectionId"));
        if (section != null) {
            FeedItem item = section.findItemById(bundle.getString("franchiseGroupItemId"));
            if (item != null) {
                meta = new GroupFranchiseMeta(item);
                meta.pageInFranchise = bundle.getInt("pageInFranchise");
                meta.totalPagesInFranchise = bundle.getInt("totalPagesInFranchise");
                meta.remoteId = bundle.getString("remoteid");
                meta.title = bundle.getString("title");
                meta.footerTitle = bundle.getString("footerTitle");
            }
        }
        return meta;
    }
}
