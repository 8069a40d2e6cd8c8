/*
 * MediaPreloader manages up to two DnaPlayer wrappers. firstPlayer drives current playback, and
 * nextPlayer is a background player that is built only when canUseMultiPlayer allows it. A
 * non-null playerType overrides the AliPlayer type in every path that creates a player.
 * acquirePlayer matches a given AliPlayer core against the two slots: it reuses the first player,
 * promotes the next player, or rebuilds both. isPreloadEnabled and readConfigLong decide from
 * cloud config, debug properties and a per-model blacklist whether preloading may run.
 */
package app.dna.player;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.device.CloudPlayerConfig;
import app.device.DebugConfig;
import app.live.player.SoLoadManager;
import app.tv.diagnostics.UtPublicParams;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.regex.Pattern;

public class MediaPreloader {
    public static final String TAG = "MediaPreload";

    /**
     * 当前播放实例
     */
    public DnaPlayer firstPlayer = null;

    /**
     * 后台预加载实例
     */
    public DnaPlayer nextPlayer = null;

    /**
     * Set only through setPendingPlayer; PreloadTask stores the player it is preparing here, and
     * releasePlayers does not touch this slot.
     */
    public DnaPlayer pendingPlayer = null;

    public static final boolean DEBUG = OTTPlayer.isDebug();

    /**
     * Static, so the count is shared by every MediaPreloader; canUseMultiPlayer refuses a second
     * player once it reaches maxPlayCount.
     */
    public static int playCount = 0;

    public static int maxPlayCount = 10;

    /**
     * When null, the type comes from the caller of initPlayers or from OttAbilityManager.
     */
    public AliPlayerType playerType;

    /**
     * Both slots are released before new ones are built; a null aliPlayer makes
     * createPlayerWrapper build a fresh core for the first slot.
     */
    private void resetPlayers(Context context, AliPlayer aliPlayer) {
        this.releasePlayers();
        this.createPlayers(context, aliPlayer);
    }

    /**
     * The aliPlayerType argument is used only while playerType is null. nextPlayer always gets a
     * fresh core (null AliPlayer), so it never shares firstPlayer's core. When multi-player is
     * refused, nextPlayer keeps whatever it held.
     */
    public void initPlayers(Context context, AliPlayer aliPlayer, AliPlayerType aliPlayerType) {
        AliPlayerType realPlayerType = null == playerType ? aliPlayerType : playerType;
        firstPlayer = createPlayerWrapper(context, aliPlayer, realPlayerType);
        if (this.canUseMultiPlayer()) {
            realPlayerType = null == playerType ? aliPlayerType : playerType;
            nextPlayer = createPlayerWrapper(context, null, realPlayerType);
        }
    }

    /**
     * Same as initPlayers, but the fallback type is read from OttAbilityManager instead of an
     * argument.
     */
    public void createPlayers(Context context, AliPlayer aliPlayer) {
        AliPlayerType realPlayerType = null == playerType ? OttAbilityManager.getInstance().getAliPlayerType() : playerType;
        firstPlayer = createPlayerWrapper(context, aliPlayer, realPlayerType);
        if (this.canUseMultiPlayer()) {
            realPlayerType = null == playerType ? OttAbilityManager.getInstance().getAliPlayerType() : playerType;
            nextPlayer = createPlayerWrapper(context, null, realPlayerType);
        }
    }

    public DnaPlayer getNextPlayer() {
        return this.nextPlayer;
    }

