/*
 * For ChannelExtraInfo content, Up and Down adjust the volume on press while remote volume mode is
 * on. Otherwise they fall back to the base handlers, which do nothing.
 */
package app.key;

import android.view.KeyEvent;

import app.play.util.PlayUtil;

public class LiveKeyEvent extends KeyEventHandler {
    @Override
    public boolean handleUp(KeyEvent event) {
        if ("onKeyDown".equals(keyAction) && PlayUtil.isRemoteVolumeMode()) {
            PlayUtil.adjustVolume(true);
            return true;
        }
        return super.handleUp(event);
    }

    @Override
    public boolean handleDown(KeyEvent event) {
        if ("onKeyDown".equals(keyAction) && PlayUtil.isRemoteVolumeMode()) {
            PlayUtil.adjustVolume(false);
            return true;
        }
        return super.handleDown(event);
    }
}
