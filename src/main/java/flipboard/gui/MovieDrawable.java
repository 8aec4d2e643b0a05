/*
 * Draws one Movie frame into the drawable's bounds on each draw. While running, each draw picks
 * the frame from elapsed uptime and requests another draw, so the animation continues until stop.
 */
package flipboard.gui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

// Draws an android.graphics.Movie (a decoded GIF), scaled to the bounds; animates once started.
public class MovieDrawable extends Drawable implements Animatable {
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long startTime;
    private boolean running;

    public MovieDrawable(Movie movie) {
        this.movie = movie;
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = movie.duration();
        // The movie loops: with a duration of 1000 and 2500 ms since start, it shows frame time
        // 500. When stopped or with zero duration it shows time 0, so stop returns to the first
        // frame.
        movie.setTime(running && duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Width and height scale separately, so the aspect ratio is not kept: a 100×50 movie in
        // 200×200 bounds scales by 2 and 4. The max(1, ...) avoids dividing by zero for a movie
        // with no size.
        canvas.scale(bounds.width() / (float) Math.max(1, movie.width()), bounds.height() / (float) Math.max(1, movie.height()));
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            // Calling start while running keeps the original start time, so the loop position does
            // not jump.
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
