/*
 * Bridges the core player's callbacks to the public AliPlayer listener interfaces. Each
 * setOn...Listener call builds a core-side wrapper, stores it in a public field and registers it
 * on player. The wrappers hand this object, not the core player, to the outer listener. They check
 * for a null listener only when a callback fires, and then log and return false or nothing. The
 * completion and info wrappers also update the shared playerState before forwarding, so state
 * tracking works with no outer listener attached.
 */
package app.core.player;

import android.content.Context;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerType;

import app.log3.ApiLog;
import j.x.c.f.info.SubtitleItem;

public abstract class BaseAliPlayer implements AliPlayer {

    /**
     * Uses the runtime class, so a subclass named X logs under "Ap_Api_X" rather than the base
     * name.
     */
    public final String tag = "Ap_Api_"+this.getClass().getSimpleName();
    /**
     * Never assigned in this class; it must be non-null before any listener setter runs, because
     * each setter dereferences it and would throw NullPointerException.
     */
    public AliPlayerCore player;

    public Context context;

    /**
     * Starts at 0 and, within this class, is assigned only by the completion and info wrappers;
     * values 9, 4 and 13 are compared here but never set here.
     */
    public int playerState = 0;

    public BaseAliPlayer(Context context) {
        this.context = context;
    }

    /**
     * Gives static code access to an instance's tag; a null argument throws NullPointerException.
     */
    public static String tagOf(BaseAliPlayer player) {
        return player.tag;
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        // Passing a null listener does not unregister anything: a wrapper is still installed, and
        // it logs and drops each buffering update.
        this.bufferingUpdateListener = new AliPlayerCore.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(AliPlayerCore aliPlayerCore, int i) {
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onBufferingUpdateListener is null");
                    return;
                }
                // The buffering value is forwarded unchanged.
                listener.onBufferingUpdate(BaseAliPlayer.this, i);
            }
        };
        this.player.setOnBufferingUpdateListener(bufferingUpdateListener);
    }

    public AliPlayerCore.OnBufferingUpdateListener bufferingUpdateListener;

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        // Calling the setter again builds a new wrapper and overwrites this field, so it always
        // holds the most recent one.
        this.completionListener = new AliPlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(AliPlayerCore aliPlayerCore) {
                // Runs before the null check, so the state becomes 14 on completion even when no
                // outer listener is registered.
                playerState = 14;
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onCompletionListener is null");
                    return;
                }
                listener.onCompletion(BaseAliPlayer.this);
            }
        };
        this.player.setOnCompletionListener(this.completionListener);
    }

    public AliPlayerCore.OnCompletionListener completionListener;

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        this.errorListener = new AliPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(AliPlayerCore aliPlayerCore, int what, int extra) {
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onErrorListener is null");
                    // With no listener, the wrapper returns false to the core player after
                    // logging.
                    return false;
                }
                if (AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Android){
                    return listener.onError(BaseAliPlayer.this, what, extra);
                }else if (AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Core){
                    return listener.onError(BaseAliPlayer.this, what, extra);
                }else{
                    return listener.onError(BaseAliPlayer.this, what, extra);
                }
            }
        };
        this.player.setOnErrorListener(this.errorListener);
    }

    public AliPlayerCore.OnErrorListener errorListener;

    @Override
    public void setOnInfoExtendListener(final OnInfoExtendListener listener) {
        this.infoExtendListener = new AliPlayerCore.OnInfoExtendListener() {
            @Override
            public boolean onInfoExtend(AliPlayerCore aliPlayerCore, int what, int extra, Object o) {
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onInfoExtendListener is null");
                    return false;
                }
                // The extra object is passed through as received, with no type check.
                return listener.onInfoExtend(BaseAliPlayer.this, what, extra, o);
            }
        };
        this.player.setOnInfoExtendListener(this.infoExtendListener);
    }

    public AliPlayerCore.OnInfoExtendListener infoExtendListener;

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        this.infoListener = new AliPlayerCore.OnInfoListener() {
            @Override
            public boolean onInfo(AliPlayerCore aliPlayerCore, int what, int extra) {
                // 701/702：缓冲开始/结束，状态 9、4、13 时不改变状态
                if (what==701){
                    if (playerState!=9&&playerState!=4&&playerState!=13){
                        playerState = 8;
                    }
                }else if (what==702){
                    if (playerState!=9&&playerState!=4&&playerState!=13){
                        playerState = 6;
                    }
                }
                // The state update above runs first, so buffering is tracked even when no outer
                // listener exists.
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onInfoListener is null");
                    return false;
                }
                return listener.onInfo(BaseAliPlayer.this, what, extra);
            }
        };
        this.player.setOnInfoListener(infoListener);
    }

    public AliPlayerCore.OnInfoListener infoListener;

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        this.preparedListener = new AliPlayerCore.OnPreparedListener() {
            @Override
            public void onPrepared(AliPlayerCore aliPlayerCore) {
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onPreparedListener is null");
                    return;
                }
                // Only this event is forwarded; playerState is not changed on prepare.
                listener.onPrepared(BaseAliPlayer.this);
            }
        };
        this.player.setOnPreparedListener(preparedListener);
    }

    public AliPlayerCore.OnPreparedListener preparedListener;

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        this.seekCompleteListener = new AliPlayerCore.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(AliPlayerCore aliPlayerCore) {
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onSeekCompleteListener is null");
                    return;
                }
                // Seek completion leaves playerState as it is.
                listener.onSeekComplete(BaseAliPlayer.this);
            }
        };
        this.player.setOnSeekCompleteListener(this.seekCompleteListener);
    }

    public AliPlayerCore.OnSeekCompleteListener seekCompleteListener;

    @Override
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        this.timedTextListener = new AliPlayerCore.OnTimedTextListener() {
            @Override
            public void onTimedText(AliPlayerCore aliPlayerCore, SubtitleItem subtitleItem) {
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onTimedTextListener is null");
                    return;
                }
                // The SubtitleItem reaches the outer listener exactly as the core player supplied
                // it.
                listener.onTimedText(BaseAliPlayer.this, subtitleItem);
            }
        };
        this.player.setOnTimedTextListener(this.timedTextListener);
    }

    public AliPlayerCore.OnTimedTextListener timedTextListener;

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = new AliPlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(AliPlayerCore aliPlayerCore, int width, int height) {
                if(null==listener) {
                    ApiLog.logVerbose(tag,"onVideoSizeChangedListener is null");
                    return;
                }
                // Width and height are forwarded as reported, with no validation.
                listener.onVideoSizeChanged(BaseAliPlayer.this, width, height);
            }
        };
        this.player.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    /**
     * Null until setOnVideoSizeChangedListener runs; afterwards it holds the last wrapper built.
     */
    public AliPlayerCore.OnVideoSizeChangedListener videoSizeChangedListener;
}
