package app.player.preload;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.media.IMediaPlayer;

/**
 * The player view that a preloaded player is handed to (MediaPreloadManager.attachPlayer): its
 * surface, its listeners and its play state.
 */
public class MediaPlayerWrapper {
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView2;
    public IPreloadListener preloadListener;
    public IMediaPlayer.OnInfoExtendListener internalInfoExtendListener;
    public int state;

    public IPreloadListener getPreloadListener() {
        return preloadListener;
    }

    public SurfaceView getSurfaceView2() {
        return surfaceView2;
    }

    public IMediaPlayer.OnInfoExtendListener getInternalInfoExtendListener() {
        return internalInfoExtendListener;
    }

    public void setState(int state) {
        this.state = state;
    }
}
