/*
 * Preview of a shared item, built in code with no layout file: a center-cropped image above a
 * large title and a line naming the publisher and the section. bind takes the image and title from
 * the item's primary item and the publisher from the item itself, and collapses the image when it
 * is not wanted or has no usable URL.
 */
package flipboard.sharepackages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.Load;

/**
 * A preview of what sharing an item sends: its image, title, publisher and the section it is shared from.
 */
public class SharePackageView extends LinearLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView sourceView;

    public SharePackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16dp converted to pixels: at density 2.0 this is 32 px.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is ten paddings high, 160dp, i.e. 320 px at density 2.0.
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 10));
        titleView = new TextView(context);
        // 18sp, larger than the source line below it.
        titleView.setTextSize(18);
        addView(titleView);
        sourceView = new TextView(context);
        addView(sourceView);
    }

    public void bind(Section section, FeedItem item, boolean showImage) {
        FeedItem primary = item.getPrimaryItem();
        Image image = primary.getAvailableImage();
        // GONE rather than INVISIBLE, so a missing image takes no space.
        boolean hasImage = showImage && image != null && image.hasValidUrl();
        imageView.setVisibility(hasImage ? VISIBLE : GONE);
        if (hasImage) {
            Load.with(getContext()).load(image).centerCrop().into(imageView);
        }
        titleView.setText(primary.title);
        String publisher = ItemDisplayUtil.getPublisherName(item);
        // E.g. "Publisher · Tech"; without a publisher name only the section title "Tech" is
        // shown.
        sourceView.setText(publisher == null ? section.getTitle() : publisher + " · " + section.getTitle());
    }
}
