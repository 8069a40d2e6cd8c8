package app.common.view.poster.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled rounded rect in one colour. The corner radii come as eight values (x and y of top-left,
 * top-right, bottom-right, bottom-left); the bottom inset is left out of the fill, for a view that
 * is shifted down by that much.
 */
public class RoundRectDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int bottomInset;
    public final float[] radii;
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public RoundRectDrawable(int color, int bottomInset, float[] radii) {
        paint.setColor(color);
        this.bottomInset = bottomInset;
        this.radii = radii;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        rect.bottom -= bottomInset;
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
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
}
