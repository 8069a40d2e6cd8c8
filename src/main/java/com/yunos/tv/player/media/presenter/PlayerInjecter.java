/*
 * Attaches playback-event instrumentation to an AliPlayer by using reflection to reach the event
 * Handler of the underlying stream player. The static initializer decides from system properties,
 * cloud config and the player type whether hooking is enabled, and if so loads the native
 * sysplayer library. For a stream player that is not a MediaPlayer, its mEventHandler field is
 * replaced with a PlayerEventHandler. For a MediaPlayer, a native listener is installed on its
 * native context, and onNativeEvent feeds events into a PlayerEventHandler. PlayerEventHandler
 * reports first-frame, ad-start and buffering events to VpmLogManager, then passes every message
 * on to the original handler.
 */
package com.yunos.tv.player.media.presenter;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import app.device.CloudPlayerConfig;
import app.device.DebugConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class PlayerInjecter {
    public static final String TAG = "PlayerInjecter";
    /**
     * Static, so all instances share it: each constructor call and each delayed retry overwrites
     * it with the latest hook result, and isInjected and isInjectSuccess both return it.
     */
    public static boolean injected = false;
    public AliPlayer aliPlayer;
    public MediaPlayer mediaPlayer;
    public PlayerEventHandler eventHandler;
    /**
     * Set only in the static initializer; while false, installHook returns false at once.
     */
    public static boolean hookEnabled = false;
    /**
     * True only when sysplayer loaded and nativeInit returned 0; the MediaPlayer hook path
     * requires it.
     */
    public static boolean nativeReady = false;

    public static final native int nativeInit(int version);

    static {
        try {
            String injecterConfig = SystemProUtils.getSystemProperties("debug.player.injecter");
            boolean sysInjecter = CloudPlayerConfig.getInstance().isEnableString("sys.player.injecter", "false");
            boolean aliInjecter = CloudPlayerConfig.getInstance().isEnableString("ali.player.injecter", "false");

            // The debug system property wins when it is non-empty; otherwise the cloud key
            // player.injecter decides, mapped to the string "true" or "false".
            if (injecterConfig == null || injecterConfig.length() == 0) {
                injecterConfig = CloudPlayerConfig.getInstance().isEnableString("player.injecter", "false") ? "true" : "false";
            }

            AliPlayerType type = OttAbilityManager.getInstance().getAliPlayerType();
            // Example: with no property, player.injecter false, sys.player.injecter true and an
            // Android player type, this yields true; the same flags with a non-Android type yield
            // false unless ali.player.injecter is true.
            hookEnabled = ("true".equals(injecterConfig) || (sysInjecter && type == AliPlayerType.AliPlayerType_Android) || (aliInjecter && type != AliPlayerType.AliPlayerType_Android));

            // DebugConfig has the final say, with the computed value as its default.
            hookEnabled = DebugConfig.getDebugBoolean("debug.player.injecter", hookEnabled);

            if (hookEnabled && Build.VERSION.SDK_INT >= 14) {
                System.loadLibrary("sysplayer");
                int initResult = PlayerInjecter.nativeInit(Build.VERSION.SDK_INT);
                SLog.i(TAG, "nativeInit=" + initResult);
                if (initResult == 0) {
                    nativeReady = true;
                }
            } else {
                SLog.i(TAG, "injecter config=" + injecterConfig + "; sdk=" + Build.VERSION.SDK_INT);
            }
        } catch (Throwable e) {
            nativeReady = false;
            SLog.w(TAG, "Error load sysplayer", e);
        }
    }

    /**
     * Hooks immediately with the given mode; if the native context is still 0, delayed retries may
     * later update injected.
     */
    public PlayerInjecter(AliPlayer aliPlayer, int mode) {
        this.aliPlayer = aliPlayer;
        this.mediaPlayer = null;
        this.eventHandler = null;

        injected = installHook(mode);
        SLog.i(TAG, "inject result=" + injected);
    }

    public static boolean setInjected(boolean value) {
        injected = value;
        return value;
    }

    public static boolean injectInto(PlayerInjecter injecter, int mode) {
        return injecter.installHook(mode);
    }

    public static int getRetryCount(PlayerInjecter injecter) {
        return injecter.retryCount;
    }

    /**
     * Follows the superclass field aliPlayerCore, then its mediaPlayer field, then that object's
     * mEventHandler; a missing field or any other error is logged and yields false.
     */
    private boolean installHook(final int mode) {
        if (!hookEnabled) return false;

        try {
            Field field = aliPlayer.getClass().getSuperclass().getDeclaredField("aliPlayerCore");
            field.setAccessible(true);
            Object aliPlayerCore = field.get(aliPlayer);

            field = aliPlayerCore.getClass().getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            Object streamPlayer = field.get(aliPlayerCore);

            Field eventHandlerField = streamPlayer.getClass().getDeclaredField("mEventHandler");
            eventHandlerField.setAccessible(true);
            Handler oldHandler = (Handler) eventHandlerField.get(streamPlayer);

            if (oldHandler == null) {
                SLog.i(TAG, "no EventHandler");
                return false;
            }

            // Replacing the field makes every message the stream player posts pass through
            // PlayerEventHandler first.
            if (!(streamPlayer instanceof MediaPlayer)) {
                this.eventHandler = new PlayerEventHandler(aliPlayer, oldHandler, mode);
                eventHandlerField.set(streamPlayer, this.eventHandler);
                return true;
            }

            // For a MediaPlayer the handler field is left in place and events arrive via the
            // native listener; with nativeReady false this block is skipped and the method returns
            // false.
            if (nativeReady) {
                Field nativeCtxField = MediaPlayer.class.getDeclaredField("mNativeContext");
                nativeCtxField.setAccessible(true);
                // Read as a long above SDK 20, otherwise as an int widened to long.
                long nativeContext = Build.VERSION.SDK_INT > 20 ? nativeCtxField.getLong(streamPlayer) : (long) nativeCtxField.getInt(streamPlayer);

                if (nativeContext == 0) {
                    // not initialized yet
                    ++this.retryCount;
                    SLog.e(TAG, "player is not initialized, retry count=" + this.retryCount);

                    // Trace: the first zero context sets retryCount to 1 and schedules a retry 500
                    // ms later on the main looper; the failure that brings it to 6 schedules
                    // nothing, so at most five retries follow. retryCount is never reset, so the
                    // limit spans all calls on this instance.
                    if (this.retryCount < 6)
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setInjected(injectInto(PlayerInjecter.this, mode));
                                SLog.i(TAG, "inject result=" + isInjected() + "; retry count=" + getRetryCount(PlayerInjecter.this));
                            }
                        }, 500);

                    return false;
                }
                // Native code keeps only a WeakReference, so this injector can still be collected;
                // onNativeEvent then drops events.
                int result = installNativeListener(new WeakReference<PlayerInjecter>(this), nativeContext);
                SLog.i(TAG, "installNativeListener=" + result);

                // Both fields are set only on success, and onNativeEvent forwards nothing while
                // mediaPlayer is null.
                if (result == 0) {
                    this.mediaPlayer = (MediaPlayer) streamPlayer;
                    this.eventHandler = new PlayerEventHandler(aliPlayer, oldHandler, mode);
                }

                return result == 0;
            }

        } catch (Throwable e) {
            SLog.w(TAG, "Error hook", e);
        }

        return false;
    }

    /**
     * Runs on the original handler's looper and passes messages through: every send reaches
     * sendMessageAtTime, is inspected, then is retargeted to the original handler, which does the
     * real handling.
     */
    public static class PlayerEventHandler extends Handler {
        public Handler target;
        // set once the first render-start message has been handled
        public volatile boolean reported = false;
        /**
         * Negative skips the prepared report and the first-frame/ad branch; 0 selects first-frame
         * reporting and positive values ad-start reporting.
         */
        public volatile int mode = -1;
        /**
         * Held weakly so this handler does not keep the player alive.
         */
        public WeakReference<AliPlayer> playerRef;

        public PlayerEventHandler(AliPlayer aliPlayer, Handler handler, int mode) {
            super(handler.getLooper());
            this.target = handler;
            this.mode = mode;
            this.playerRef = new WeakReference<AliPlayer>(aliPlayer);
        }

        /**
         * Returns 0 once the player has been collected.
         */
        private int currentPlayerPosition() {
            AliPlayer aliPlayer = playerRef.get();
            if (aliPlayer != null)
                return aliPlayer.getCurrentPosition();

            return 0;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // Prepared and render-start messages are reported only until the first render-start;
            // buffering messages are logged for the whole session.
            if (!this.reported) {
                if (msg.what == OTTPlayer.preparedValue) {
                    if (this.mode >= 0)
                        VpmLogManager.getInstance().videoPlayBeforeEnd(this.mode > 0);
                }

                if (msg.what == OTTPlayer.renderStartValue) {
                    // Runs even for a negative mode, which passes false.
                    VpmLogManager.getInstance().videoPlayBeforeEnd((this.mode > 0));

                    if (mode >= 0) {
                        AliPlayerType ptype = OttAbilityManager.getInstance().getAliPlayerType();
                        if (mode == 0) {
                            if (ptype == AliPlayerType.AliPlayerType_Android) { // SystemPlayer
                                VpmLogManager.getInstance().onFirstFrameShow(currentPlayerPosition());
                            } else {
                                // Non-Android players report an elapsedRealtime timestamp instead
                                // of a playback position.
                                long reportTime = SystemClock.elapsedRealtime();
                                VpmLogManager.getInstance().onPrivateFirstFrameShow(reportTime);
                                SLog.d(TAG, "sendMessageAtTime() reportTime = [ " + reportTime + " ]");
                            }
                        } else {
                            if (ptype == AliPlayerType.AliPlayerType_Android) {
                                VpmLogManager.getInstance().onAdStart();
                            }
                        }
                    }

                    this.reported = true;
                }
            }

            // Checked on every message, whatever the value of reported.
            if (msg.what == 200) {
                if (msg.arg1 == OTTPlayer.bufferStartValue) {
                    SLog.i(TAG, "on buffering start");
                    VpmLogManager.getInstance().onPlayerEventBufferingStart(currentPlayerPosition());
                } else if (msg.arg1 == OTTPlayer.bufferEndValue) {
                    SLog.i(TAG, "on buffering end");
                    VpmLogManager.getInstance().onPlayerEventBufferingEnd(currentPlayerPosition());
                }
            }

            // Without retargeting, the message would be delivered to this handler, whose
            // handleMessage is not overridden, and the player's own callbacks would be lost.
            msg.setTarget(target);
            return target.sendMessageAtTime(msg, uptimeMillis);
        }

        public void setReporting(boolean reported) {
        }
    }

    private native int installNativeListener(Object thiz, long nativeContext);

    // called from native code
    public static void onNativeEvent(Object thiz, int what, int arg1, int arg2, Object obj) {
        // thiz is the WeakReference that was passed to installNativeListener.
        PlayerInjecter injector = ((WeakReference<PlayerInjecter>) thiz).get();
        if (injector != null) {
            if (injector.mediaPlayer != null) {
                if (Build.VERSION.SDK_INT > 15) {
                    // Above SDK 15, message 200 with arg1 2 also calls start() on the MediaPlayer
                    // before the event is forwarded.
                    if (what == 200 && arg1 == 2) {
                        injector.mediaPlayer.start();
                    }
                }

                if (injector.eventHandler != null) {
                    Message msg = injector.eventHandler.obtainMessage(what, arg1, arg2, obj);
                    // sendMessage goes through the overridden sendMessageAtTime, so native events
                    // get the same reporting and forwarding.
                    injector.eventHandler.sendMessage(msg);
                }
            }
        }
    }

    public static boolean isInjected() {
        return injected;
    }

    public static boolean isInjectSuccess() {
        return injected;
    }

    public int retryCount = 0;
    /**
     * Field initializers run before the constructor body, so this Handler already exists when the
     * constructor's installHook schedules a retry.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passes true to setReporting when a handler was created; without one it returns without
     * effect.
     */
    public void disable() {
        if (this.eventHandler != null) {
            this.eventHandler.setReporting(true);
        }
    }
}
