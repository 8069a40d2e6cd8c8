package com.lib.baseView.rowview.imageloader;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quadarix.daldadex.data.IRowItemData;

/**
 * How a row's posters look and load: the url actually fetched for an image, the corner round of
 * an item, and the focus frame and shadow drawables with the padding they extend into.
 */
public interface IConverter {

    String convert(String url);

    /**
     * Whether the page is in front; images are loaded only then.
     */
    boolean isOnResume();

    int getRound(IRowItemData itemData);

    Drawable getFocusDrawable(boolean highlight);

    Rect getFocusPaddingRect(boolean highlight);

    Drawable getShadowDrawable(boolean highlight);

    Rect getShadowPaddingRect(boolean highlight);
}
