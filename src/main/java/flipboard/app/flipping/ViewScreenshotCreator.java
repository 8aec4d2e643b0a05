/*
 * Renders a view's current drawing into a new ARGB_8888 bitmap that is first filled with one fixed
 * background color, and returns it wrapped in a Screenshot.
 */
package flipboard.app.flipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Draws views into bitmaps over a background color. */
public class ViewScreenshotCreator {
    private final int backgroundColor;

    private ViewScreenshotCreator(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static ViewScreenshotCreator create(Context context, int backgroundColor) {
        return new ViewScreenshotCreator(backgroundColor);
    }

    public Screenshot createScreenshot(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets a
        // 1×1 bitmap. The color is drawn before the view so its transparent parts show the
        // background color.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        return new Screenshot(bitmap);
    }

    public static class Screenshot {
        public final Bitmap backingBitmap;

        Screenshot(Bitmap backingBitmap) {
            this.backingBitmap = backingBitmap;
        }
    }
}
