// Stand-in for the bottom-sheet library's BottomSheetLayout, written from its callers.
package com.flipboard.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the library's BottomSheetLayout, this stub has no touch handling. The sheet can't be
 * dragged between peeked and expanded or swiped away; it moves only by the 250 ms animations that
 * showWithSheetView and dismissSheet start, or by a tap on the dim view.
 */
public class BottomSheetLayout extends FrameLayout {
    public enum State { HIDDEN, PREPARING, PEEKED, EXPANDED }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final View dimView;
    private View sheetView;
    private BaseViewTransformer transformer;
    private State state = State.HIDDEN;
    private float peekSheetTranslation;
    private boolean shouldDimContentView = true;
    private ValueAnimator animator;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimView = new View(context);
        dimView.setBackgroundColor(0x99000000);
        dimView.setOnClickListener(v -> dismissSheet());
    }

    public void setPeekSheetTranslation(float translation) {
        peekSheetTranslation = translation;
    }

    public void setShouldDimContentView(boolean dim) {
        shouldDimContentView = dim;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    /** Shows the view as the sheet. */
    public void showWithSheetView(View view) {
        showWithSheetView(view, null);
    }

    public void showWithSheetView(View view, BaseViewTransformer viewTransformer) {
        if (sheetView != null) {
            removeView(dimView);
            removeView(sheetView);
        }
        sheetView = view;
        transformer = viewTransformer;
        setState(State.PREPARING);
        if (shouldDimContentView) {
            dimView.setAlpha(0f);
            addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        view.setClickable(true);
        view.setTranslationY(getHeight());
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        animateTo(peekSheetTranslation > 0 ? State.PEEKED : State.EXPANDED);
    }

    /** Hides the sheet. */
    public void dismissSheet() {
        if (sheetView != null && state != State.HIDDEN) {
            animateTo(State.HIDDEN);
        }
    }

    private float restingTranslation(State target) {
        int height = sheetView.getHeight();
        if (target == State.HIDDEN) {
            return Math.max(height, getHeight());
        }
        return target == State.PEEKED && peekSheetTranslation < height ? height - peekSheetTranslation : 0f;
    }

    private void animateTo(final State target) {
        ValueAnimator old = animator;
        animator = null;
        if (old != null) {
            old.cancel();
        }
        final float from = sheetView.getTranslationY();
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
        anim.addUpdateListener(a -> {
            if (sheetView != null) {
                setSheetTranslation(from + (restingTranslation(target) - from) * a.getAnimatedFraction());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animator != anim) {
                    return;
                }
                animator = null;
                if (target == State.HIDDEN) {
                    removeSheet();
                } else {
                    setState(target);
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void setSheetTranslation(float translation) {
        sheetView.setTranslationY(translation);
        float height = Math.max(1, sheetView.getHeight());
        float shown = Math.max(0f, height - translation);
        dimView.setAlpha(Math.min(1f, shown / height));
        if (transformer != null) {
            transformer.transformView(shown, height, this, sheetView);
        }
    }

    private void removeSheet() {
        removeView(dimView);
        removeView(sheetView);
        sheetView = null;
        transformer = null;
        setState(State.HIDDEN);
    }

    private void setState(State newState) {
        if (state != newState) {
            state = newState;
            for (OnSheetStateChangeListener listener : listeners) {
                listener.onSheetStateChanged(newState);
            }
        }
    }
}
