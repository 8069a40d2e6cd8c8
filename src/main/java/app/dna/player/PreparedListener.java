/*
 * PreparedListener runs once a preloaded player is prepared and a MediaPlayerWrapper is still
 * alive in playerRef. While AsyncStopGuard reports a stop in progress, it re-posts itself through
 * PreparedRunnable every 100 ms until the retry budget runs out. It then either goes on, when the
 * retry-to-soft config is on for the Android type, or releases the players and unregisters the
 * preloader. On going on, it notifies the wrapper's preload listener and starts playback on the
 * wrapper's surface if that surface is attached and valid.
 */
package app.dna.player;

import android.graphics.Color;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.view.ViewParent;

import app.device.AsyncStopGuard;
import app.device.CloudPlayerConfig;
import app.player.preload.MediaPlayerWrapper;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.IMediaPlayer;

class PreparedListener implements IMediaPlayer.OnPreparedListener {
    private static final String TAG = "MediaPreloadManager";

    private final PreloadTask preloadTask;
    private final DnaPlayer dnaPlayer;
    private final MediaPreloader player;

    public PreparedListener(PreloadTask preloadTask, DnaPlayer dnaPlayer, MediaPreloader player) {
        this.preloadTask = preloadTask;
        this.dnaPlayer = dnaPlayer;
        this.player = player;
    }

    @Override
    public void onPrepared(Object o) {
        SLog.d(TAG, "preload onPrepared called");
        if (preloadTask.manager.playerRef != null && preloadTask.manager.playerRef.get() != null) {
            if (AsyncStopGuard.isStopping()) {
                SLog.d(TAG, "async_stop initPlay mInitPlayRetry=" + preloadTask.manager.initPlayRetry);
                // The counter counts 100 ms steps. If maxWaitMs were 500, counts 0 through 5 pass,
                // giving six re-posts of about 600 ms in all.
                if (preloadTask.manager.initPlayRetry * 100 <= AsyncStopGuard.maxWaitMs) {
                    preloadTask.manager.initPlayRetry++;
                    // The delayed runnable calls this same method again, so the player and wrapper
                    // checks are repeated.
                    preloadTask.manager.handler.postDelayed(new PreparedRunnable(this, o), 100);
                    return;
                }
                // This branch only clears the retry state and falls through to the normal start
                // below.
                if (CloudPlayerConfig.getInstance().getConfigBoolValue("sysplayer_retry_error_to_soft", false)
                        && OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                    SLog.d(TAG, "async_stop initPlay error! changePlayerToSoft=" + preloadTask.manager.initPlayRetry);
                    // All pending callbacks and messages on the manager's handler are dropped, not
                    // just these retries.
                    preloadTask.manager.handler.removeCallbacksAndMessages(null);
                    preloadTask.manager.initPlayRetry = 0;
                    AsyncStopGuard.resetStop();
                } else {
                    SLog.d(TAG, "async_stop initPlay error! mInitPlayRetry=" + preloadTask.manager.initPlayRetry);
                    preloadTask.manager.handler.removeCallbacksAndMessages(null);
                    preloadTask.manager.initPlayRetry = 0;
                    AsyncStopGuard.resetStop();
                    // The wait timed out without the soft-retry config, so the prepared player and
                    // the preloader's players are freed and the preloader is removed.
                    dnaPlayer.release();
                    if (null != player) {
                        player.releasePlayers();
                    }
                    preloadTask.manager.removePreloader(preloadTask.key, player);
                    return;
                }
            }
            preloadTask.manager.initPlayRetry = 0;

            // The wrapper is re-read because the weak reference may have been cleared since the
            // first check.
            MediaPlayerWrapper wrapper = preloadTask.manager.playerRef.get();
            if (wrapper == null) {
                return;
            }
            if (wrapper.getPreloadListener() != null)
                wrapper.getPreloadListener().onPreloadPrepared(dnaPlayer);
            SurfaceView surfaceView = wrapper.getSurfaceView2();
            if (surfaceView != null) {
                ViewParent parent = surfaceView.getParent();
                // Playback starts only on a surface that is in the view tree and valid; otherwise
                // the player stays prepared but not started.
                if (parent != null && wrapper.surfaceHolder != null && wrapper.surfaceHolder.getSurface().isValid()) {
                    dnaPlayer.setSurface(wrapper.surfaceHolder.getSurface());
                    dnaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    dnaPlayer.start();
                    surfaceView.setBackgroundColor(Color.TRANSPARENT);
                    wrapper.setState(4);
                }
            }
            SLog.i(TAG, "onPrepared() called with: wrapper");
        } else {
            SLog.d(TAG, "preload wrapper empty");
        }
    }
}
