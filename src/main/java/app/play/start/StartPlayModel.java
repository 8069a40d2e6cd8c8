/*
 * Chooses a start implementation from the current play info type on every non-empty action, then
 * forwards start, on-start and release actions to it. Channel program info gets a VodStartPlay,
 * which is kept across calls so its remembered index and jump type survive. Any other info gets a
 * plain BaseStartPlay.
 */
package app.play.start;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.IModel;

import app.channel.row.ChannelProgramInfo;
import app.player.model.PlayController;
import app.timer.mid.MidPlayer;

/**
 * Dispatches start actions to a start implementation chosen by the current play info type.
 */
public class StartPlayModel implements IModel {
    /**
     * Null until the first non-empty action and again after release.
     */
    public BaseStartPlay currentPlay;

    @Override
    public Object doAction(MidPlayer player, String action, Object arg) {
        if (TextUtils.isEmpty(action)) {
            return Boolean.valueOf(false);
        } else if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
            if (!(this.currentPlay instanceof VodStartPlay)) {
                this.currentPlay = new VodStartPlay();
            }
        } else if (this.currentPlay == null || this.currentPlay.getClass() != BaseStartPlay.class) {
            // The exact class comparison replaces a VodStartPlay left over from channel play,
            // which an instanceof check would accept as a BaseStartPlay.
            this.currentPlay = new BaseStartPlay();
        }
        if ("doStartPlay".equals(action)) {
            if (this.currentPlay != null) {
                // Any Boolean arg forces a restart: the flags are reset and the old player is
                // destroyed before starting again.
                if ((arg instanceof Boolean) && player != null) {
                    PlayController p = PlayInfoCenter.getPlayParams();
                    if (p != null) {
                        p.isInterrupted = false;
                        // This marks a reload in progress, and BaseStartPlay.onStartPlay clears it
                        // once the new start is reported.
                        p.isReloading = true;
                        p.isError = false;
                    }
                    player.destroyPlayer();
                }
                this.currentPlay.startPlay(player);
            }
            return Boolean.valueOf(true);
        } else if ("onStartPlay".equals(action)) {
            if (this.currentPlay != null) {
                this.currentPlay.onStartPlay(player);
            }
            return Boolean.valueOf(true);
        } else if ("startPlayRelease".equals(action)) {
            if (this.currentPlay != null) {
                this.currentPlay.release();
            }
            return Boolean.valueOf(true);
        } else {
            // Unknown actions return false, but the implementation has already been chosen, and
            // possibly replaced, by then.
            return Boolean.valueOf(false);
        }
    }

    /**
     * Drops the implementation, so the next action creates a fresh one.
     */
    @Override
    public void release() {
        if (this.currentPlay != null) {
            this.currentPlay.release();
            this.currentPlay = null;
        }
    }
}
