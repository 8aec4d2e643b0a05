package flipboard.gui.section;

import android.graphics.Bitmap;

import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;

import java.util.Arrays;
import java.util.List;

/**
 * One page of a section: its items placed into the areas of a page template.
 */
public class Group {
    public static final int TYPE_ITEMS = 0;
    public static final int TYPE_PROGRESS_BAR = 1;
    public static final int TYPE_PROFILE_HEADER = 2;

    public final int type;
    public final List<FeedItem> items;
    public final Template pageTemplate;
    public SidebarGroup sidebarGroup;
    public AdAsset adAsset;
    public GroupFranchiseMeta franchiseMeta;
    public FeedItem header;
    public Bitmap bitmap;

    public Group(int type, Template pageTemplate, List<FeedItem> items) {
        this.type = type;
        this.pageTemplate = pageTemplate;
        this.items = items;
    }

    /** How well the item suits the area of a page of the given size; higher is better. */
    public static float calculateScore(int pageWidth, int pageHeight, Area area, Section section, FeedItem item, boolean allowCrop, List<String> reasons) {
        float areaWidth = area.width * pageWidth;
        float areaHeight = area.height * pageHeight;
        float share = area.width * area.height;
        Image image = item.getPrimaryItem().getAvailableImage();
        float score;
        if (image == null || image.original_width <= 0 || image.original_height <= 0) {
            // text-only items read best in small areas
            score = 1f - share / 2;
        } else {
            // an image wants an area of a quarter of the page or more, shaped like the image
            float imageRatio = image.original_width / (float) image.original_height;
            float areaRatio = areaWidth / Math.max(1f, areaHeight);
            float fit = Math.min(imageRatio, areaRatio) / Math.max(imageRatio, areaRatio);
            score = Math.min(1f, share * 4) * (allowCrop ? (1f + fit) / 2 : fit);
        }
        if (reasons != null) {
            reasons.add(item.id + " in " + area + ": " + score);
        }
        return score;
    }

    /** A rectangle of the page, in fractions of its width and height. */
    public static class Area {
        public final float x, y, width, height;

        public Area(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "[" + x + "," + y + " " + width + "x" + height + "]";
        }
    }

    /** The areas of a page layout, one set for portrait pages and one for landscape pages. */
    public static class Template {
        private final List<Area> portrait;
        private final List<Area> landscape;

        public Template(Area[] portrait, Area[] landscape) {
            this.portrait = Arrays.asList(portrait);
            this.landscape = Arrays.asList(landscape);
        }

        public List<Area> getAreas(boolean isPortrait) {
            return isPortrait ? portrait : landscape;
        }
    }

    /** An ad placed on the page. */
    public static class AdAsset {
        public Ad ad;
    }
}
