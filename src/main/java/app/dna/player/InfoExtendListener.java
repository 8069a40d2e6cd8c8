package app.dna.player;

import app.player.preload.MediaPlayerWrapper;

import com.yunos.tv.player.media.IMediaPlayer;

/**
 * Passes extended info to the MediaPlayerWrapper held in playerRef; if the wrapper is gone, returns
 * false.
 */
class InfoExtendListener implements IMediaPlayer.OnInfoExtendListener {
    private final PreloadTask preloadTask;

    InfoExtendListener(PreloadTask preloadTask) {
        this.preloadTask = preloadTask;
    }

    @Override
    public boolean onInfoExtend(Object player, int what, int extra, Object info) {
        MediaPlayerWrapper wrapper = null;
        if (null != preloadTask.manager.playerRef) {
            wrapper = preloadTask.manager.playerRef.get();
        }

        if (null != wrapper) {
            return wrapper.getInternalInfoExtendListener().onInfoExtend(player, what, extra, info);
        }
        return false;
    }
}
