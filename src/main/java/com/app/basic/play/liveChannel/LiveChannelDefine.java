/*
 * Shared constants and the listener contract for the live channel menu: the category focus event
 * id, plus focus and click callbacks.
 */
package com.app.basic.play.liveChannel;

import android.view.View;

public class LiveChannelDefine {

    // focus category
    public static final int EVENT_CATEGORY_FOCUS_CHANGED = 100;

    public interface OnLiveChannelMenuListener{
        void onFocused(View view, int position,boolean isOnKey);

        void onClick(View view, int position);
    }
}
