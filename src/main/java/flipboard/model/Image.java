package flipboard.model;

import java.util.Locale;

/**
 * An image in up to three sizes, with its original dimensions (0 when unknown).
 */
public class Image {
    public String smallURL;
    public String mediumURL;
    public String largeURL;
    public int original_width;
    public int original_height;

    public String getSmallestAvailableUrl() {
        return smallURL != null ? smallURL : mediumURL != null ? mediumURL : largeURL;
    }

    public String getLargestAvailableUrl() {
        return largeURL != null ? largeURL : mediumURL != null ? mediumURL : smallURL;
    }

    /** The smallest size that still covers the larger of the two dimensions. */
    public String getBestFitUrl(int width, int height) {
        int size = Math.max(width, height);
        if (size <= 240 && smallURL != null) {
            return smallURL;
        }
        if (size <= 640 && mediumURL != null) {
            return mediumURL;
        }
        return getLargestAvailableUrl();
    }

    public boolean hasValidUrl() {
        return getLargestAvailableUrl() != null;
    }

    /** An image is still unless its url is a GIF. */
    public boolean isStill() {
        String url = getLargestAvailableUrl();
        return url == null || !url.toLowerCase(Locale.US).endsWith(".gif");
    }
}
