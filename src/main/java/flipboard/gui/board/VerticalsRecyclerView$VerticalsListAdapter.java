/*
 * Adapter for VerticalsRecyclerView that reads the recycler's verticals list on every call, so the
 * count and the rows always follow whatever list the view holds at that moment. Each row is
 * inflated from vertical_list_item and shows one topic's title.
 */
package flipboard.gui.board;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.model.TopicInfo;

class VerticalsRecyclerView$VerticalsListAdapter extends RecyclerView.Adapter {
    final VerticalsRecyclerView recyclerView;

    VerticalsRecyclerView$VerticalsListAdapter(VerticalsRecyclerView verticalsRecyclerView) {
        recyclerView = verticalsRecyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VerticalsRecyclerView$VerticalViewHolder verticalViewHolder = (VerticalsRecyclerView$VerticalViewHolder) viewHolder;
        TopicInfo topic = recyclerView.verticals.get(i);
        verticalViewHolder.titleView.setText(topic.title);
        // The tag stores the bound topic, so code holding only the row view can get it back.
        verticalViewHolder.itemView.setTag(topic);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_list_item, parent, false);
        return new VerticalsRecyclerView$VerticalViewHolder(recyclerView, itemview);
    }

    @Override
    public int getItemCount() {
        return recyclerView.verticals.size();
    }
}
