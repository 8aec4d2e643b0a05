/*
 * Feeds a pager of boards: page 0 is the profile, the next pages are one per section in
 * BoardAdapter, and the last page creates a new board. Section pages are built by calling
 * BoardAdapter's holder creation and binding directly, so page index minus one is the section
 * index. Data changes flow from BoardAdapter through the observer set in init, and because
 * getItemPosition always answers POSITION_NONE, each change makes the pager drop and rebuild every
 * page.
 */
package flipboard.gui.board

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import flipboard.activities.FlipboardActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.gui.section.ProfilePresenter
import flipboard.gui.tabs.TabStripElements
import flipboard.service.FlipboardManager

class BoardPagerAdapter(
        private var onCreateBoardListener: `BoardCreatorView$OnCreateBoardListener`,
        private val boardAdapter: BoardAdapter)
    : PagerAdapter(), TabStripElements {
    private val pageMargin: Int

    init {
        // Only onChanged is overridden, so only full-change notifications from BoardAdapter reach
        // the pager.
        boardAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }
        })
        pageMargin = boardAdapter.context.resources.getDimensionPixelSize(R.dimen.board_page_margin)
    }

    companion object {

        @JvmStatic
        fun isFirstPage(position: Int): Boolean {
            return position == 0
        }
    }

    private fun isLastPage(position: Int): Boolean {
        // With 3 sections count is 5, so page 4 is the creator page and pages 1 to 3 show sections
        // 0 to 2.
        return position == count - 1
    }

    override fun getCount(): Int {
        //The '2' includes the default first profile page and the last 'Create new board' page
        return boardAdapter.itemCount + 2
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View
        if (isFirstPage(position)) {
            val activity = container.context as FlipboardActivity
            val presenter = ProfilePresenter(activity)
            view = presenter.createView(activity.layoutInflater, container)
            // The presenter is kept as the view's tag so destroyItem can find it and unregister
            // its observers.
            view.tag = presenter
            container.addView(view)
            presenter.registerObservers()
        } else if (isLastPage(position)) {
            //This is to represent the final creator page
            view = BoardCreatorView(container.context).apply {
                setOnCreateBoardListener(this@BoardPagerAdapter.onCreateBoardListener)
            }
            container.addView(view)
        } else {
            //Else, it is one of the regular pages
            val boardAdapterPosition = position - 1
            boardAdapter.getItemViewType(boardAdapterPosition)
            val viewHolder = boardAdapter.createCoverViewHolder(container)
            // Bound directly as a RecyclerView would, but onViewRecycled is not called from this
            // class.
            boardAdapter.onBindViewHolder(viewHolder, boardAdapterPosition)
            container.addView(viewHolder.itemView)
            view = viewHolder.itemView
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        val view = obj as View
        container.removeView(view)
        val tag = view.tag
        // Only the profile page has teardown here; the creator and section pages are just removed.
        if (isFirstPage(position) && tag is ProfilePresenter) {
            tag.unregisterObservers()
        }
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself, so identity is the match.
        return view === obj
    }

    override fun getIconResId(position: Int): Int {
        // No tab icons; the tab strip uses the page titles.
        return 0
    }

    override fun getSelectedIconResId(position: Int): Int {
        return 0
    }

    override fun getPageWidth(position: Int): Float {
        return when {
            isFirstPage(position) || isLastPage(position) -> {
                //Profile page and creator page
                1f
            }
            else -> 1f - pageMargin.toFloat() / boardAdapter.parentView.measuredWidth.toFloat()
        }
    }


    override fun getPageTitle(position: Int): CharSequence {
        return when {
            // Falls back to a string resource when the user has no account under that key or it
            // has no name; section titles are upper-cased and read at position - 1.
            isFirstPage(position) -> FlipboardManager.instance.getUser().getAccount("flipboard")?.name ?: FlipboardApplication.instance.getString(R.string.board_my_account)
            isLastPage(position) -> FlipboardApplication.instance.getString(R.string.create_new_board)
            else -> boardAdapter.sections[position - 1].getTitle().toUpperCase()
        }
    }
}
