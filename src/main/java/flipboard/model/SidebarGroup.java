package flipboard.model;

/**
 * Items shown together beside a page's main items.
 */
public class SidebarGroup {
}
