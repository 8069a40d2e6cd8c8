/*
 * A RelativeLayout holding one full-size ImageView that stretches its image to fit (FIT_XY).
 * prepareAsync starts an ImageRender load for "img" material and, on success, puts the drawable
 * into the view and reports the stored index, while failures pass the error code on. Each new
 * prepareAsync clears the previous ImageRender's listener, so a late result from an older load
 * cannot overwrite the image or reach the new listener.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmefen.ad.util.ImageRender;

public class AdRenderView extends RelativeLayout {
    public ImageView imageView;
    public ImageRender imageRender;
    public AdRenderListener adRenderListener;
    public interface AdRenderListener {
        void onPrepared(int inx);
        void onFail(int err);
    }

    public int inx;

    public AdRenderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context ctx) {
        imageView = new ImageView(ctx);
        // init runs from all three constructors, so imageView is set once any of them returns.
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void clear() {
        if (imageView != null) {
            // Drops the shown image without touching imageRender, so a pending load can still fill
            // the view later.
            imageView.setImageBitmap(null);
        }
    }

    /**
     * 异步渲染创意图片
     *
     * @param inx index
     * @param url url URL
     * @param type 素材类型
     */
    public void prepareAsync(int inx, String url, String type, AdRenderListener l) {
        this.adRenderListener = l;
        this.inx = inx;

        // For any type other than "img", only the index and listener are stored; no load starts
        // and no callback follows.
        if ("img".equals(type)) {
            if (imageRender != null) {
                imageRender.clearListener();
            }

            imageRender = new ImageRender(
                getContext(),
                url,
                new ImageRender.ImageRenderListener() {
                    @Override
                    public void onFail(int err) {
                        if (adRenderListener != null) {
                            adRenderListener.onFail(err);
                        }
                    }

                    @Override
                    public void onPrepared(Drawable drawable) {
                        // render ignores a null drawable, so the previous image stays but
                        // onPrepared is still reported.
                        render(drawable);
                        if (adRenderListener != null) {
                            adRenderListener.onPrepared(AdRenderView.this.inx);
                        }
                    }
                }
            );

        }
    }

    /**
     * 同步渲染， 一般在主线程调用。
     *
     * @param drawable drawable
     */
    public void render(Drawable drawable) {
        if (drawable != null && imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public AdRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AdRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

}
