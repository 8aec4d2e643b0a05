package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

// The magazine grid; MagazineGridComponent gives it its layout manager and adapter.
public class FLDynamicGridView extends RecyclerView {
    public FLDynamicGridView(Context context) {
        super(context);
    }

    public FLDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
