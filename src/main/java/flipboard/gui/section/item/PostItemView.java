/*
 * A custom ViewGroup that shows one feed item. bind fills the title, publisher, text, image and
 * action bar, taking most of them from the item's primary item. onMeasure picks a concrete layout
 * style and stores child positions in fields, and onLayout places the children at those positions,
 * so onLayout depends on onMeasure having run first. The hasImage flag set in bind feeds the style
 * choice: with no image the style is forced to STYLE_NO_IMAGE, and STYLE_AUTO picks a style from
 * the available space.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.section.ItemActionBar;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.Load;

/**
 * An item on a section page: image, title, publisher and text, with the action bar for social items.
 */
public class PostItemView extends ViewGroup implements SectionViewHolder {
    /**
     * Values for setLayoutStyle.
     */
    public static final int STYLE_IMAGE_TOP = 0;
    public static final int STYLE_IMAGE_RIGHT = 1;
    public static final int STYLE_IMAGE_RIGHT_FULL = 2;
    public static final int STYLE_FULL_BLEED = 3;
    public static final int STYLE_NO_IMAGE = 4;
    public static final int STYLE_AUTO = 5;

    private FeedItem item;
    private FLMediaView imageView;
    private TextView titleView;
    private TextView publisherView;
    private TextView textView;
    private ItemActionBar actionBar;
    private boolean hasImage;
    private int style = STYLE_AUTO;
    /**
     * Written by onMeasure and read by onLayout.
     */
    private int imageLeft, imageTop, textLeft, textTop, barTop;

