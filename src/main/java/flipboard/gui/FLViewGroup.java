/*
 * Subclasses measure children through measureChildView and then place them by hand with layoutTop,
 * layoutBottom and layoutLeft. Each layout helper returns the space used, margins included, so the
 * caller can advance a running edge. GONE children take no space: they are not measured and every
 * helper returns 0 for them. The helpers cast children's params to MarginLayoutParams, which the
 * four layout-params overrides at the end supply for every child added to this group.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

// A ViewGroup whose children have margins, with the measure and layout helpers its subclasses use.
public abstract class FLViewGroup extends ViewGroup {
    public FLViewGroup(Context context) {
        super(context);
    }

    public FLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero used space is passed, so each child may take the whole spec minus this group's padding
     * and its own margins.
     */
    protected void measureChildView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (child.getVisibility() != GONE) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    protected static int getWidthWithMargins(View child) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    protected static int getHeightWithMargins(View child) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    // Places the child below top, horizontally in left..right by gravity; returns the height used.
    protected static int layoutTop(View child, int top, int left, int right, int gravity) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childTop = top + lp.topMargin;
        int childLeft = horizontalStart(child, left, right, gravity);
        // Places the child at its measured size, so it must be measured first.
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        // Example: measured height 40 with margins 8 and 4 returns 52, so the next child's top is
        // top + 52.
        return getHeightWithMargins(child);
    }

    // Places the child above bottom, horizontally in left..right by gravity; returns the height used.
    protected static int layoutBottom(View child, int bottom, int left, int right, int gravity) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childBottom = bottom - lp.bottomMargin;
        int childLeft = horizontalStart(child, left, right, gravity);
        child.layout(childLeft, childBottom - child.getMeasuredHeight(), childLeft + child.getMeasuredWidth(), childBottom);
        return getHeightWithMargins(child);
    }

    // Places the child right of left, vertically in top..bottom by gravity; returns the width used.
    protected static int layoutLeft(View child, int left, int top, int bottom, int gravity) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int height = child.getMeasuredHeight();
        int childTop;
        // Only the vertical bits of gravity count here; anything other than CENTER_VERTICAL or
        // BOTTOM places the child at the top.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // Example: top 0, bottom 100, height 40, top margin 10, bottom 0 gives (100 − 40 +
                // 10) / 2 = 35.
                childTop = top + (bottom - top - height + lp.topMargin - lp.bottomMargin) / 2;
                break;
            case Gravity.BOTTOM:
                childTop = bottom - lp.bottomMargin - height;
                break;
            default:
                childTop = top + lp.topMargin;
        }
        // Horizontal placement ignores gravity and always starts after the left margin.
        int childLeft = left + lp.leftMargin;
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + height);
        return getWidthWithMargins(child);
    }

    /**
     * Shared by layoutTop and layoutBottom. Gravities other than RIGHT and CENTER_HORIZONTAL start
     * after the left margin.
     */
    private static int horizontalStart(View child, int left, int right, int gravity) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int width = child.getMeasuredWidth();
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                return right - lp.rightMargin - width;
            case Gravity.CENTER_HORIZONTAL:
                // Example: left 0, right 200, width 50, left margin 10 gives (200 − 50 + 10) / 2 =
                // 80.
                return left + (right - left - width + lp.leftMargin - lp.rightMargin) / 2;
            default:
                return left + lp.leftMargin;
        }
    }

    /**
     * XML-inflated children get their margins read from the attributes.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params are wrap_content with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes ViewGroup convert other params through
        // generateLayoutParams(LayoutParams), so the helpers' casts hold.
        return p instanceof MarginLayoutParams;
    }
}
