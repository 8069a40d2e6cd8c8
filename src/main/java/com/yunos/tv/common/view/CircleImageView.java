/*
 * Draws the view's bitmap drawable cropped to a circle and inset by a ring width read from XML
 * attributes. onMeasure sizes the view from the measure specs, or from the drawable plus the ring,
 * and stores the inner image area. onDraw relies on that area: it loads the current bitmap, scales
 * it to a square of the smaller inner side, masks it to a circle in an offscreen bitmap and draws
 * it offset by the ring width.
 */
package com.yunos.tv.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yunos.tv.common.R;

public class CircleImageView extends ImageView {

    /**
     * Holds the last bitmap taken from the drawable; onDraw replaces it with the scaled copy.
     */
    public Bitmap image;

    public int viewWidth;
    public int viewHeight;

    /**
     * Ring thickness in pixels; the image is inset by it on every side, and it stays 0 unless set
     * in XML.
     */
    public int outCircleWidth;
    public int outCircleColor;
    public int outCirclePadding;

    public Paint paintBorder;

    public CircleImageView(Context context) {
        super(context);
        setup(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    /**
     * Only a BitmapDrawable supplies the bitmap. For any other drawable type, or when there is no
     * drawable, the last bitmap stays in place.
     */
    private void loadBitmap() {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable) {
            image = ((BitmapDrawable) d).getBitmap();
        }
    }

    /**
     * Under AT_MOST or UNSPECIFIED the view reports the drawable's intrinsic width plus the ring
     * on both sides, capped by the given size under AT_MOST.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                Drawable d = getDrawable();
                // Example: a 100-pixel-wide drawable with a 5-pixel ring gives 110; a negative
                // intrinsic width, meaning no fixed size, counts as 0.
                result = (d == null ? 0 : Math.max(d.getIntrinsicWidth(), 0)) + outCircleWidth * 2;
                if (mode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, size);
                }
                break;
        }

        return result;
    }

    /**
     * Same rules as measureWidth, applied to the drawable's intrinsic height.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                Drawable d = getDrawable();
                result = (d == null ? 0 : Math.max(d.getIntrinsicHeight(), 0)) + outCircleWidth * 2;
                if (mode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, size);
                }
                break;
        }

        return result;
    }

    public int imageWidth;
    public int imageHeight;

    private void setup(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Only attributes present in XML are visited, so a missing attribute leaves its field
            // at 0 rather than at the fallback passed to the getter.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            int count = ta.getIndexCount();
            for (int i = 0; i < count; i++) {
                int index = ta.getIndex(i);
                if (index == R.styleable.CircleImageView_outCircleColor) {
                    outCircleColor = ta.getColor(R.styleable.CircleImageView_outCircleColor, Color.WHITE);
                } else if (index == R.styleable.CircleImageView_outCircleWigth) {
                    // getDimension returns pixels, which are truncated here to an int.
                    outCircleWidth = (int) ta.getDimension(R.styleable.CircleImageView_outCircleWigth, 5);
                } else if (index == R.styleable.CircleImageView_outCirclePadding) {
                    outCirclePadding = (int) ta.getDimension(R.styleable.CircleImageView_outCirclePadding, 0);
                }
            }
            // Recycled once reading is done; the TypedArray must not be used after this.
            ta.recycle();
        }
        // Created after the attributes are read so that it picks up the configured color.
        paintBorder = new Paint();
        paintBorder.setColor(outCircleColor);
        paintBorder.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        loadBitmap();
        if (image != null) {
            // Side of the square taken from the inner area; a 110 by 90 view with a 5-pixel ring
            // gives 100 by 80 and a side of 80, and it must be positive for createScaledBitmap.
            final int size = Math.min(imageWidth, imageHeight);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Replaces image with the scaled copy; loadBitmap brings back the drawable's bitmap on
            // the next draw when the drawable is a BitmapDrawable.
            image = Bitmap.createScaledBitmap(image, size, size, false);
            Bitmap circleBitmap = createCircleImage(image, size);

            // Offset by the ring width on both axes, so the image sits inside the ring area.
            canvas.drawBitmap(circleBitmap, outCircleWidth, outCircleWidth, null);
        }
    }

    private Bitmap createCircleImage(Bitmap bitmap, int pixels) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
        Bitmap targetBitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        // Draws the mask first; with pixels 80 the center is (40.5, 40) and the radius is 40, and
        // integer division rounds down for odd sizes.
        canvas.drawCircle(pixels / 2 + 0.5f, pixels / 2, pixels / 2, paint);

        // Keep only the part of the bitmap that lies inside the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        // Must come after the circle, since SRC_IN uses the pixels already on the canvas as the
        // mask; the 0.5 horizontal shift matches the circle's center.
        canvas.drawBitmap(bitmap, 0.5f, 0, paint);

        return targetBitmap;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);

        // Inner area that onDraw fills; it is zero or negative when the ring takes up half the
        // view or more.
        imageWidth = viewWidth - outCircleWidth * 2;
        imageHeight = viewHeight - outCircleWidth * 2;

        setMeasuredDimension(viewWidth, viewHeight);
    }

}
