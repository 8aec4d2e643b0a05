/*
 * An EditText that only passes its context and XML attributes to EditText.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

// The app's text input field.
public class FLEditText extends EditText {
    public FLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
