// Stand-in for the ad service: it only counts the pages since the last ad.
package flipboard.service;

import java.util.List;

public class FLAdManager {
    public enum ImpressionEvent {
        IMPRESSION
    }

    private int pagesSinceLastAd;

    public static FLAdManager createForSection(String sectionId) {
        return new FLAdManager();
    }

    public static void trackImpression(String impressionValue, ImpressionEvent event, List<String> urls) {
    }

    public int getPagesSinceLastAd() {
        return pagesSinceLastAd;
    }

    public void trackPage(int groupIndex, Object ad, int itemCount, Object extra) {
        pagesSinceLastAd = ad != null ? 0 : pagesSinceLastAd + 1;
    }

    public void release() {
    }
}
