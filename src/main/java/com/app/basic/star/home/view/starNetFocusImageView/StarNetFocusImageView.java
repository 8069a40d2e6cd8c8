/*
 * An image view that draws a shadow drawable behind its image, stretched past its own edges by
 * fixed paddings. It starts with a placeholder avatar: a rounded background with a brand image
 * centred inside it. The shadow can later be replaced through setShadowResource with a resource id
 * or a drawable.
 */
package com.app.basic.star.home.view.starNetFocusImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class StarNetFocusImageView extends NetFocusImageView {

    public Drawable mAvatarNormalShadow;
    /**
     * How far the shadow reaches past each edge of the view, converted from design units in init.
     */
    public int mShadowPaddingLeft;
    public int mShadowPaddingTop;
    public int mShadowPaddingRight;
    public int mShadowPaddingBottom;

    public StarNetFocusImageView(Context context) {
        super(context);
        init(context);
    }

    public StarNetFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mAvatarNormalShadow = ResManager.getInstance().getDrawable(R.drawable.star_avatar_shadow);
        mShadowPaddingLeft = DimensionUtil.designToScreen(12);
        mShadowPaddingTop = DimensionUtil.designToScreen(4);
        mShadowPaddingRight = DimensionUtil.designToScreen(12);
        mShadowPaddingBottom = DimensionUtil.designToScreen(20);
        this.setDrawFocusAboveContent(true);
        /**
         * 设置默认头像
         */
        DefaultAvatarDrawable placeholderDrawable = new DefaultAvatarDrawable(new int[]{Integer.MAX_VALUE});
        this.setImageDrawable(placeholderDrawable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bounds run past the view on all sides; for a 200×200 view with a 1:1 design scale
        // they are (-12, -4, 212, 220). Drawing before super.onDraw puts the shadow behind the
        // image.
        mAvatarNormalShadow.setBounds(0 - mShadowPaddingLeft, 0 - mShadowPaddingTop, getWidth() + mShadowPaddingRight, getHeight() + mShadowPaddingBottom);
        mAvatarNormalShadow.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * Draws its rounded background and then the brand image over it; setAlpha and setColorFilter
     * do nothing, so neither changes how it looks.
     */
    public class DefaultAvatarDrawable extends Drawable {

        public final RoundCornerDrawable backgroundDrawable;
        public final Drawable brandDrawable;
        public DefaultAvatarDrawable(int[] cornerSizes) {
            int[] newCornerSizes;
            // A null array, or one whose first entry is not Integer.MAX_VALUE, falls back to four
            // zero corners.
            if (null != cornerSizes && cornerSizes[0] == Integer.MAX_VALUE) {
                newCornerSizes = cornerSizes;
            } else {
                newCornerSizes = new int[] {0, 0, 0, 0};
            }
            this.backgroundDrawable = new RoundCornerDrawable(
                    Color.parseColor("#2Effffff"), newCornerSizes);
            this.brandDrawable = ResManager.getInstance().getDrawable(R.drawable.common_img_brand_unnormal);
        }

        @Override
        public void draw(Canvas canvas) {
            this.backgroundDrawable.draw(canvas);
            this.brandDrawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The background fills the full bounds, while the brand image is shrunk and centred
            // below.
            this.backgroundDrawable.setBounds(bounds);

            int width = bounds.width();
            int height = bounds.height();
            // The brand side is the smallest of 150 design units, 2/3 of the width and 2/3 of the
            // height. For 300×240 bounds at a 1:1 scale, min(150, 200, 160) = 150, so dx = 75, dy
            // = 45 and the brand is 150×150, centred.
            int min = DimensionUtil.designToScreen(150);
            int minWidth = width * 2 / 3;
            min = Math.min(min, minWidth);
            int heightOffset = height * 2 / 3;
            min = Math.min(min, heightOffset);
            int dx = (width - min) / 2;
            int dy = (height - min) / 2;
            this.brandDrawable.setBounds(bounds.left + dx, bounds.top + dy, bounds.right - dx, bounds.bottom - dy);
        }
    }

    public void setShadowResource(int resId) {
        // A zero id is ignored and the current shadow is kept; neither overload calls invalidate,
        // so a new shadow shows at the next draw.
        if (resId == 0) {
            return;
        }
        mAvatarNormalShadow = ResManager.getInstance().getDrawable(resId);
    }

    public void setShadowResource(Drawable resId) {
        // A null drawable is ignored, keeping the current shadow.
        if (resId == null) {
            return;
        }
        mAvatarNormalShadow = resId;
    }
}
