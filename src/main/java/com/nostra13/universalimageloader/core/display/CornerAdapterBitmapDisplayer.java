/*
 * Shows a bitmap in an ImageView through a drawable that fills a rounded rectangle with its own
 * radius at each corner. The bitmap is painted by a shader whose matrix maps the bitmap's inset
 * rectangle onto the drawable's inset bounds. This mapping is recomputed whenever the bounds
 * change. The global UilNoRound flag can bypass the drawable, in which case the plain bitmap is
 * set.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.UilNoRound;

/**
 * Displays the bitmap clipped to a rect with a separate radius for each corner.
 */
public class CornerAdapterBitmapDisplayer implements BitmapDisplayer {

    public int mTopLeftRadius;
    public int mTopRightRadius;
    public int mBottomRightRadius;
    public int mBottomLeftRadius;
    /**
     * Inset applied to both the bitmap source rectangle and the drawn rectangle. It crops that
     * many pixels from each bitmap edge and shrinks the drawn area by the same amount on each
     * side.
     */
    public int mMarginPixels;

    public CornerAdapterBitmapDisplayer(int topLeftRadius, int topRightRadius, int bottomRightRadius,
            int bottomLeftRadius) {
        // A margin of 0 maps the whole bitmap onto the whole bounds.
        this(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, 0);
    }

    public CornerAdapterBitmapDisplayer(int topLeftRadius, int topRightRadius, int bottomRightRadius,
            int bottomLeftRadius, int marginPixels) {
        mTopLeftRadius = topLeftRadius;
        mTopRightRadius = topRightRadius;
        mBottomRightRadius = bottomRightRadius;
        mBottomLeftRadius = bottomLeftRadius;
        mMarginPixels = marginPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Any other ImageAware is rejected with IllegalArgumentException before anything is shown.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        // 支持不做圆角：isNoRound 开启且没有半径为 Integer.MAX_VALUE 时直接显示原图
        if (!UilNoRound.isNoRound || mTopLeftRadius == Integer.MAX_VALUE || mTopRightRadius == Integer.MAX_VALUE
                || mBottomRightRadius == Integer.MAX_VALUE || mBottomLeftRadius == Integer.MAX_VALUE) {
            // For example, with isNoRound true and radii 8, 8, 0, 0, the plain bitmap is set. With
            // isNoRound false, or with any radius equal to Integer.MAX_VALUE, the rounded drawable
            // is used.
            imageAware.setImageDrawable(new CornerAdapterDrawable(bitmap, mTopLeftRadius, mTopRightRadius,
                    mBottomRightRadius, mBottomLeftRadius, mMarginPixels));
        } else {
            imageAware.setImageBitmap(bitmap);
        }
    }

    public static class CornerAdapterDrawable extends Drawable {
        public final BitmapShader bitmapShader;
        public final Paint paint;
        public int mMargin;

        public final RectF mRect = new RectF();
        public final RectF mBmpRect;
        public int mTopLeftRadius;
        public int mTopRightRadius;
        public int mBottomRightRadius;
        public int mBottomLeftRadius;

        public CornerAdapterDrawable(Bitmap bitmap, int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, int margin) {
            mTopLeftRadius = topLeftRadius;
            mTopRightRadius = topRightRadius;
            mBottomRightRadius = bottomRightRadius;
            mBottomLeftRadius = bottomLeftRadius;
            mMargin = margin;
            // CLAMP repeats edge pixels only where the drawn area reaches beyond the mapped bitmap
            // rectangle.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Fixed at construction. For example, a 200x100 bitmap with margin 5 gives (5, 5, 195,
            // 95).
            mBmpRect = new RectF(mMargin, mMargin, bitmap.getWidth() - mMargin, bitmap.getHeight() - mMargin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
            paint.setDither(true);
            paint.setFilterBitmap(true);
        }

        @Override
        public void draw(Canvas canvas) {
            // addRoundRect takes an x and a y radius per corner, clockwise from top left. Passing
            // the same value twice gives circular corners.
            final float outerRadii[] =
            {
                    mTopLeftRadius, mTopLeftRadius,   //top left radius in px
                   mTopRightRadius, mTopRightRadius,   //top right radius in px
                    mBottomRightRadius, mBottomRightRadius,     //bottom right radius in px
                    mBottomLeftRadius, mBottomLeftRadius     //bottom left radius in px
            };
            // The path is rebuilt on every draw from the current radii and mRect, so changes to
            // the radius fields show on the next draw.
            Path path = new Path();
            path.addRoundRect(mRect, outerRadii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Built only from the bounds' width and height, starting at the margin, so the bounds'
            // left and top offsets are not added.
            mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);

            Matrix shaderMatrix = new Matrix();
            // FILL scales x and y independently, so aspect ratio is not kept. For example, mapping
            // a 190x90 source onto 390x90 stretches only x, by about 2.05.
            shaderMatrix.setRectToRect(mBmpRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the area outside the rounded corners is left
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
