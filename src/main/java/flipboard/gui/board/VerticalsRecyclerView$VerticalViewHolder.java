/*
 * Wraps one vertical row, whose root view must be a TextView, and forwards a tap on it to the
 * owning list's listener.
 */
package flipboard.gui.board;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import flipboard.model.TopicInfo;

// One vertical row; a tap hands the row's TopicInfo (its tag) to the list's listener.
class VerticalsRecyclerView$VerticalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final VerticalsRecyclerView recyclerView;
    final TextView titleView;

    VerticalsRecyclerView$VerticalViewHolder(VerticalsRecyclerView recyclerView, View itemView) {
        super(itemView);
        this.recyclerView = recyclerView;
        titleView = (TextView) itemView;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is read on each tap, so a later setOnVerticalClickListener takes effect and
        // an unset one throws. The TopicInfo is whatever was stored as the view's tag, or null if
        // none was.
        recyclerView.onVerticalClickListener.onVerticalClick((TopicInfo) view.getTag());
    }
}
