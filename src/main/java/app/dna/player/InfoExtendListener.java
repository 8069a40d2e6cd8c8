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
    public boolean onInfoExtend(Object what, int extra, int msg, Object obj2) {
        MediaPlayerWrapper wrapper = null;
        if (null != preloadTask.manager.playerRef) {
            wrapper = preloadTask.manager.playerRef.get();
        }

        if (null != wrapper) {
            return wrapper.getInternalInfoExtendListener().onInfoExtend(what, extra, msg, obj2);
        }
        return false;
    }
}
