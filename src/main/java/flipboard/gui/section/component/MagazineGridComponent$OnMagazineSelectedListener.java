/*
 * Callbacks from the magazine grid: a magazine tile tapped, or the create tile tapped.
 */
package flipboard.gui.section.component;

import flipboard.model.Magazine;

public interface MagazineGridComponent$OnMagazineSelectedListener {
    void onMagazineSelected(Magazine magazine);

    void onCreateMagazine();
}
