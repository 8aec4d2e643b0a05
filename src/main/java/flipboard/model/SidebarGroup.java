package flipboard.model;

import java.util.List;

/**
 * Items shown together beside a page's main items.
 */
public class SidebarGroup {
    public String title;
    public List<FeedItem> items;
}
