package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView target whose image the loader does not set: the caller's listener gets the bitmap
 * and puts it in itself.
 */
public class NonSetImageViewAware extends ImageViewAware {

    public NonSetImageViewAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
    }
}
