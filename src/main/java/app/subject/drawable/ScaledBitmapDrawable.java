/*
 * Draws a bitmap fitted inside a rounded black background, keeping the bitmap's aspect ratio and
 * centring it with bands on the spare sides. onBoundsChange sizes the background to the full
 * bounds and computes the bitmap's inset rectangle. draw then paints the background first and the
 * bitmap on top.
 */
package app.subject.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quadarix.app.library.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.loading.view.drawable.RoundCornerDrawable;

import app.context2.ResManager;

public class ScaledBitmapDrawable extends Drawable {
    public final RoundCornerDrawable background;
    public final Drawable bitmap;
    public final int bitmapWidth;
    public final int bitmapHeight;

    public ScaledBitmapDrawable(int[] cornersRadius, Bitmap bitmap) {
        // A null array is replaced with four zero radii. So is an array shorter than four entries,
        // unless its first entry is Integer.MAX_VALUE, in which case it is passed through at any
        // length.
        if (cornersRadius == null) {
            cornersRadius = new int[]{0,0,0,0};
        } else if (cornersRadius[0] != Integer.MAX_VALUE && cornersRadius.length < 4) {
            cornersRadius = new int[]{0,0,0,0};
        }
        background = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.black), cornersRadius);
        this.bitmap = new BitmapDrawable(bitmap);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        background.draw(canvas);
        bitmap.draw(canvas);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        background.setBounds(bounds);

        final int width = bounds.width();
        final int height = bounds.height();

        final float scaleX = width / (float)bitmapWidth;
        final float scaleY = height / (float)bitmapHeight;

        // The smaller scale keeps the whole bitmap visible. A 200x100 bitmap in 400x400 bounds
        // gets scaleX 2 and scaleY 4, so the factor is 2 and it draws at 400x200.
        final float scaleFactor = Math.min(scaleX, scaleY);

        final int scaledW = (int)(bitmapWidth * scaleFactor);
        final int scaledH = (int)(bitmapHeight * scaleFactor);

        // Spare space is split between both sides; in that example shiftY is (400-200)/2 = 100,
        // leaving 100-pixel bands above and below.
        final int shiftX = (width - scaledW) / 2;
        final int shiftY = (height - scaledH) / 2;


        // Insetting each edge by the shift gives a rectangle centred in bounds of scaledW by
        // scaledH, one pixel larger when the spare space is odd.
        bitmap.setBounds(bounds.left + shiftX, bounds.top + shiftY, bounds.right - shiftX, bounds.bottom - shiftY);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
