/*
 * PreloadErrorListener cleans up after a preload player reports an error. It clears the manager's
 * resolved hosts, releases every player of the owning preloader and the failed player, and removes
 * the preloader from the manager. For an H.265 decode error with a known preload key, it re-runs
 * preload with the task's saved parameters, reports the error, marks H.265 as failed and returns
 * true. All other errors return false.
 */
package app.dna.player;

import android.text.TextUtils;

import app.tv.diagnostics.PlayerUtManager;

import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.IMediaPlayer;

class PreloadErrorListener implements IMediaPlayer.OnErrorListener {
    private static final String TAG = "MediaPreloadManager";

    private final PreloadTask preloadTask;
    private final MediaPreloader player;
    private final DnaPlayer dnaPlayer;

    PreloadErrorListener(PreloadTask preloadTask, MediaPreloader player, DnaPlayer dnaPlayer) {
        this.preloadTask = preloadTask;
        this.player = player;
        this.dnaPlayer = dnaPlayer;
    }

    @Override
    public boolean onError(IMediaError error) {
        try {
            // Cached host resolutions for the failed source are dropped before any retry.
            if (null != preloadTask.manager.resolvedHosts) {
                preloadTask.manager.resolvedHosts.clear();
            }

            if (null != player) {
                player.releasePlayers();
            }

            // The preloader is removed under the task's key, so a later lookup cannot hand out the
            // released players.
            preloadTask.manager.removePreloader(preloadTask.key, player);
            MediaPreloader.releasePlayer(dnaPlayer);

            // isTextureView serves as the retry counter on the manager and is not reset here.
            // Values 0, 1 and 2 allow a retry, so at most three retries happen until something
            // resets it.
            if (preloadTask.manager.isH265ErrorCode(error)
                    && !TextUtils.isEmpty(preloadTask.manager.preloadKey) && preloadTask.manager.isTextureView < 3) {
                SLog.i(TAG, " preload on error ");
                preloadTask.manager.isTextureView += 1;
                PlayerUtManager.getInstance().sendH265DecodeError(String.valueOf(error.getExtra()));

                // The retry reuses the DRM values, start time and headers kept as package-visible
                // fields on the task.
                preloadTask.manager.preload(preloadTask.manager.preloadKey, preloadTask.drmType, preloadTask.drmKey, preloadTask.startTimeMs, preloadTask.headers);

                OttAbilityManager.getInstance().setH265Failed(true);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
