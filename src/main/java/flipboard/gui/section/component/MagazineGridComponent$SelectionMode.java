/*
 * Selection modes for the magazine grid; only DISABLED is declared here.
 */
package flipboard.gui.section.component;

public enum MagazineGridComponent$SelectionMode {
    DISABLED
}
