/*
 * An OTTVideoView subclass whose three constructors all call initia, which switches SWSX off once
 * the superclass is built.
 */
package com.youku.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tv.player.media.view.OTTVideoView;

public class YoukuScreenView extends OTTVideoView {

    public static final String TAG = "YKOTTVideoView";

    public YoukuScreenView(Context context) {
        super(context);
        initia(context, null);
    }

    public YoukuScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initia(context, attrs);
    }

    public YoukuScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initia(context, attrs);
    }

    /**
     * Runs last in each constructor, so OTTVideoView is fully constructed before setSWSXEnable is
     * called.
     */
    public void initia(Context context, AttributeSet attrs) {
        // 禁用SWSX
        setSWSXEnable(false);
    }

}
