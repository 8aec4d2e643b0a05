package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// A horizontal row of profile metrics; MetricBarComponent fills it with one child per metric.
public class MetricBar extends LinearLayout {
    public MetricBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
