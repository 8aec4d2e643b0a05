/*
 * Keeps the adapter's pages in a SparseArray keyed by position, each inside its own
 * FlippingContainer child. populate keeps only the positions within offscreenPageLimit of current,
 * creating and destroying them between the adapter's startUpdate and finishUpdate calls, and
 * showCurrent leaves only the current container visible. flipTo moves current, repopulates and,
 * when the view is on screen with a height, runs a rotation between the old and new containers.
 * Vertical drags are intercepted past the touch slop: a release beyond an eighth of the height
 * flips one page, and pulling past either end slides the over-flip views instead.
 */
package flipboard.flip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import flipboard.app.flipping.FlippingContainer;

/**
 * Shows an adapter's pages one at a time and flips between them with a vertical swipe. Pulling
 * past the first or last page shows the over-flip pages; the amounts are fractions of the height.
 */
public class FlipView extends FrameLayout implements ViewPagerInterface {
    public interface OnFlipStateChangeListener {
        void onFlipStateChanged(FlipView flipView, boolean flipping);
    }

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    public interface OnOverFlipListener {
        void onOverFlipUpdate(float amount);

        void onOverFlipRelease(float amount);
    }

    /**
     * Length of one page flip, in milliseconds.
     */
    private static final int FLIP_DURATION = 300;
    private static final int THUMBNAIL_DURATION = 400;

    /**
     * Pairs the container added as a child with the object instantiateItem returned; destroyItem
     * needs both.
     */
    private static class Page {
        final FlippingContainer container;
        final Object object;

        Page(FlippingContainer container, Object object) {
            this.container = container;
            this.object = object;
        }
    }

    private final SparseArray<Page> pages = new SparseArray<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int current;
    /**
     * The default of 1 keeps at most three pages alive: the current one and one on each side.
     */
    private int offscreenPageLimit = 1;
    private OnPageChangeListener pageChangeListener;
    private OnFlipStateChangeListener flipStateChangeListener;
    private OnOverFlipListener overFlipListener;
    private View overFlipStartPage, overFlipEndPage;
    private ValueAnimator flipAnimator;
    /**
     * downX and downY hold the last ACTION_DOWN point. overFlip is the last over-flip as a
     * fraction of the height: positive when pulled down past the first page, negative past the
     * last, 0 when none.
     */
    private float downX, downY, overFlip;
    private boolean dragging;
    /**
     * Any adapter change drops every page and rebuilds around current, so no page object survives
     * for a position the data may have moved.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            destroyPages();
            populate();
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFallbackBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Negative limits clamp to 0, which keeps only the current page.
     */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(0, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnFlipStateChangeListener(OnFlipStateChangeListener listener) {
        flipStateChangeListener = listener;
    }

    /**
     * Only the start side has a listener, and overFlip reports to it only for positive amounts.
     */
    public void setOverFlipStartPage(View page, OnOverFlipListener listener) {
        overFlipStartPage = replaceOverFlipPage(overFlipStartPage, page);
        overFlipListener = listener;
    }

    public void setOverFlipEndPage(View page) {
        overFlipEndPage = replaceOverFlipPage(overFlipEndPage, page);
    }

    /**
     * The old view is removed first so each side keeps a single child. The new one is appended,
     * which places it above the page containers because populate inserts those at index 0.
     */
    private View replaceOverFlipPage(View old, View page) {
        if (old != null) {
            removeView(old);
        }
        page.setVisibility(INVISIBLE);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return page;
    }

    public void setAdapter(PagerAdapter newAdapter) {
        // end() runs the running flip's end listener now, while its pages still exist, before they
        // are destroyed.
        if (flipAnimator != null) {
            flipAnimator.end();
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            destroyPages();
        }
        adapter = newAdapter;
        current = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            populate();
        }
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public View getCurrentView() {
        // Null when there is no adapter or no page at current.
        Page page = pages.get(current);
        if (page == null) {
            return null;
        }
        // Returns the adapter's object when instantiateItem returned a View, and the container
        // otherwise.
        return page.object instanceof View ? (View) page.object : page.container;
    }

    @Override
    public void flipTo(int position, boolean animate) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Out-of-range targets clamp to the ends: with 5 pages, flipTo(9) goes to 4.
        position = Math.max(0, Math.min(adapter.getCount() - 1, position));
        if (position == current) {
            return;
        }
        // Ending the previous flip runs its end listener, which clears flipAnimator and restores
        // visibility before the new flip starts.
        if (flipAnimator != null) {
            flipAnimator.end();
        }
        int from = current;
        current = position;
        // The outgoing page is read before populate, which may destroy it on a long jump (0 to 5
        // with limit 1). That is why the animation checks that its container is still a child.
        Page out = pages.get(from);
        populate();
        // Without animation, populate's showCurrent has already swapped the visible page.
        if (animate && isShown() && getHeight() > 0) {
            animateFlip(out, pages.get(current), position > from ? 1 : -1);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(current);
        }
    }

