/*
 * Helpers that turn feed items into display text, such as counts, titles and publisher names taken
 * from the item's primary item. They also build round avatars, either loaded from a URL or drawn
 * as an initial on a colour chosen from the name.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import flipboard.gui.FLMediaView;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.util.FLTextUtil;
import flipboard.util.Load;

/**
 * Text and avatar helpers for showing items.
 */
public class ItemDisplayUtil {
    /**
     * The name's hash picks an entry, so the same name always gets the same colour.
     */
    private static final int[] AVATAR_COLORS = {0xff9e9e9e, 0xffe57373, 0xff64b5f6, 0xff81c784, 0xffffb74d, 0xffba68c8};

    /** The count in the plural or singular format, or null for no count. */
    public static String formatCount(Resources resources, int count, int pluralFormat, int singularFormat) {
        // Zero or a negative count gives null; 1 uses the singular format and 2 or more the plural
        // one.
        if (count <= 0) {
            return null;
        }
        return resources.getString(count == 1 ? singularFormat : pluralFormat, count);
    }

    /** Loads the avatar at the url round into the view, over a placeholder made from the name. */
    public static void loadAvatar(Context context, String name, String url, FLMediaView view, int size) {
        // size is in pixels and is divided by density here, then multiplied back in
        // getAvatarPlaceholder; for example, 96 px at density 2 gives 48 dp, which gives 96 px
        // again.
        Drawable placeholder = getAvatarPlaceholder(context, name, Math.round(size / context.getResources().getDisplayMetrics().density));
        if (url == null) {
            view.setDrawable(placeholder);
        } else {
            // The placeholder and a circle crop are passed to the loader along with the URL.
            Load.with(context).load(url).circleCrop().placeholderDrawable(placeholder).bindMediaView(view);
        }
    }

    public static String getAuthorImageUrl(Image authorImage, String service) {
        // A missing image gives a null URL.
        return authorImage == null ? null : authorImage.getSmallestAvailableUrl();
    }

    /** A round face of the given size in dp with the name's initial, coloured by the name. */
    public static Drawable getAvatarPlaceholder(Context context, String name, int sizeDp) {
        // Converts the dp size to pixels for the intrinsic size.
        final int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        // A null or empty name gives empty text, but the circle is still drawn.
        final String initial = name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        // hashCode can be negative, so the remainder lies between -5 and 5; abs maps it to 0 to 5.
        // A null name takes the first colour.
        final int color = AVATAR_COLORS[name == null ? 0 : Math.abs(name.hashCode() % AVATAR_COLORS.length)];
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Rect b = getBounds();
                // Half of the shorter side, so the circle fits bounds that are not square.
                float radius = Math.min(b.width(), b.height()) / 2f;
                paint.setColor(color);
                canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
                paint.setColor(0xffffffff);
                // A text size equal to the radius makes the initial about half the circle's
                // height.
                paint.setTextSize(radius);
                // ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down to centre the glyph vertically.
                canvas.drawText(initial, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }

            @Override
            public int getIntrinsicHeight() {
                return size;
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Translucent, because the corners outside the circle are left undrawn.
                return PixelFormat.TRANSLUCENT;
            }
        };
    }

    /** The item's title (or its author's name) with its section links. */
    public static CharSequence getTitleText(Context context, FeedItem item) {
        // Falls back to the author's name when the primary item has no title; if both are null,
        // empty text is formatted.
        String title = item.getPrimaryItem().title != null ? item.getPrimaryItem().title : item.authorDisplayName;
        return FLTextUtil.formatWithSectionLinks(title == null ? "" : title, item.sectionLinks, null, null, "socialCard");
    }

    public static String getPublisherName(FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        // Uses the author's name when it is set, otherwise the host of the source URL; null when
        // both are missing.
        return primary.authorDisplayName != null || primary.sourceURL == null ? primary.authorDisplayName : Uri.parse(primary.sourceURL).getHost();
    }
}
