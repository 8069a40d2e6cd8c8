/*
 * Draws one sub-rectangle of a bitmap, scaled into the drawable's own bounds. It reports that
 * sub-rectangle's size as both its intrinsic and its minimum size, so layouts size it to the
 * cropped region.
 */
package play.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RectBitmapDrawable extends Drawable {

    public final Bitmap bitmap;
    /**
     * Source rectangle within the bitmap; it stays 0,0,0,0 when the constructor gets null, which
     * gives zero intrinsic size.
     */
    public final Rect bounds = new Rect(0, 0, 0, 0);

    public RectBitmapDrawable(Bitmap bitmap, Rect bounds) {
        this.bitmap = bitmap;
        // Copies the values, so later changes to the caller's Rect do not move the source region.
        if (null != bounds)
            this.bounds.set(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // Passes no Paint, so the bitmap is drawn with default settings.
        canvas.drawBitmap(bitmap, bounds, getBounds(), null);
    }

    @Override
    public int getIntrinsicHeight() {
        return bounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.width();
    }

    @Override
    public int getMinimumHeight() {
        return bounds.height();
    }

    @Override
    public int getMinimumWidth() {
        return bounds.width();
    }

    @Override
    public int getOpacity() {
        // Always reports OPAQUE, and setAlpha and setColorFilter below do nothing.
        return android.graphics.PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}
}
