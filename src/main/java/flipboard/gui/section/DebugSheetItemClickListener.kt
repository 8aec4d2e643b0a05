/*
 * Handles taps on a debug bottom-sheet menu opened for one item on a section page by branching on
 * the menu item id, 0 through 5. The pager's current page index selects the matching Group from
 * the presenter. That group feeds the regrouping and scoring cases. The other cases open a JSON
 * explorer for the item, force a relayout of the current page, open a second sheet for picking a
 * post layout, or show a share package view for the item. The return value is true only when one
 * of those six ids was handled.
 */
package flipboard.gui.section

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.flipboard.bottomsheet.commons.MenuSheetView

import flipboard.activities.FlipboardActivity
import flipboard.activities.JsonExplorerActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.flip.ViewPagerInterface
import flipboard.gui.FLToast
import flipboard.gui.section.item.PostItemView
import flipboard.gui.section.item.SectionViewHolder
import flipboard.model.FeedItem
import flipboard.model.SidebarGroup
import flipboard.service.Section
import flipboard.sharepackages.SharePackageView
import flipboard.util.Callback
import flipboard.util.FlipboardUtil

internal class DebugSheetItemClickListener(private val presenter: SectionViewPresenter, private val viewPager: ViewPagerInterface, val activity: FlipboardActivity, val view: View, private val section: Section) : MenuSheetView.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Any id outside 0..5 leaves this false, so the click is reported as unhandled.
        var processed = false
        val currentPage = viewPager.currentItem
        // The current page index picks the group, so groups must have an entry for that
        // page.
        val group = presenter.groups[currentPage]
        when (item.itemId) {
            0 -> {
                val intent = Intent(activity, JsonExplorerActivity::class.java)
                // The clicked view is cast to SectionViewHolder; its item id plus the section id
                // let the explorer find the feed item.
                intent.putExtra("feedItemId", (view as SectionViewHolder).item.id)
                intent.putExtra("sectionId", section.sectionId)
                activity.startActivity(intent)
                processed = true
            }
            1 -> {
                activity.bottomSheetLayout.dismissSheet()
                // Pages before the current one are passed as the earlier groups; for example, on
                // page 3 groups 0, 1 and 2 are passed, and on page 0 an empty list is used.
                val previousGroups = if (currentPage > 0) presenter.groups.subList(0, currentPage) else emptyList<Group>()
                // The page's sidebar group, when present, seeds the mutable list handed to the
                // grouper; otherwise the list starts empty.
                val items = if (group.sidebarGroup != null) mutableListOf(group.sidebarGroup) else mutableListOf<SidebarGroup>()
                // The group's items are copied into a new ArrayList, so the grouper gets its own
                // list instead of the group's.
                Grouper.groupItems(section, ArrayList(group.items), previousGroups, items, viewPager.width, viewPager.height, false)
                processed = true
            }
            2 -> {
                activity.bottomSheetLayout.dismissSheet()
                val feedItem = view.tag as FeedItem
                // indexOf gives -1 when the tapped item is not in this page's group, and scoring
                // is skipped; otherwise the same index selects the item's area in the page
                // template.
                val feedItemIndex = group.items.indexOf(feedItem)
                if (feedItemIndex >= 0) {
                    // Prints the item's score in its current template area next to its score in
                    // area 0 of the one-up template, for comparison.
                    println("current score: " + Group.calculateScore(viewPager.width, viewPager.height, group.pageTemplate.getAreas(true)[feedItemIndex], section, feedItem, true, null))
                    println("1up score: " + Group.calculateScore(viewPager.width, viewPager.height, Grouper.getOneUpTemplate().getAreas(true)[0], section, feedItem, true, null))
                }
                processed = true
            }
            3 -> {
                activity.bottomSheetLayout.dismissSheet()
                // forceLayout marks the page and each child as needing layout, and the following
                // requestLayout and invalidate run a full measure, layout and redraw of the
                // subtree.
                viewPager.currentView.forceLayout()
                // Force a fresh layout pass on every view inside the current page
                FlipboardUtil.forEachChildView(viewPager.currentView as ViewGroup, Callback<View> { child -> child.forceLayout() })
                viewPager.currentView.requestLayout()
                viewPager.currentView.invalidate()
                processed = true
            }
            4 -> {
                // The layout picker is offered only for a PostItemView on a phone; in every other
                // case the sheet is closed and a toast explains why.
                if (view is PostItemView && FlipboardApplication.instance.isPhone()) {
                    val sheetView = MenuSheetView(activity, MenuSheetView.MenuType.LIST, null, PickLayoutSheetListener(this))
                    val menu = sheetView.menu
                    // Each option's list index becomes its menu item id, so
                    // PickLayoutSheetListener receives 0 for "Image top" up to 5 for "Reset".
                    for ((index, option)in listOf("Image top", "Image right", "Image right (full height)", "Full bleed", "No Image", "Reset").withIndex()) {
                        menu.add(0, index, 0, option)
                    }
                    sheetView.updateMenu()
                    activity.bottomSheetLayout.setPeekSheetTranslation(0f)
                    activity.bottomSheetLayout.showWithSheetView(sheetView)
                    activity.onBottomSheetShown()
                } else {
                    activity.bottomSheetLayout.dismissSheet()
                    FLToast.showMessage(activity, "Sorry, only works for post items and phone")
                }
                processed = true
            }
            5 -> {
                // The share view is inflated without a parent and given its background here, then
                // bound to the section and the tapped item.
                val sharePackageView = activity.layoutInflater.inflate(R.layout.share_package_view, null) as SharePackageView
                sharePackageView.setBackgroundResource(R.drawable.flipmag_section_item_bg)
                sharePackageView.bind(section, view.tag as FeedItem, true)
                activity.bottomSheetLayout.setPeekSheetTranslation(0f)
                activity.bottomSheetLayout.showWithSheetView(sharePackageView)
                processed = true
            }
        }
        return processed
    }
}
