/*
 * Splits a section's feed items into pages. createGroup takes up to three leading non-group items
 * off the caller's list and chooses the template whose areas score best for them. expandGroupItem
 * turns the children of a group item into a run of pages that share franchise meta. groupItems
 * walks the whole list, sending group items to expandGroupItem and every other item to
 * createGroup. Item pages take the caller's sidebar groups one at a time, and the last of the
 * previous pages is read so that a repeated multi-area template scores lower.
 */
package flipboard.gui.section;

import android.graphics.Bitmap;

import flipboard.gui.section.Group.Area;
import flipboard.gui.section.Group.Template;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the pages (groups) of a section from its items.
 */
public class Grouper {
    /**
     * Each Area holds four fractions of the page; the first array stacks the areas vertically and
     * the second sets them side by side.
     */
    private static final Template ONE_UP = new Template(
            new Area[]{new Area(0, 0, 1, 1)},
            new Area[]{new Area(0, 0, 1, 1)});
    private static final Template TWO_UP = new Template(
            new Area[]{new Area(0, 0, 1, 0.5f), new Area(0, 0.5f, 1, 0.5f)},
            new Area[]{new Area(0, 0, 0.5f, 1), new Area(0.5f, 0, 0.5f, 1)});
    private static final Template THREE_UP = new Template(
            new Area[]{new Area(0, 0, 1, 0.5f), new Area(0, 0.5f, 0.5f, 0.5f), new Area(0.5f, 0.5f, 0.5f, 0.5f)},
            new Area[]{new Area(0, 0, 0.5f, 1), new Area(0.5f, 0, 0.5f, 0.5f), new Area(0.5f, 0.5f, 0.5f, 0.5f)});
    /**
     * Must stay in ascending order of area count, because createGroup stops at the first template
     * with too many areas, and the array length (3) caps how many items one page can hold.
     */
    private static final Template[] TEMPLATES = {ONE_UP, TWO_UP, THREE_UP};

    public static Template getOneUpTemplate() {
        return ONE_UP;
    }

    public static Group createLoadingGroup() {
        return new Group(Group.TYPE_PROGRESS_BAR, null, Collections.<FeedItem>emptyList());
    }

    public static Group createHeaderGroup(Bitmap bitmap) {
        Group group = new Group(Group.TYPE_PROFILE_HEADER, null, Collections.<FeedItem>emptyList());
        group.bitmap = bitmap;
        return group;
    }

    /**
     * Takes up to three leading items out of the given list and places them on one page, with
     * the template whose areas suit them best. Returns null when no item can be placed.
     */
    public static Group createGroup(Section section, List<FeedItem> items, List<Group> previousGroups, List<SidebarGroup> sidebarGroups, int width, int height, boolean oneUp) {
        int available = 0;
        // A one-up request or a single-item section allows one item per page; otherwise up to
        // three.
        int max = oneUp || section.isSingleItemLayout() ? 1 : TEMPLATES.length;
        // Counts leading non-group items only, so a group item never lands on an item page; for
        // example, [a, b, G, c] with max 3 gives 2.
        while (available < items.size() && available < max && !items.get(available).isGroup()) {
            available++;
        }
        // An empty list or a leading group item gives null, and expandGroupItem relies on that
        // null to end its loop.
        if (available == 0) {
            return null;
        }
        // A square page counts as portrait.
        boolean portrait = height >= width;
        Template last = previousGroups.isEmpty() ? null : previousGroups.get(previousGroups.size() - 1).pageTemplate;
        Template best = null;
        float bestScore = -1;
        for (Template template : TEMPLATES) {
            List<Area> areas = template.getAreas(portrait);
            // Relies on the ascending order of TEMPLATES; with two items available, THREE_UP is
            // never scored.
            if (areas.size() > available) {
                break;
            }
            float score = 0;
            for (int i = 0; i < areas.size(); i++) {
                // Item i is scored in area i, the place it would take on the page.
                score += Group.calculateScore(width, height, areas.get(i), section, items.get(i), true, null);
            }
            // Averaging keeps templates with more areas from winning just by adding up more
            // scores.
            score /= areas.size();
            // Repeating the previous page's multi-area template costs 10%; for example, a TWO_UP
            // average of 0.8 after a TWO_UP page counts as 0.72.
            if (template == last && template != ONE_UP) {
                score *= 0.9f;
            }
            // With >=, a tie goes to the later template, which has more areas.
            if (score >= bestScore) {
                bestScore = score;
                best = template;
            }
        }
        int count = best.getAreas(portrait).size();
        List<FeedItem> placed = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Takes the placed items off the front of the caller's list, which is how groupItems
            // makes progress.
            placed.add(items.remove(0));
        }
        Group group = new Group(Group.TYPE_ITEMS, best, placed);
        // Each item page takes the next sidebar group in order until none are left.
        if (!sidebarGroups.isEmpty()) {
            group.sidebarGroup = sidebarGroups.remove(0);
        }
        return group;
    }

    /** The pages for the children of a group item, each marked with its place in the franchise. */
    public static List<Group> expandGroupItem(Section section, FeedItem groupItem, List<Group> previousGroups, int width, int height) {
        // Works on a copy, so createGroup can see the earlier pages' templates without the
        // caller's list growing.
        List<Group> groups = new ArrayList<>(previousGroups);
        int start = groups.size();
        // Copies the children because createGroup removes the items it places; null children give
        // no pages.
        List<FeedItem> children = groupItem.items == null ? new ArrayList<FeedItem>() : new ArrayList<>(groupItem.items);
        Group group;
        // Passes a fresh empty sidebar list, so franchise pages never take a sidebar group. The
        // loop ends when the children run out or the next child is itself a group item.
        while ((group = createGroup(section, children, groups, new ArrayList<SidebarGroup>(), width, height, false)) != null) {
            GroupFranchiseMeta meta = new GroupFranchiseMeta(groupItem);
            meta.remoteId = groupItem.id;
            meta.title = groupItem.title;
            // Zero-based: the first page of the franchise gets 0.
            meta.pageInFranchise = groups.size() - start;
            group.franchiseMeta = meta;
            groups.add(group);
        }
        List<Group> pages = groups.subList(start, groups.size());
        // The total is only known once every page exists, so it is set in a second pass.
        for (Group page : pages) {
            page.franchiseMeta.totalPagesInFranchise = pages.size();
        }
        return pages;
    }

    /** Groups all the given items, taking them out of the list. */
    public static List<Group> groupItems(Section section, List<FeedItem> items, List<Group> previousGroups, List<SidebarGroup> sidebarGroups, int width, int height, boolean oneUp) {
        List<Group> groups = new ArrayList<>(previousGroups);
        // Pages before this index are the caller's previous groups, and they are left out of the
        // result.
        int start = groups.size();
        while (!items.isEmpty()) {
            if (items.get(0).isGroup()) {
                groups.addAll(expandGroupItem(section, items.remove(0), groups, width, height));
            } else {
                // Never null here, because the first item is not a group and at least one item is
                // always allowed.
                groups.add(createGroup(section, items, groups, sidebarGroups, width, height, oneUp));
            }
        }
        // Returns only the new pages; the caller's item list is empty by now.
        return groups.subList(start, groups.size());
    }
}
