package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// One selectable topic tag in TopicPickerCloud; the selected state shows through its background.
public class TopicTagView extends TextView {
    public TopicTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
