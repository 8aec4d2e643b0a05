package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// Text view for short, non-editable labels.
public class FLStaticTextView extends TextView {
    public FLStaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