    /**
     * Preloading is blocked while uptime is below the configured time. The default -1 never
     * blocks, and a blacklisted model gets Long.MAX_VALUE, so it is blocked for good. Any
     * exception returns the value reached so far, true unless config already changed it.
     */
    public boolean isPreloadEnabled() {
        boolean enablePreload = true;
        try {
            long preloadDisableTime = readConfigLong("player.preload.cpu.time", -1);
            if (SystemClock.elapsedRealtime() < preloadDisableTime) {
                return false;
            }
            // The cloud key defaults to "true"; debug builds may then override it through a debug
            // property.
            enablePreload = CloudPlayerConfig.getInstance().isEnableString("player.preload.video", "true");
            if (DEBUG) {
                enablePreload = DebugConfig.getDebugBoolean("debug.player.preload.video", enablePreload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enablePreload;
    }

    /**
     * Each slot is released and then nulled; releasePlayer only logs a null slot.
     */
    public void releasePlayers() {
        SLog.d(TAG, "releasePlayer");
        releasePlayer(firstPlayer);
        this.firstPlayer = null;
        releasePlayer(nextPlayer);
        this.nextPlayer = null;
    }

    /**
     * 更新nextPlayer到mFirstPlayer
     */
    public void updateNextPlayer2() {
        // Links the background player into the current one and clears its info listener.
        // firstPlayer must be non-null on both branches.
        if (null != nextPlayer) {
            String message = "updateNextPlayer() called mFirstPlayer = " + firstPlayer + " next = " + nextPlayer;
            firstPlayer.setNextPlayer(nextPlayer);
            nextPlayer.setOnInfoListener(null);
        } else {
            firstPlayer.setNextPlayer(null);
        }
    }

    public DnaPlayer getFirstPlayer() {
        return this.firstPlayer;
    }

    /**
     * With a null aliPlayer a new core is created. Otherwise the given core is only wrapped, and
     * neither the type nor the callback is applied to it.
     */
    private DnaPlayer createPlayerWrapper(Context context, AliPlayer aliPlayer, AliPlayerType aliPlayerType) {
        if (aliPlayer == null) {
            // The factory type is global state, so it is set right before each create to make this
            // core use the requested type.
            AliPlayerFactory.setAliPlayerType(aliPlayerType);

            if (!DEBUG) {
                SLog.d(TAG, "createAliPlayer type=" + aliPlayerType + " loadSo=" + SoLoadManager.getInstance().loaded);
            } else {
                SLog.d(TAG, "<==========debugStackTrace========>" + " createAliPlayer type=" + aliPlayerType + " loadSo=" + SoLoadManager.getInstance().loaded + " path = " + SLog.getStackTraceString(new Exception()));
            }
            // The callback copies the P2P flag and any non-empty version into the shared
            // UtPublicParams, and tags the VPM log with isCDN only when the flag is true.
            aliPlayer = AliPlayerFactory.createAliPlayer(context, new AliPlayerCallback() {
                @Override
                public void onP2PInfo(String p2pVersion, String url, boolean isCdn) {
                    SLog.d(TAG, "onP2PInfo:p2pVersion=" + p2pVersion + " cdnUrl=" + url + " isP2p=" + isCdn);
                    UtPublicParams.getInstance().isP2p = isCdn;
                    if (!TextUtils.isEmpty(p2pVersion)) {
                        UtPublicParams.getInstance().p2pVersion = p2pVersion;
                    }
                    if (isCdn) {
                        VpmLogManager.getInstance().updateMediaInfo("isCDN", (Object) "1");
                    }
                }
            });
        }
        return new DnaPlayer(aliPlayer);
    }

    /**
     * Only the Android system player type can run two players. After the play-count cap and the
     * API level check (default 16), the debug property "false" vetoes, "true" forces, and
     * otherwise the cloud int "sys.player.multi" decides. Example: SDK 28, property empty, config
     * 0 gives false.
     */
    public boolean canUseMultiPlayer() {
        if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
            if (playCount >= maxPlayCount) {
                return false;
            }

            int maxAPI = CloudPlayerConfig.getInstance().getConfigIntValue2("sys.player.multi.api", 16);
            if (Build.VERSION.SDK_INT < maxAPI) {
                return false;
            }

            String supportMulti = DebugConfig.getPropertyOrDefault("debug.player.multi", "");
            boolean multiEnable = CloudPlayerConfig.getInstance().isEnableIntValue("sys.player.multi", 0);
            if ("false".equals(supportMulti)) {
                return false;
            }

            return multiEnable || "true".equals(supportMulti);
        }
        return false;
    }

    public DnaPlayer getPendingPlayer() {
        return this.pendingPlayer;
    }

    /**
     * Stop and reset run only for a player in a playback state; release, recycle and unlinking run
     * for any non-null player. Any Throwable is logged and swallowed, so callers never see a
     * release failure.
     */
    public static void releasePlayer(DnaPlayer dnaPlayer) {
        if (dnaPlayer != null) {
            try {
                if (dnaPlayer.isInPlaybackState()) {
                    SLog.d(TAG, "player.isInPlaybackState()");
                    dnaPlayer.stop();
                    dnaPlayer.reset();
                }

                dnaPlayer.releasePlayer(false);
                dnaPlayer.recycle();
                dnaPlayer.setNextPlayer(null);

                SLog.d(TAG, "release player success core ： " + dnaPlayer.getPlayerCore());
            } catch (Throwable e) {
                SLog.d(TAG, "release player error");
            }
        } else {
            SLog.d(TAG, "release player is null");
        }
    }

    public DnaPlayer acquirePlayer(Context context, AliPlayer aliPlayer) {
        // With no core to match, both slots are rebuilt and the first one gets a fresh core.
        if (aliPlayer == null) {
            resetPlayers(context, aliPlayer);
            return this.firstPlayer;
        }

        //当前第一个player和aliplayer引用相同，给第一个player添加listener
        if (null != this.firstPlayer && firstPlayer.getPlayerCore() == aliPlayer) {
            firstPlayer.initListeners();
            if (null != this.nextPlayer) {
                this.nextPlayer.initListeners();
            } else if (this.canUseMultiPlayer()) {
                AliPlayerType realPlayerType = null == playerType ? OttAbilityManager.getInstance().getAliPlayerType() : playerType;
                this.nextPlayer = createPlayerWrapper(context, null, realPlayerType);
            }
            return firstPlayer;
        } else if (null != this.nextPlayer && nextPlayer.getPlayerCore() == aliPlayer) {
            //使用nextplayer
            DnaPlayer copyNextPlayer = this.nextPlayer;
            // The old first player is released before the promotion so its core is not left
            // running beside the promoted one.
            DnaPlayer oldFirstPlayer = this.firstPlayer;
            if (null != oldFirstPlayer) {
                releasePlayer(oldFirstPlayer);
                this.firstPlayer = null;
            }
            this.firstPlayer = copyNextPlayer;
            // The slot is emptied first, so it stays null when canUseMultiPlayer refuses a
            // replacement.
            this.nextPlayer = null;
            firstPlayer.initListeners();

            if (this.canUseMultiPlayer()) {
                AliPlayerType realPlayerType = null == playerType ? OttAbilityManager.getInstance().getAliPlayerType() : playerType;
                this.nextPlayer = createPlayerWrapper(context, null, realPlayerType);
            }
            return firstPlayer;
        } else {
            // The core matches neither slot, so both are replaced and the first wraps the given
            // core.
            resetPlayers(context, aliPlayer);
            return this.firstPlayer;
        }
    }

    /**
     * The blacklist value is a regex that must match the whole device name (Pattern.matches). A
     * match returns Long.MAX_VALUE, while an invalid pattern is ignored and the configured value
     * is kept.
     */
    private long readConfigLong(String key, long defValue) {
        String model = SystemProUtils.getDeviceName();
        long configValue = CloudPlayerConfig.getInstance().getConfigLongValue(key, defValue);
        SLog.d(TAG, "isPreloadEnable configValue=" + configValue);
        String blackModels = CloudPlayerConfig.getInstance().getConfigValue(key + "_blacklist", "");
        if (null != model && model.length() > 0 && null != blackModels && blackModels.length() > 0) {
            try {
                boolean isBlack = Pattern.matches(blackModels, model);
                if (isBlack) {
                    SLog.d(TAG, "isTsProxyEnable=false, model='" + model + "', black='" + blackModels + "'");
                    configValue = Long.MAX_VALUE;
                }
            } catch (Throwable e) {
            }
        }
        return configValue;
    }

    public void setPendingPlayer(DnaPlayer pendingPlayer) {
        this.pendingPlayer = pendingPlayer;
    }

    public void setPlayerType(AliPlayerType aliPlayerType) {
        this.playerType = aliPlayerType;
    }

}