    private void animateFlip(final Page out, final Page in, final float direction) {
        setFlipping(out, in, true);
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(FLIP_DURATION);
        // Example, direction 1: at f=0.25 the old page is at 45° and visible; at f=0.75 the new
        // page is at 135−180 = −45° and visible; at f=1 it reaches 0°.
        anim.addUpdateListener(a -> {
            // The old page turns away in the first half, the new one turns in during the second.
            float f = a.getAnimatedFraction();
            if (out != null && out.container.getParent() == this) {
                out.container.setVisibility(f < 0.5f ? VISIBLE : INVISIBLE);
                out.container.setRotationX(direction * 180 * f);
            }
            if (in != null) {
                in.container.setVisibility(f >= 0.5f ? VISIBLE : INVISIBLE);
                in.container.setRotationX(direction * (180 * f - 180));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared only if no newer flip has replaced this one.
                if (flipAnimator == anim) {
                    flipAnimator = null;
                }
                // Resets rotation and layers, then showCurrent hides every page but current,
                // including an outgoing one that was left visible.
                setFlipping(out, in, false);
                showCurrent();
            }
        });
        flipAnimator = anim;
        anim.start();
    }

    /**
     * Rotation goes back to 0 both before and after a flip. The camera distance scales with
     * density so the perspective looks the same on every screen.
     */
    private void setFlipping(Page out, Page in, boolean flipping) {
        for (Page page : new Page[]{out, in}) {
            if (page != null) {
                page.container.setFlipping(flipping);
                page.container.setRotationX(0);
                page.container.setCameraDistance(8000 * getResources().getDisplayMetrics().density);
            }
        }
        if (flipStateChangeListener != null) {
            flipStateChangeListener.onFlipStateChanged(this, flipping);
        }
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // With an empty adapter, current becomes max(0, −1) = 0.
        current = Math.max(0, Math.min(current, count - 1));
        adapter.startUpdate(this);
        // The loop runs backwards because destroyPage removes entries and shifts the indices of
        // later keys.
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position >= count || Math.abs(position - current) > offscreenPageLimit) {
                destroyPage(position);
            }
        }
        // Example: current 3, limit 1, count 10 creates positions 2 to 4; current 0 creates only 0
        // and 1.
        for (int position = Math.max(0, current - offscreenPageLimit); position < Math.min(count, current + offscreenPageLimit + 1); position++) {
            if (pages.get(position) == null) {
                FlippingContainer container = new FlippingContainer(getContext());
                // Index 0 keeps page containers beneath the over-flip views.
                addView(container, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                pages.put(position, new Page(container, adapter.instantiateItem(container, position)));
            }
        }
        Page page = pages.get(current);
        // page is null only when the adapter has no items.
        if (page != null) {
            adapter.setPrimaryItem(this, current, page.object);
        }
        adapter.finishUpdate(this);
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).container.setVisibility(pages.keyAt(i) == current ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The entry leaves the map before destroyItem, and the container leaves the view hierarchy
     * only after the adapter has handled it.
     */
    private void destroyPage(int position) {
        Page page = pages.get(position);
        pages.remove(position);
        adapter.destroyItem(page.container, position, page.object);
        removeView(page.container);
    }

    private void destroyPages() {
        adapter.startUpdate(this);
        // Always destroys the first remaining key until the array is empty.
        while (pages.size() > 0) {
            destroyPage(pages.keyAt(0));
        }
        adapter.finishUpdate(this);
    }

    /** Grows the view from the thumbnail's rectangle to its full size. */
    public void animateThumbnailOpen(final Rect rect, final TimeInterpolator interpolator) {
        // Before layout, the view shows at full size and retries once after a post. If it is still
        // unmeasured then, it stays at full size without animating.
        if (getWidth() == 0) {
            post(() -> {
                if (getWidth() > 0) {
                    animateThumbnailOpen(rect, interpolator);
                }
            });
            setScaleX(1);
            setScaleY(1);
            setTranslationX(0);
            setTranslationY(0);
            return;
        }
        // With the pivot at the top-left corner, scaling and then translating by rect.left and
        // rect.top puts that corner on the rectangle's. Example: width 1000, rect width 250 gives
        // scaleX 0.25.
        setPivotX(0);
        setPivotY(0);
        setScaleX(rect.width() / (float) getWidth());
        setScaleY(rect.height() / (float) getHeight());
        setTranslationX(rect.left);
        setTranslationY(rect.top);
        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setInterpolator(interpolator).setDuration(THUMBNAIL_DURATION).start();
    }

    /** Shrinks the view back into the thumbnail's rectangle. */
    public void animateThumbnailClose(Rect rect, TimeInterpolator interpolator) {
        // Nothing happens before layout, because the scale would divide by zero.
        if (getWidth() == 0) {
            return;
        }
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(rect.width() / (float) getWidth()).scaleY(rect.height() / (float) getHeight())
                .translationX(rect.left).translationY(rect.top).setInterpolator(interpolator).setDuration(THUMBNAIL_DURATION).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled view takes every event, so its pages never receive touches.
        if (!isEnabled()) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = Math.abs(ev.getY() - downY);
            // A drag starts once vertical movement passes the slop and exceeds the horizontal
            // movement. From then on the rest of the gesture goes to onTouchEvent.
            dragging = dy > touchSlop && dy > Math.abs(ev.getX() - downX);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is consumed, even when nothing happens.
        if (!isEnabled() || adapter == null) {
            return true;
        }
        // dy is measured from the down point; positive means the finger moved down.
        float dy = ev.getY() - downY;
        // last is −1 when the adapter is empty.
        int last = adapter.getCount() - 1;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || Math.abs(dy) > touchSlop;
                // Pulling down on the first page moves the start view; pulling up on the last page
                // moves the end view.
                if (current == 0 && dy > 0) {
                    overFlip(overFlipStartPage, dy);
                } else if (current == last && dy < 0) {
                    overFlip(overFlipEndPage, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release is reported only for the start side and only on ACTION_UP;
                // overFlip(..., 0) then hides the view and puts the current page back in place.
                if (overFlip != 0) {
                    if (overFlip > 0 && overFlipListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        overFlipListener.onOverFlipRelease(overFlip);
                    }
                    overFlip(overFlip > 0 ? overFlipStartPage : overFlipEndPage, 0);
                } else if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 8f) {
                    flipTo(dy < 0 ? current + 1 : current - 1, true);
                }
                dragging = false;
                return true;
        }
        return true;
    }

    private void overFlip(View page, float dy) {
        // Example: height 800, dy 200 gives overFlip 0.25; the current page moves 100 px down and
        // the start view sits at 100 − 800 = −700, so its bottom edge follows the page.
        overFlip = getHeight() > 0 ? dy / getHeight() : 0;
        Page currentPage = pages.get(current);
        if (currentPage != null) {
            currentPage.container.setTranslationY(dy / 2);
        }
        if (page != null) {
            page.setVisibility(dy == 0 ? INVISIBLE : VISIBLE);
            page.setTranslationY(dy / 2 + (dy > 0 ? -getHeight() : getHeight()));
        }
        // Only positive amounts are reported, so pulls past the last page never reach the
        // listener.
        if (overFlip > 0 && overFlipListener != null) {
            overFlipListener.onOverFlipUpdate(overFlip);
        }
    }
}
