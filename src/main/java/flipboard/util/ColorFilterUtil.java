/*
 * Makes SRC_IN colour filters, which keep a drawable's alpha and replace its colour, from either a
 * colour resource or a colour value.
 */
package flipboard.util;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import flipboard.app.FlipboardApplication;

/**
 * Tints drawables with one color.
 */
public class ColorFilterUtil {
    public static ColorFilter createColorFilter(int colorRes) {
        // Resolved through the application's resources with a null theme, so theme attributes play
        // no part.
        int color = ResourcesCompat.getColor(FlipboardApplication.instance.getResources(), colorRes, null);
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // The filter is set on the drawable itself, which is returned for chaining.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }
}
