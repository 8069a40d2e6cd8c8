/*
 * Extends the FocusGallery widget with its three standard view constructors, and adds one switch
 * that turns custom child drawing order on or off.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusGallery;

public class PlayFocusGallery extends FocusGallery {
    public PlayFocusGallery(Context context) {
        super(context);
    }

    public PlayFocusGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayFocusGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开关子View的自定义绘制顺序
     */
    public void setHasOverlappingRendering(boolean hasOverlappingRendering) {
        // The flag is passed straight through to setChildrenDrawingOrderEnabled, and nothing else
        // about rendering changes here.
        if(hasOverlappingRendering){
            setChildrenDrawingOrderEnabled(true);
        }else{
            setChildrenDrawingOrderEnabled(false);
        }
    }
}
