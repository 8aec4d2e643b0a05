// Stand-in for the bottom-sheet library's BaseViewTransformer, written from its callers.
package com.flipboard.bottomsheet;

import android.view.View;

public abstract class BaseViewTransformer {
    public abstract void transformView(float progress, float maxProgress, BottomSheetLayout parent, View view);
}
