/*
 * Lets callers read the current page, its view and size, and move to a page.
 */
package flipboard.flip;

import android.view.View;

public interface ViewPagerInterface {
    int getCurrentItem();

    View getCurrentView();

    int getWidth();

    int getHeight();

    void flipTo(int position, boolean animate);
}
