package flipboard.gui;

// Told when the user clears the recent searches.
public interface RecentTrendingSearchAdapter$OnClearSearchHistoryListener {
    void onClearSearchHistory();
}
