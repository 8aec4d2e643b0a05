/*
 * Constants shared by the section screens, plus the builder of the long-press debug menu sheet
 * that DebugSheetItemClickListener handles.
 */
package flipboard.gui.section

import android.view.View
import com.flipboard.bottomsheet.commons.MenuSheetView
import flipboard.util.Log

val log: Log = Log.getLog("section")
/**
 * Java reads top-level Kotlin constants through SectionKt, for example SectionKt.itemRequestCode.
 */
const val itemRequestCode = 7101
const val subsectionRequestCode = 7102
const val breadcrumbBackTagPrefix = "back_"
const val pullToRefreshThreshold = 0.25f

fun storyViewType() = 0
fun headerViewType() = 1

fun createDebugMenuSheet(presenter: SectionViewPresenter, clickedView: View): MenuSheetView? {
    // Returns null, so no sheet is shown, when the presenter has no activity or no pager yet.
    val activity = presenter.getActivity() ?: return null
    val pager = presenter.pager ?: return null
    val sheet = MenuSheetView(activity, MenuSheetView.MenuType.LIST, "Debug",
            DebugSheetItemClickListener(presenter, pager, activity, clickedView, presenter.section))
    // Each option's id is its position, 0 to 5, so the click listener has to map ids in this
    // order.
    for ((index, option) in listOf("View JSON", "Regroup page", "Print scores", "Force layout", "Pick layout", "Share package").withIndex()) {
        sheet.menu.add(0, index, 0, option)
    }
    // Needed after adding the items so the sheet shows them.
    sheet.updateMenu()
    return sheet
}
