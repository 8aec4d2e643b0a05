/*
 * Lays a flat topic list out as RecyclerView rows, each row binding four consecutive topics to its
 * tag views and hiding the slots past the end. Selection lives in selectedTopics, keyed by
 * remoteid in the order topics were picked. Each tap toggles one entry, and the listener receives
 * that same live map rather than a copy. The listener must be set before setTopics or any tap, as
 * both call it unconditionally.
 */
package flipboard.gui.board;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.TopicTagView;
import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Shows topics in rows of four tags; a tap selects or deselects a topic.
public class TopicPickerCloud extends RecyclerView {
    static final int TAGS_PER_ROW = 4;
    List<TopicInfo> topics = new ArrayList<>();
    /**
     * Topics that share a remoteid share one selected state.
     */
    final Map<String, TopicInfo> selectedTopics = new LinkedHashMap<>();
    private TopicPickerCloud$OnSelectedTopicsChangedListener onSelectedTopicsChangedListener;

    public TopicPickerCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<TopicPickerCloud$TopicRowViewHolder>() {
            @Override
            public TopicPickerCloud$TopicRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TopicPickerCloud$TopicRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_picker_row, parent, false));
            }

            @Override
            public void onBindViewHolder(TopicPickerCloud$TopicRowViewHolder holder, int row) {
                for (int i = 0; i < TAGS_PER_ROW; i++) {
                    // For example, row 2 binds topics 8 through 11.
                    bindTag(holder.topicTagViews.get(i), row * TAGS_PER_ROW + i);
                }
            }

            @Override
            public int getItemCount() {
                // Ceiling division: 10 topics give (10 + 3) / 4 = 3 rows, the last with two tags
                // hidden. 0 topics give 0 rows.
                return (topics.size() + TAGS_PER_ROW - 1) / TAGS_PER_ROW;
            }
        });
    }

    public void setOnSelectedTopicsChangedListener(TopicPickerCloud$OnSelectedTopicsChangedListener onSelectedTopicsChangedListener) {
        this.onSelectedTopicsChangedListener = onSelectedTopicsChangedListener;
    }

    // New topics start with nothing selected.
    public void setTopics(List<TopicInfo> topics) {
        // The list is kept by reference, not copied.
        this.topics = topics;
        selectedTopics.clear();
        getAdapter().notifyDataSetChanged();
        onSelectedTopicsChangedListener.onSelectedTopicsChanged(selectedTopics);
    }

    private void bindTag(final TopicTagView tagView, int index) {
        if (index >= topics.size()) {
            // The tag is hidden rather than left showing, since a recycled tag view may still hold
            // an earlier topic.
            tagView.setVisibility(GONE);
            return;
        }
        final TopicInfo topic = topics.get(index);
        tagView.setVisibility(VISIBLE);
        tagView.setText(topic.title);
        tagView.setSelected(selectedTopics.containsKey(topic.remoteid));
        // The listener is replaced on each bind because views are recycled. It closes over this
        // binding's topic and tag view.
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns null when the topic was not selected, so this one call both
                // deselects a selected topic and detects that an unselected one must be added.
                if (selectedTopics.remove(topic.remoteid) == null) {
                    selectedTopics.put(topic.remoteid, topic);
                }
                tagView.setSelected(selectedTopics.containsKey(topic.remoteid));
                onSelectedTopicsChangedListener.onSelectedTopicsChanged(selectedTopics);
            }
        });
    }
}
