/*
 * A RelativeLayout with only the three-argument constructor, which forwards context, attributes
 * and default style unchanged.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// The app's RelativeLayout base class.
public class FLRelativeLayout extends RelativeLayout {
    public FLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
