/*
 * Static UI helpers for toasts on the top activity, focus effects, gradient backgrounds, text
 * measuring, QR code bitmaps and a corner tag view. QR output goes from ZXing encoding through
 * trimMatrix, which crops the matrix, then to a black-and-white bitmap. Focus effects are set up
 * by chaining FocusParamsBuilder setters and finishing with attach or applyFocus; setupFocusImage
 * and setupFocusLayout use the builder's defaults.
 */
package app.common2;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.context2.ResManager;
import app.control.PageManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.toast.ToastPopup;

import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lib.baseView.widget.BaseTagView;
import com.quadarix.app.library.R;

import java.util.Hashtable;

public class UiHelper {

    /**
     * Resolves the string resource and hands it to showToast, so an empty resource string shows
     * nothing.
     */
    public static void showToastById(@StringRes int id) {
        String toastText = ResManager.getInstance().getString(id);
        UiHelper.showToast(toastText);
    }

    public static void showToast(String toastText) {
        if (TextUtils.isEmpty(toastText)) {
            return;
        }

        // With no top activity the toast is silently dropped, because the popup needs an activity
        // to show in.
        if (PageManager.getInstance().getTopActivity() != null) {
            ToastPopup.show(PageManager.getInstance().getTopActivity(), toastText, 0).scheduleShow();
        }
    }

    /**
     * 设置聚焦视图。
     */
    public static void setupFocusImage(FocusImageView imageView) {
        // FIT_XY stretches the image to fill the view before the default focus effect is attached.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FocusParamsBuilder.create().attach(imageView);
    }

    public static void setupFocusLayout(FocusRelativeLayout viewGroup) {
        FocusParamsBuilder.create().attach(viewGroup);
    }

