/*
 * Placeholder image made of a translucent white rounded shape with a logo centred on top.
 * onBoundsChange sizes both parts, so bounds must be set before the placeholder is drawn.
 */
package app.base.loading.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

public class PlaceholderDrawable extends Drawable {
    public final Drawable logo;
    public final RoundCornerDrawable shape;

    public PlaceholderDrawable(int[] cornerRadius) {
        // Null input, or fewer than four values without Integer.MAX_VALUE in the first slot,
        // becomes square corners; a leading Integer.MAX_VALUE is passed on, and
        // RoundCornerDrawable draws an oval unless four values are given.
        if (cornerRadius == null) {
            cornerRadius = new int[]{0, 0, 0, 0};
        } else if (cornerRadius[0] != Integer.MAX_VALUE && cornerRadius.length < 4) {
            cornerRadius = new int[]{0, 0, 0, 0};
        }
        shape = new RoundCornerDrawable(Color.parseColor("#2Effffff"), cornerRadius);

        logo = ResManager.getInstance().getDrawable(R.drawable.common_default_item_logo);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape is drawn first, so the logo is painted above it.
        shape.draw(canvas);
        logo.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        shape.setBounds(bounds);

        int width = bounds.width();
        int height = bounds.height();
        // The logo is a square no larger than the scaled design size 86 and no more than two
        // thirds of the width or height. For 300 x 120 bounds two thirds of the height is 80, so
        // if the scaled 86 is larger the logo is 80 square with offsets 110 and 20.
        int logoSize = Math.min(Math.min(DimensionUtil.designToScreen(86), width * 2 / 3), height * 2 / 3);
        int offsetX = (width - logoSize) / 2;
        int offsetY = (height - logoSize) / 2;
        logo.setBounds(bounds.left + offsetX,
                bounds.top + offsetY,
                bounds.right - offsetX,
                bounds.bottom - offsetY);
    }
}
