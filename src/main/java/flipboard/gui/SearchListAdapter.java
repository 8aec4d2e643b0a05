/*
 * Holds a public, mutable list of SearchResultItem rows, and every add, insert, remove or clear
 * notifies observers at once. Rows have three view types chosen from feedType and topicList:
 * headers, topic rows that expand into one clickable text per topic, and plain rows whose text is
 * a title, a more label, a show-more count or the remote id. getHeaderPosition walks the list
 * section by section to find a category's more row.
 */
package flipboard.gui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

// Rows of a search result list: headers, results and suggestions, "more" and expand rows, and a row of topics.
public class SearchListAdapter extends BaseAdapter {
    /**
     * These values must stay between 0 and getViewTypeCount() − 1 for ListView recycling.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_TOPICS = 2;

    private final FlipboardActivity activity;
    /**
     * Direct edits to this list skip notifyDataSetChanged, so whoever edits it must notify.
     */
    public List<SearchResultItem> items = new ArrayList<>();
    public int topicCount;
    public View.OnClickListener itemClickListener;

    public SearchListAdapter(FlipboardActivity activity) {
        this.activity = activity;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(SearchResultItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<SearchResultItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void insertItems(int position, List<SearchResultItem> newItems) {
        items.addAll(position, newItems);
        notifyDataSetChanged();
    }

    public void insertItem(int position, SearchResultItem item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, including −1, are ignored with no notification.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns −1 and removes nothing when indexOf finds no equal item.
     */
    public int removeItem(SearchResultItem item) {
        int position = items.indexOf(item);
        removeItem(position);
        return position;
    }

    // position of the "more" row under the header of the category, -1 if none
    public int getHeaderPosition(String category) {
        // Each sub-header starts a section, and inCategory follows whether its category matches.
        // Example: [sub A, item, more, sub B, more] with "B" returns 4. Top-level headers are not
        // compared and do not reset inCategory.
        boolean inCategory = false;
        for (int i = 0; i < items.size(); i++) {
            SearchResultItem item = items.get(i);
            if (SearchResultItem.FEED_TYPE_HEADER_SUB.equals(item.feedType)) {
                inCategory = category.equals(item.category);
            } else if (inCategory && SearchResultItem.FEED_TYPE_MORE.equals(item.feedType)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE constants.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        SearchResultItem item = items.get(position);
        // contains, not equals, is used, so any feedType that includes a header string counts. The
        // header check comes first, so a header with a topicList is still a header.
        if (item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB) || item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP)) {
            return TYPE_HEADER;
        }
        return item.topicList != null ? TYPE_TOPICS : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultItem item = items.get(position);
        int type = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // ListView hands back only a view of the same type, so a layout is inflated only when none
        // is given.
        if (convertView == null) {
            int layout = type == TYPE_HEADER ? R.layout.search_header_row : type == TYPE_TOPICS ? R.layout.search_topic_row : R.layout.search_result_row;
            convertView = inflater.inflate(layout, parent, false);
        }
        if (type == TYPE_TOPICS) {
            ViewGroup topicsRow = (ViewGroup) convertView.findViewById(R.id.search_topics);
            // A recycled topic row still holds the previous row's topic views, so they are cleared
            // first.
            topicsRow.removeAllViews();
            for (SearchResultItem topic : item.topicList) {
                TextView topicView = (TextView) inflater.inflate(R.layout.search_topic, topicsRow, false);
                topicView.setText(topic.title);
                // The tag tells the shared click listener which topic was tapped.
                topicView.setTag(topic);
                topicView.setOnClickListener(itemClickListener);
                topicsRow.addView(topicView);
            }
            return convertView;
        }
        // Non-topic rows are used directly as TextViews, so the header and result layouts must
        // have a TextView root.
        String text = item.title;
        if (item instanceof FLSearchView.CollapsedItemList) {
            // Collapsed lists are checked first and show how many items they hide.
            text = activity.getString(R.string.search_show_more, ((FLSearchView.CollapsedItemList) item).hiddenItems.size());
        } else if (item.feedType.contains(SearchResultItem.FEED_TYPE_MORE)) {
            // A more row with no title is formatted with an empty string.
            text = activity.getString(R.string.search_more, item.title != null ? item.title : "");
        } else if (text == null && item.remoteid != null) {
            // The remote id is used only when there is no title.
            text = String.valueOf(item.remoteid);
        }
        ((TextView) convertView).setText(text);
        return convertView;
    }
}