    public static void updateLogoMask(FocusImageView logoMask) {
        if (logoMask == null) {
            return;
        }
        // Outside the special version the view is hidden and its drawable is cleared, so it keeps
        // no image reference.
        if (CommonUtil.isSpecialVersion()) {
            logoMask.setVisibility(View.VISIBLE);
            logoMask.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.video_logo_mask));
        } else {
            logoMask.setVisibility(View.GONE);
            logoMask.setImageDrawable(null);
        }
    }

    /**
     * Builds a two-stop vertical gradient from topColor down to bottomColor.
     */
    public static GradientDrawable createGradientDrawable(int topColor, int bottomColor) {
        GradientDrawable.Orientation mGradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] colors = new int[2];
        colors[0] = topColor;
        colors[1] = bottomColor;
        return new GradientDrawable(mGradientOrientation, colors);
    }

    /**
     * Null, empty or whitespace-only text measures as 0; each call uses a new Paint with default
     * typeface.
     */
    public static int measureTextWidth(String text, float textSize) {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        int length = text.length();
        int width = 0;
        float[] widths = new float[length];
        paint.getTextWidths(text, widths);
        for (int i = 0; i < length; i++) {
            // The compound add truncates to int after each character: three advances of 10.6 give
            // 10, 20, 30 instead of 31.8.
            width += widths[i];
        }
        return width;
    }

    public static Drawable createSubjectBackground() {
        GradientDrawable.Orientation mGradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] colors = new int[2];
        colors[0] = ResManager.getInstance().getColor(R.color.subject_bg_topcolor);
        colors[1] = ResManager.getInstance().getColor(R.color.subject_bg_bottomcolor);
        return new GradientDrawable(mGradientOrientation, colors);
    }

    /**
     * Stacks a solid layer over a gradient layer, the two meeting at a fixed distance from the
     * top.
     */
    public static Drawable createHeaderMask(int headerHeight, int totalHeight) {
        GradientDrawable.Orientation mGradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        GradientDrawable topDrawable = new GradientDrawable(mGradientOrientation,
                new int[]{
                        ResManager.getInstance().getColor(R.color.fliter_header_mask_top_color),
                        ResManager.getInstance().getColor(R.color.fliter_header_mask_top_color)
                });
        GradientDrawable bottomDrawable = new GradientDrawable(mGradientOrientation,
                new int[]{
                        ResManager.getInstance().getColor(R.color.fliter_header_mask_top_color),
                        ResManager.getInstance().getColor(R.color.fliter_header_mask_bottom_color)
                });
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{topDrawable, bottomDrawable});

        // Insets are left, top, right, bottom. With bounds of height totalHeight = 300 and
        // headerHeight = 100, layer 0 fills rows 0 to 200 with the solid top colour. Layer 1 fills
        // rows 200 to 300, fading from the top colour to the bottom colour.
        layerDrawable.setLayerInset(0, 0, 0, 0, headerHeight);
        layerDrawable.setLayerInset(1, 0, totalHeight - headerHeight, 0, 0);

        return layerDrawable;
    }

    public static Bitmap createQrBitmap(String qrUrl) throws Exception {
        // Requested square size in pixels; cropping can make the final bitmap smaller.
        int qrWidth = 300;

        return createQrBitmapSized(qrUrl, qrWidth);
    }

    public static Bitmap createQrBitmapSized(String qrUrl, int qrWidth) throws Exception {

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.MARGIN, 1); //此参数设置二维码的边框

        MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();

        // ZXing scales the code to the requested size and pads it with white, which trimMatrix
        // then cuts away.
        BitMatrix bitMatrix = writer.encode(qrUrl, BarcodeFormat.QR_CODE,
                qrWidth,
                qrWidth,
                hints);

        BitMatrix finalMatrix = trimMatrix(bitMatrix);

        int width = finalMatrix.getWidth();
        int height = finalMatrix.getHeight();

        int[] pixels = new int[width * height];
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; j++) {
                // BitMatrix.get takes column then row; pixels is filled row by row, with set
                // modules black and the rest white.
                if (finalMatrix.get(j, i)) {
                    pixels[i * width + j] = 0xff000000;
                } else {
                    pixels[i * width + j] = 0xffffffff;
                }
            }
        }
        // RGB_565 has no alpha, which is enough for opaque black and white.
        Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bit.setPixels(pixels, 0, width, 0, 0, width, height);
        return bit;
    }

    /**
     * Copies the region starting at the top-left corner of the dark modules into a new matrix.
     * getEnclosingRectangle returns left, top, width and height, and one is added to each size. So
     * an enclosing width of 29 gives a 30-wide copy.
     */
    public static BitMatrix trimMatrix(BitMatrix matrix) {
        int[] rectangle = matrix.getEnclosingRectangle();
        int width = rectangle[2] + 1;
        int height = rectangle[3] + 1;

        BitMatrix newMatrix = new BitMatrix(width, height);
        newMatrix.clear();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (matrix.get(rectangle[0] + i, rectangle[1] + j)) {
                    newMatrix.set(i, j);
                }
            }
        }

        return newMatrix;
    }


    public static Drawable createNormalBackground() {
        // Returns a new flat drawable in the normal background colour on each call.
        return new ColorDrawable(ResManager.getInstance().getColor(R.color.normal_bg_color));
    }

    /**
     * Adds a BaseTagView to the container's top-right corner and returns it so the caller can fill
     * it in. The alignment rules only take effect when the container lays out children as a
     * RelativeLayout.
     */
    public static BaseTagView addCornerTag(ViewGroup container){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        BaseTagView tagView=new BaseTagView(container.getContext());
        container.addView(tagView,params);

        return tagView;
    }


    /**
     * Mutable builder that holds focus settings preset to defaults. create() starts each caller
     * from fresh defaults, and the setters return the builder so calls can be chained.
     */
    public static class FocusParamsBuilder {
        public int focusDrawableId = R.drawable.common_normal_focused;

        public int animDuration = 200;

        public float scaleX = 1.1f;

        public float scaleY = 1.1f;

        public float translateX = 0;

        public float translateY = 0;

        public float alphaFrom = 0;

        public float alphaTo = 1;

        /**
         * Focus padding defaults are written as halves: 96 / 2 = 48 at the sides, 32 / 2 = 16 on
         * top and 180 / 2 = 90 at the bottom.
         */
        public int paddingLeft = 96 / 2;

        public int paddingRight = 96 / 2;

        public int paddingTop = 32 / 2;

        public int paddingBottom = 180 / 2;


        public static FocusParamsBuilder create() {
            return new FocusParamsBuilder();
        }

        public FocusParamsBuilder setFocusDrawable(@DrawableRes int focusDrawable) {
            this.focusDrawableId = focusDrawable;
            return this;
        }

        /**
         * scaleX,scaleY
         */
        public FocusParamsBuilder setScale(float toX, float toY) {
            scaleX = toX;
            scaleY = toY;
            return this;
        }

        /**
         * alphaFrom，alphaTo
         */
        public FocusParamsBuilder setAlpha(float from, float to) {
            alphaFrom = from;
            alphaTo = to;
            return this;
        }

        /**
         * @param toX , translateX
         * @param toY ,translateY
         */
        public FocusParamsBuilder setTranslation(float toX, float toY) {
            translateX = toX;
            translateY = toY;
            return this;
        }

        /**
         * Arguments run left, top, right, bottom, the same order in which applyFocus builds its
         * Rect.
         */
        public FocusParamsBuilder setPadding(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            return this;
        }

        public FocusParamsBuilder setDuration(int duration) {
            animDuration = duration;
            return this;
        }

        /**
         * Does nothing unless the listener is also a View.
         */
        public void attach(FocusListener container) {
            if (container instanceof View) {
                applyFocus(((View) container));
            }
        }

        public void applyFocus(View container) {
            if (container == null) {
                return;
            }

            // The view is made focusable before the type checks, so any View becomes focusable
            // even when it is not one of the four types below.
            container.setFocusable(true);
            // Each call builds new FocusParams and a new FocusDrawable from the current builder
            // fields, so later setter calls don't change views already set up.
            FocusParams params = new FocusParams(scaleX, scaleY, alphaFrom, alphaTo, translateX, translateY, 12, animDuration);
            FocusDrawable frontDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(focusDrawableId));
            params.setDrawable(frontDrawable);
            Rect padding = new Rect(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // Only these four widget types receive the params and padding; other Views get no
            // focus effect.
            if (container instanceof FocusRelativeLayout) {
                FocusRelativeLayout fLayout = (FocusRelativeLayout) container;
                fLayout.setFocusParams(params);
                fLayout.setFocusPadding(padding);
            } else if (container instanceof FocusFrameLayout) {
                FocusFrameLayout fLayout = (FocusFrameLayout) container;
                fLayout.setFocusParams(params);
                fLayout.setFocusPadding(padding);
            } else if (container instanceof FocusImageView) {
                FocusImageView fv = (FocusImageView) container;
                fv.setFocusParams(params);
                fv.setFocusPadding(padding);
            } else if (container instanceof FocusTextView) {
                FocusTextView ft = (FocusTextView) container;
                ft.setFocusParams(params);
                ft.setFocusPadding(padding);
            }  //end if
        }
    }
}
