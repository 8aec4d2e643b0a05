/*
 * Handles a pick in the layout menu sheet. It closes the sheet on the debug listener's activity,
 * then passes the menu item's id straight to the clicked PostItemView as its layout style, so the
 * menu ids have to match the style numbers.
 */
package flipboard.gui.section;

import android.view.MenuItem;

import com.flipboard.bottomsheet.commons.MenuSheetView;

import flipboard.gui.section.item.PostItemView;

/**
 * Applies the picked layout (0 image top … 4 no image, 5 reset) to the long-pressed item view.
 */
public class PickLayoutSheetListener implements MenuSheetView.OnMenuItemClickListener {
    private final DebugSheetItemClickListener debugListener;

    public PickLayoutSheetListener(DebugSheetItemClickListener debugListener) {
        this.debugListener = debugListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        debugListener.getActivity().bottomSheetLayout.dismissSheet();
        ((PostItemView) debugListener.getView()).setLayoutStyle(item.getItemId());
        // Returning true marks the click as handled.
        return true;
    }
}
