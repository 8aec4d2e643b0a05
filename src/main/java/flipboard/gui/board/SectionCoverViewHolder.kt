/*
 * Holds the views of one board cover, bound lazily by id, and builds five preview text rows on
 * creation. Its two subscriptions are set by BoardAdapter on bind and cleared on recycle, so a
 * reused holder never keeps an old section's streams. setRefreshing swaps the refresh button and
 * spinner.
 */
package flipboard.gui.board

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.bindView
import flipboard.app.R
import flipboard.gui.FLMediaView
import flipboard.gui.FLStaticTextView
import flipboard.gui.FLTextView
import rx.Subscription

class SectionCoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The fetch-status stream that drives setRefreshing.
     */
    internal var refreshSubscription: Subscription? = null
    // The bound section's items stream, likewise set on bind and cleared on recycle
    internal var itemsSubscription: Subscription? = null

    val visibleArea: View by bindView(R.id.board_cover_visible_area)
    val backgroundImageView: FLMediaView by bindView(R.id.board_cover_background)

    /**
     * Its size caps how many preview rows the adapter fills.
     */
    val previewTextViews: MutableList<FLTextView> = mutableListOf<FLTextView>()

    private val previewView: ViewGroup by bindView(R.id.board_cover_preview)
    val moreView: FLStaticTextView by bindView(R.id.board_cover_more)
    val refreshButton: View by bindView(R.id.refresh_button)
    private val refreshSpinner: View by bindView(R.id.refresh_spinner)

    init {
        // Five preview rows are inflated up front
        for (i in 0..4) {
            // Inflated unattached, then added at index i, so list order matches the order on
            // screen.
            val view = LayoutInflater.from(view.context).inflate(R.layout.board_cover_preview_item, previewView, false) as FLTextView
            previewTextViews.add(view)
            previewView.addView(view, i)
        }
    }

    fun setRefreshing(refreshing: Boolean) {
        // INVISIBLE rather than GONE keeps both views' space, so swapping them doesn't shift the
        // layout.
        if (refreshing) {
            refreshButton.visibility = View.INVISIBLE
            refreshSpinner.visibility = View.VISIBLE
        } else {
            refreshButton.visibility = View.VISIBLE
            refreshSpinner.visibility = View.INVISIBLE
        }
    }
}
