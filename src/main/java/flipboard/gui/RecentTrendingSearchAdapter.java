/*
 * Lists RecentTrendingSearchItem entries in one row layout: header rows are bold, and only the
 * recent-type header shows a clear control. Tapping it removes each recent-type item from the
 * shared list, deletes the stored recent suggestions, refreshes the rows and tells the listener.
 */
package flipboard.gui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.RecentTrendingSearchItem;
import flipboard.service.FlipboardManager;

import java.util.Iterator;
import java.util.List;

// The idle page of the search view: recent searches (with a clear action) and trending searches under their headers.
public class RecentTrendingSearchAdapter extends BaseAdapter implements View.OnClickListener {
    private final FlipboardActivity activity;
    private final List<RecentTrendingSearchItem> items;
    public RecentTrendingSearchAdapter$OnClearSearchHistoryListener clearSearchHistoryListener;

    public RecentTrendingSearchAdapter(FlipboardActivity activity, List<RecentTrendingSearchItem> items) {
        this.activity = activity;
        // The caller's list is kept as is, so onClick's removals change it too.
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.search_recent_row, parent, false);
        }
        RecentTrendingSearchItem item = items.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.search_recent_text);
        textView.setText(item.itemText);
        // The typeface is set on every bind because reused rows keep the previous row's style.
        textView.setTypeface(null, item.isHeaderTitle ? Typeface.BOLD : Typeface.NORMAL);
        View clearView = convertView.findViewById(R.id.search_recent_clear);
        // The clear control is visible only on the header whose type is TYPE_RECENT; every other
        // row hides it with GONE.
        clearView.setVisibility(item.isHeaderTitle && RecentTrendingSearchItem.TYPE_RECENT.equals(item.type) ? View.VISIBLE : View.GONE);
        clearView.setOnClickListener(this);
        return convertView;
    }

    // clear the recent searches
    @Override
    public void onClick(View v) {
        // The iterator's remove deletes items during the loop without a
        // ConcurrentModificationException.
        for (Iterator<RecentTrendingSearchItem> it = items.iterator(); it.hasNext(); ) {
            if (RecentTrendingSearchItem.TYPE_RECENT.equals(it.next().type)) {
                it.remove();
            }
        }
        // apply() writes in the background; the key is removed even if no recent items were
        // listed.
        FlipboardManager.instance.sharedPreferences.edit().remove("recent_search_suggestions").apply();
        notifyDataSetChanged();
        if (clearSearchHistoryListener != null) {
            clearSearchHistoryListener.onClearSearchHistory();
        }
    }
}
