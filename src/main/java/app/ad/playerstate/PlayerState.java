/*
 * Holds a player's media player handle together with two mutable Size records, one for the video
 * and one for the ad, and answers full-screen mode by asking the player directly each time.
 */
package app.ad.playerstate;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.api.IAdMediaPlayer;

public class PlayerState {
    public static final String TAG = "PlayerState";

    //记录播放器整体的状态数据
    public IAdMediaPlayer player;
    public Size videoSize;
    public Size adSize;

    public PlayerState(IAdMediaPlayer player) {
        this.player = player;
        this.videoSize = new Size();
        this.adSize = new Size();

        LogUtils.d(TAG, "PlayerState: mMediaPlayer = " + this.player);
    }

    public Size getAdSize() { return adSize; }

    public Size getVideoSize() {
        return videoSize;
    }

    public boolean isFullScreen() {
        return player.isFullScreen();
    }
}
