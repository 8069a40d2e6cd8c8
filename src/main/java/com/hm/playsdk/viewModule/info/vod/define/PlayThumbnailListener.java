/*
 * Callbacks by which thumbnail items and the thumbnail list report focus, clicks and keys; the
 * shown callers pass a play time as the first int argument.
 */
package com.hm.playsdk.viewModule.info.vod.define;

import android.view.KeyEvent;
import android.view.View;

/**
 * 点播缩略图操作
 */
public interface PlayThumbnailListener
{
    public void onFocusChange(boolean hasFoucs, int tabIndex, int activePostion, int direction);
    
    public void onClick(View v, int tabIndex, int activePostion);
    
    public void onKeyEvent(KeyEvent event, int tabIndex);
}
