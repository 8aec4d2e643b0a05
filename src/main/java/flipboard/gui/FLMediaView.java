/*
 * A FrameLayout holding one center-cropped ImageView that fills it, plus a horizontal progress bar
 * that is created along the bottom on the first progress update.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

// A frame around a regular ImageView that Load fills; shows GIF download progress.
public class FLMediaView extends FrameLayout {
    /**
     * onScreen and pageOffset are set from outside; isPrimary is true only when onScreen is set
     * and pageOffset is 0.
     */
    public boolean onScreen = true;
    public int pageOffset;
    private final ImageView regularImageView;
    private ProgressBar progressBar;

    public FLMediaView(Context context) {
        this(context, null);
    }

    public FLMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        regularImageView = new ImageView(context);
        regularImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(regularImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getRegularImageView() {
        return regularImageView;
    }

    public void setOriginalSize(int width, int height) {
    }

    // The media of the page in view.
    public boolean isPrimary() {
        return onScreen && pageOffset == 0;
    }

    /**
     * progress is a fraction: 0.37 shows 37 of 100. The bar is visible only strictly between 0 and
     * 1, so 0 and completion both make it GONE.
     */
    public void setDownloadProgress(float progress) {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        progressBar.setProgress((int) (progress * 100));
        progressBar.setVisibility(progress > 0 && progress < 1 ? VISIBLE : GONE);
    }

    public void setDrawable(Drawable drawable) {
        regularImageView.setImageDrawable(drawable);
    }
}
