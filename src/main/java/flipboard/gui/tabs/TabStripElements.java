package flipboard.gui.tabs;

/** Icons for the tabs of a SlidingTabLayout; 0 means the tab shows its title. */
public interface TabStripElements {
    int getIconResId(int position);

    int getSelectedIconResId(int position);
}