    public PostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (FLMediaView) findViewById(R.id.section_item_image);
        titleView = (TextView) findViewById(R.id.section_item_title);
        publisherView = (TextView) findViewById(R.id.masthead_reason);
        textView = (TextView) findViewById(R.id.section_item_text);
        actionBar = (ItemActionBar) findViewById(R.id.section_item_action_bar);
    }

    public void bind(Section section, FeedItem item) {
        this.item = item;
        setTag(item);
        FeedItem primary = item.getPrimaryItem();
        setText(titleView, primary.title);
        // The publisher name comes from the whole item, while the title and text come from the
        // primary item.
        setText(publisherView, ItemDisplayUtil.getPublisherName(item));
        setText(textView, primary.text);
        Image image = primary.getAvailableImage();
        // getAvailableImage prefers the primary item's own image and otherwise follows its
        // refersTo chain.
        hasImage = image != null && image.hasValidUrl();
        if (hasImage) {
            // With no image, nothing is loaded here; onMeasure then hides the image view.
            Load.with(getContext()).load(image).centerCrop().bindMediaView(imageView);
        }
        // FeedItem's service starts as "flipboard", so an item whose service is never reassigned
        // shows the action bar even without a social id.
        boolean social = primary.getSocialId() != null || "flipboard".equals(primary.service);
        actionBar.setVisibility(social ? VISIBLE : GONE);
        if (social) {
            actionBar.bind(section, item);
        }
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view, and both onMeasure and onLayout skip views that are
        // GONE.
        view.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    public void setLayoutStyle(int style) {
        this.style = style;
        // The new style only takes effect in the next onMeasure.
        requestLayout();
    }

    private static int spec(int size, int mode) {
        // Clamps negative sizes to 0, which happens when padding or the space used so far exceeds
        // the available size.
        return MeasureSpec.makeMeasureSpec(Math.max(0, size), mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as given whatever their mode, so the view fills the space it is
        // offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int barHeight = 0;
        // The action bar is measured first because its height is taken out of the space left for
        // content.
        if (actionBar.getVisibility() != GONE) {
            actionBar.measure(spec(innerWidth, MeasureSpec.EXACTLY), spec(innerHeight, MeasureSpec.AT_MOST));
            barHeight = actionBar.getMeasuredHeight();
        }
        int contentHeight = innerHeight - barHeight;
        // The bar sits at the bottom of the padded area.
        barTop = getPaddingTop() + contentHeight;
        int s = style;
        if (!hasImage) {
            s = STYLE_NO_IMAGE;
        } else if (s == STYLE_AUTO) {
            // Auto picks the right-hand image when the width is more than 4/3 of the content
            // height: with contentHeight 600 the threshold is 800, so innerWidth 900 picks
            // STYLE_IMAGE_RIGHT_FULL and 700 picks STYLE_IMAGE_TOP.
            s = innerWidth > contentHeight * 4 / 3 ? STYLE_IMAGE_RIGHT_FULL : STYLE_IMAGE_TOP;
        }
        // The gap between image and text equals the left padding.
        int gap = getPaddingLeft();
        // Right-image styles give the text 3/5 of the width: with innerWidth 900 and a gap of 16,
        // the text gets 540 and the image 900 - 540 - 16 = 344.
        int textWidth = s == STYLE_IMAGE_RIGHT || s == STYLE_IMAGE_RIGHT_FULL ? innerWidth * 3 / 5 : innerWidth;
        int textHeight = contentHeight;
        imageLeft = getPaddingLeft();
        imageTop = getPaddingTop();
        textLeft = getPaddingLeft();
        textTop = getPaddingTop();
        imageView.setVisibility(s == STYLE_NO_IMAGE ? GONE : VISIBLE);
        int imageWidth = innerWidth - textWidth - gap;
        if (s == STYLE_IMAGE_TOP) {
            // The image takes the top half of the content, and the text starts below it after the
            // gap: with contentHeight 600 and a gap of 16, the image is 300 high, textTop moves
            // down 316, and the text has 284 left.
            imageView.measure(spec(innerWidth, MeasureSpec.EXACTLY), spec(contentHeight / 2, MeasureSpec.EXACTLY));
            textTop += contentHeight / 2 + gap;
            textHeight -= contentHeight / 2 + gap;
        } else if (s == STYLE_IMAGE_RIGHT || s == STYLE_IMAGE_RIGHT_FULL) {
            // STYLE_IMAGE_RIGHT caps the image height at its width; STYLE_IMAGE_RIGHT_FULL uses
            // the full content height.
            int imageHeight = s == STYLE_IMAGE_RIGHT ? Math.min(imageWidth, contentHeight) : contentHeight;
            imageView.measure(spec(imageWidth, MeasureSpec.EXACTLY), spec(imageHeight, MeasureSpec.EXACTLY));
            imageLeft += textWidth + gap;
        } else if (s == STYLE_FULL_BLEED) {
            // The full-bleed image covers the whole view, padding included, from 0,0, while the
            // text takes the lower half of the content area on top of it.
            imageView.measure(spec(width, MeasureSpec.EXACTLY), spec(height, MeasureSpec.EXACTLY));
            imageLeft = imageTop = 0;
            textHeight = contentHeight / 2;
            textTop += contentHeight - textHeight;
        }
        // The text views share textHeight top to bottom; each may use at most what the earlier
        // ones left, so later views shrink and can reach 0.
        int used = 0;
        for (View child : new View[]{titleView, publisherView, textView}) {
            if (child.getVisibility() != GONE) {
                child.measure(spec(textWidth, MeasureSpec.EXACTLY), spec(textHeight - used, MeasureSpec.AT_MOST));
                used += child.getMeasuredHeight();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (imageView.getVisibility() != GONE) {
            imageView.layout(imageLeft, imageTop, imageLeft + imageView.getMeasuredWidth(), imageTop + imageView.getMeasuredHeight());
        }
        int top = textTop;
        // Same order and skipping as in onMeasure, so each view lands directly under the previous
        // one.
        for (View child : new View[]{titleView, publisherView, textView}) {
            if (child.getVisibility() != GONE) {
                child.layout(textLeft, top, textLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
        if (actionBar.getVisibility() != GONE) {
            actionBar.layout(getPaddingLeft(), barTop, getPaddingLeft() + actionBar.getMeasuredWidth(), barTop + actionBar.getMeasuredHeight());
        }
    }
}
