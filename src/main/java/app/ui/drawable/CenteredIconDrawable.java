/*
 * Draws a rounded-corner colour background with an optional icon on top. When bounds change, the
 * icon is either inset by an explicit padding or centred as a square whose side is capped at 86
 * design units and at two thirds of the bounds.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.context2.ResManager;
import app.base.loading.view.drawable.RoundCornerDrawable;
import ui.layout.util.DimensionUtil;

public class CenteredIconDrawable extends Drawable {
    public Drawable icon;
    public final RoundCornerDrawable shape;
    public Rect padding;
    public int size = 0;

    /**
     * Null radii default to square corners; the icon is loaded from resources by id.
     */
    public CenteredIconDrawable(int[] cornerRadius, int color, int drawableId) {
        if (cornerRadius == null) {
            cornerRadius = new int[]{0, 0, 0, 0};
        }
        shape = new RoundCornerDrawable(color, cornerRadius);
        this.icon = ResManager.getInstance().getDrawable(drawableId);
    }

    /**
     * Without an icon, only the rounded background is drawn.
     */
    public CenteredIconDrawable(int[] cornerRadius, int color) {
        if (cornerRadius == null) {
            cornerRadius = new int[]{0, 0, 0, 0};
        }
        shape = new RoundCornerDrawable(color, cornerRadius);
    }

    /**
     * 设置Icon尺寸
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * 背景绘制
     *
     * @param canvas Canvas
     */
    @Override
    public void draw(Canvas canvas) {
        shape.draw(canvas);
        if (icon != null) {
            icon.draw(canvas);
        }
    }

    /**
     * 绘制Icon位置
     *
     * @param bounds 绘制区域
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        shape.setBounds(bounds);
        if (icon != null) {
            int width = bounds.width();
            int height = bounds.height();
            int maxSize = DimensionUtil.designToScreen(86);
            // The size is computed only while it is 0 and then kept, so later bounds changes reuse
            // it unless setSize is called. For example, 120x90 bounds give min(maxSize, 80), then
            // 60 if maxSize is at least 80, which leaves a centred icon with insets of 30 and 15.
            if (size == 0) {
                //宽最大86,不超过子view的比例，高不超过子view的比例
                size = Math.min(maxSize, width * 2 / 3);
                size = Math.min(size, height * 2 / 3);
            }
            //若有padding,接着padding走，没有居中
            if (padding != null) {
                icon.setBounds(bounds.left + padding.left, bounds.top + padding.top, bounds.right - padding.right, bounds.bottom - padding.bottom);
            } else {
                int paddingW = (width - size) / 2;
                int paddingH = (height - size) / 2;
                icon.setBounds(bounds.left + paddingW, bounds.top + paddingH, bounds.right - paddingW, bounds.bottom - paddingH);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public void setPadding(Rect padding) {
        this.padding = padding;
    }
}
