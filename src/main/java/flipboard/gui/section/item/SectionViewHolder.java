package flipboard.gui.section.item;

import flipboard.model.FeedItem;

/**
 * A view that shows one item of a section page.
 */
public interface SectionViewHolder {
    FeedItem getItem();
}
