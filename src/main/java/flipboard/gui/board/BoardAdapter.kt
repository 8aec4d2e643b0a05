/*
 * Shows each of the user's sections as a board cover card: a background image from the first item
 * and up to one preview row per holder text view, listing titles of items with a topic link.
 * Binding starts two Rx subscriptions on the holder, one for the items and one for fetch status,
 * and onViewRecycled disposes of both. createCoverViewHolder is public so the pager adapter can
 * build and bind covers outside a RecyclerView.
 */
package flipboard.gui.board

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import flipboard.app.R
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.Load
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class BoardAdapter(
        internal val context: Context,
        internal val parentView: View,
        private val itemClickListener: (Section, View) -> Unit,
        private val longClickListener: (Section) -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A list copy taken when the adapter is built, so later changes to the user's sections show
     * only if this is reassigned.
     */
    internal var sections = FlipboardManager.instance.getUser().getSections().toList()

    private val coverWidthInset = context.resources.getDimensionPixelSize(R.dimen.board_cover_margin)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCoverViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SectionCoverViewHolder) {
            // Cover width follows the parent at bind time, e.g. a 1080 px parent and a 96 px inset
            // give 984 px.
            holder.itemView.layoutParams.width = parentView.width - coverWidthInset
            val section = sections[position]
            // Holders are reused, so whatever a previous section left on the image, preview rows
            // and more view is reset before the new data arrives.
            Load.clear(holder.backgroundImageView)
            holder.previewTextViews.forEach { it.visibility = View.GONE }
            holder.moreView.visibility = View.GONE

            // With no items loaded yet, start a fetch, wait for it to end and use its items
            holder.itemsSubscription = section.observeItems()
                    .flatMap { if (it.isEmpty()) section.itemEvents
                            .eventsOf(Section.SectionItemMessage.FETCH_ENDED)
                            .doOnSubscribe { section.refresh(false) }
                            .map { section.getItems() }
                            .timeout(10L, TimeUnit.SECONDS)
                            .onErrorResumeNext { Observable.empty<List<FeedItem>>() }
                            .observeOn(AndroidSchedulers.mainThread())
                    else {
                        // Items already present are used directly, with no refresh.
                        Observable.just(it)
                    }
                    }
                    .doOnNext { items ->
                        val image = items.firstOrNull()?.availableImage
                        // Only the first item is checked, so if it has no image the cover keeps no
                        // background.
                        if (image != null) {
                            Load.with(context).load(image).bindMediaView(holder.backgroundImageView)
                        }
                    }
                    .map { items -> items.filter { it.topicSectionLink != null }.take(holder.previewTextViews.size) }
                    .doOnNext {
                        for ((index, feedItem) in it.withIndex()) {
                            holder.previewTextViews[index].text = feedItem.topicSectionLink.title
                            holder.previewTextViews[index].visibility = View.VISIBLE
                        }
                        // Shown on every emission, even when no item has a topic link.
                        holder.moreView.visibility = View.VISIBLE
                    }
                    .subscribe()
            // The event stream reports only later changes, so the spinner starts from the
            // section's current fetch state.
            holder.setRefreshing(section.isFetching())

            holder.refreshSubscription = section.itemEvents
                    .allEvents()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it.message == Section.SectionItemMessage.FETCH_STARTED) holder.setRefreshing(true)
                        else if (it.message == Section.SectionItemMessage.FETCH_ENDED) holder.setRefreshing(false)
                    }
            holder.itemView.setOnClickListener { itemClickListener(section, holder.visibleArea) }
            holder.itemView.setOnLongClickListener { longClickListener(section) }
            // The spinner is shown at once only when refresh reports that a fetch began; the event
            // stream turns it off when the fetch ends.
            holder.refreshButton.setOnClickListener { if (section.refresh(true)) holder.setRefreshing(true) }
        }
    }

    /**
     * Unsubscribing stops an old section's streams from writing into a holder that is about to
     * show another section.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as SectionCoverViewHolder).let {
            it.refreshSubscription?.unsubscribe()
            it.refreshSubscription = null
            it.itemsSubscription?.unsubscribe()
            it.itemsSubscription = null
        }
    }

    override fun getItemCount(): Int = sections.size


    /**
     * Inflated without attaching to the parent, so the caller must add itemView itself.
     */
    fun createCoverViewHolder(parent: ViewGroup): SectionCoverViewHolder {
        val view = LayoutInflater
                .from(context)
                .inflate(R.layout.board_cover, parent, false)

        return SectionCoverViewHolder(view = view)
    }
}
