package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Icon button whose selected state FlipboardUtil.setIconState switches.
public class FLChameleonImageView extends ImageView {
    public FLChameleonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
