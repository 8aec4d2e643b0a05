/*
 * A vertical RecyclerView holding a replaceable list of TopicInfo and a click listener. Both
 * fields are package-visible so the adapter it builds and its row holders can read them.
 */
package flipboard.gui.board;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

// The list of verticals (or topic search results) on the board creator's first page.
public class VerticalsRecyclerView extends RecyclerView {
    List<TopicInfo> verticals = new ArrayList<>();
    VerticalsRecyclerView$OnVerticalClickListener onVerticalClickListener;

    public VerticalsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new VerticalsRecyclerView$VerticalsListAdapter(this));
    }

    public void setOnVerticalClickListener(VerticalsRecyclerView$OnVerticalClickListener onVerticalClickListener) {
        this.onVerticalClickListener = onVerticalClickListener;
    }

    public void setVerticals(List<TopicInfo> verticals) {
        // The list is stored by reference without copying, and notifyDataSetChanged rebinds every
        // row.
        this.verticals = verticals;
        getAdapter().notifyDataSetChanged();
    }
}
