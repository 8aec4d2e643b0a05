/*
 * Feeds a RecyclerView one header row followed by one row per feed item, so every story position
 * is offset by one. getItemViewType marks position 0 as the header, and onCreateViewHolder
 * inflates the layout for that type. onBindViewHolder fills only story rows, reading
 * items[position - 1] and attaching a click listener built from the adapter and that item.
 */
package flipboard.gui.section

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import butterknife.bindView

import flipboard.app.R
import flipboard.gui.FLStaticTextView
import flipboard.model.FeedItem
import flipboard.service.Section

class SimilarStoryRecyclerViewAdapter(val context: Context, val section: Section, private val items: List<FeedItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * A view type other than header or story yields null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return when (viewType) {
            storyViewType() -> {
                val itemView = inflater.inflate(R.layout.similar_story, parent, false)
                SimilarStoryViewHolder(itemView)
            }
            headerViewType() -> {
                val itemView = inflater.inflate(R.layout.similar_story_header, parent, false)
                SimilarStoryHeaderViewHolder(itemView)
            }
            else -> null
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SimilarStoryViewHolder -> {
                // Position 1 maps to items[0]; the header at position 0 never reaches this branch.
                val item = items[position - 1]
                holder.storyTitle.text = item.title
                // The author link's title is shown unless it is missing or contains the given
                // marker text; in either case the publisher name from ItemDisplayUtil is used
                // instead.
                val authorName = item.authorSectionLink?.title?.takeUnless { it.contains("media.example") } ?: ItemDisplayUtil.getPublisherName(item)
                holder.storyPublisher.text = authorName

                // The listener is replaced on every bind, so a recycled row always opens its
                // current item.
                holder.similarStoryView.setOnClickListener(SimilarStoryClickListener(this, item))
            }
        }
    }

    /**
     * For example, 3 items give 4 rows; an empty list still shows the header.
     */
    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> headerViewType()
        else -> storyViewType()
    }

    class SimilarStoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * bindView looks these views up lazily inside itemView on first access.
         */
        val storyTitle by bindView<FLStaticTextView>(R.id.story_title)
        val storyPublisher by bindView<FLStaticTextView>(R.id.story_publisher)
        val similarStoryView by bindView<RelativeLayout>(R.id.similar_story_relative_layout)
    }

    internal class SimilarStoryHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
