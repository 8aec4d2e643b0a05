package flipboard.app.flipping;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Holds one page of a FlipView. */
public class FlippingContainer extends FrameLayout {
    /** Set when the page shows moving content (a GIF), which must not be frozen into a layer. */
    public boolean hasAnimatedContent;

    public FlippingContainer(Context context) {
        super(context);
    }

    /** A still page flips as one cached layer. */
    public void setFlipping(boolean flipping) {
        setLayerType(flipping && !hasAnimatedContent ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }
}
