/*
 * PreloadTask is a Runnable that prepares a player for a URL ahead of playback. It picks the
 * player type, forcing the software decoder when the header media_brand_video is "true". It reuses
 * the preloader registered under localKey, or builds a new one. It then builds a header copy with
 * preload flags, DRM data, start time and buffer limits, prepares the first player with it and
 * wires the error, info and prepared listeners. Finally it publishes the key, the preloader and
 * the pending URI and headers on the shared manager, even if preparing failed.
 */
package app.dna.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.device.CloudPlayerConfig;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Preload Task
 */
class PreloadTask implements Runnable {
    private static final String TAG = "MediaPreloadManager";

    final MediaPreloadManager manager;
    private final String localKey;
    /**
     * Raw map owned by the caller. When soft decoding is not forced, its video_sw_decoder entry is
     * removed in place.
     */
    final Map headers;
    private final String localUrl;
    private final String url;
    private final boolean isAd;
    final String drmType;
    final String drmKey;
    final int startTimeMs;
    /**
     * Caller-supplied output array; slot 0 receives the player being prepared, so it needs at
     * least one element.
     */
    private final DnaPlayer[] holders;
    /**
     * Becomes manager.preloadKey after run; the error listeners also use it to remove the
     * preloader.
     */
    final String key;

    PreloadTask(MediaPreloadManager manager, String localKey, Map headers, String localUrl, String url, boolean isAd, String drmType, String drmKey, int startTimeMs, DnaPlayer[] holder, String key) {
        this.manager = manager;
        this.localKey = localKey;
        this.headers = headers;
        this.localUrl = localUrl;
        this.url = url;
        this.isAd = isAd;
        this.drmType = drmType;
        this.drmKey = drmKey;
        this.startTimeMs = startTimeMs;
        this.holders = holder;
        this.key = key;
    }

    @Override
    public void run() {
        SLog.d(TAG, "preload runnableTask called");
        String finalLocalKey = localKey;
        Log.e(TAG, "finalLocalKey " + finalLocalKey);
        String videoIsBather = (headers != null) ? (String) headers.get("media_brand_video") : null;
        boolean isBatherVideo = "true".equals(videoIsBather);
        AliPlayerType aliPlayerType;
        if (isBatherVideo) {
            aliPlayerType = AliPlayerType.AliPlayerType_Soft;
            Log.e(TAG, "AliPlayerType.AliPlayerType_Soft");
        } else {
            aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
            if (null != headers) {
                // 从headers中移除软解标志
                headers.remove("video_sw_decoder");
            }
            Log.e(TAG, "AliPlayerType " + aliPlayerType);
        }

        DnaPlayer dnaPlayer = null;
        MediaPreloader player = null;

        boolean isFindPreloader = false;
        MediaPreloader tempPreloader = null;
        if (!TextUtils.isEmpty(finalLocalKey)) {
            // A found preloader is taken out of the manager's registry. The lookup result later
            // goes out as switch_data_source.
            player = tempPreloader = manager.getPreloadByKey(finalLocalKey);
            Log.e(TAG, "preload obj is " + tempPreloader);

            isFindPreloader = tempPreloader != null;

            if (isFindPreloader) {
                manager.removePreloader(finalLocalKey, tempPreloader);
            } else {
                // A new preloader inherits the manager's type override and gets a fresh core,
                // since the AliPlayer passed is null.
                player = new MediaPreloader();
                player.setPlayerType(manager.playerType);
                player.initPlayers(OTTPlayer.getAppContext(), null, aliPlayerType);
            }
        } else {
            player = new MediaPreloader();
            player.setPlayerType(manager.playerType);
            player.initPlayers(OTTPlayer.getAppContext(), null, aliPlayerType);
        }

        Log.e(TAG, "mLocalPlay " + isFindPreloader + " mLocalUrl:" + localUrl);
        Uri pendingUri = Uri.parse(url);
        try {
            // The copy keeps the caller's map free of the keys added below. ConcurrentHashMap
            // rejects null keys and values, so a null entry throws here and lands in the catch,
            // skipping prepare.
            ConcurrentHashMap<String, String> backupHeaders = new ConcurrentHashMap<String, String>();
            if (null != headers) {
                backupHeaders.putAll(headers);
            }
            // Reads the factory's global type, which createPlayerWrapper sets each time it creates
            // a core.
            boolean isOldPlayer = AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Android;
            String key = isAd ? "dna.player.preload.ad" : "dna.player.preload.video";
            String sysKey = isAd ? "sys.player.preload.ad" : "sys.player.preload.video";
            // Each flag defaults on only for its own player family. For the Android type with no
            // config, sysCan is true, dnaCan is false, and sysCan is chosen.
            boolean dnaCan = CloudPlayerConfig.getInstance().isEnableString(key, String.valueOf(!isOldPlayer));
            boolean sysCan = CloudPlayerConfig.getInstance().isEnableString(sysKey, String.valueOf(isOldPlayer));
            boolean preloadDataCan = AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Android ? sysCan : dnaCan;
            backupHeaders.put("preload_data_can", preloadDataCan ? "true" : "false");

            backupHeaders.put("preload_type", isAd ? "ad" : "video");
            if (drmType != null) {
                backupHeaders.put("source drm Type", drmType);
            }
            if (drmKey != null) {
                backupHeaders.put("source drm key", drmKey);
            }
            // An ad with no positive start time drops any start key copied from the caller; video
            // always sends its start time, including 0.
            if (isAd && startTimeMs <= 0) {
                backupHeaders.remove("datasource_start_time_ms");
            } else {
                backupHeaders.put("datasource_start_time_ms", String.valueOf(startTimeMs));
            }

            String seekHigh = CloudPlayerConfig.getInstance().getSeekBufferSpeed("datasource_seek_buffer_high_ms");
            backupHeaders.put("datasource_seek_buffer_high_ms", seekHigh);
            String startHigh = CloudPlayerConfig.getInstance().getStartBufferSpeed("datasource_start_buffer_high_ms");
            backupHeaders.put("datasource_start_buffer_high_ms", startHigh);
            // hls缓冲
            String hlsBufferForwardTime = CloudPlayerConfig.getInstance().getConfigValue("yingshi_ts_buffer_forward_time",
                    "20000");
            backupHeaders.put("ts_buffer_forward_time", hlsBufferForwardTime);
            // The forward time is in milliseconds (20000 by default); negative, non-numeric or
            // unparsable values keep 20 seconds.
            int seconds = 20;
            if (!TextUtils.isEmpty(hlsBufferForwardTime) && TextUtils.isDigitsOnly(hlsBufferForwardTime)) {
                try {
                    int time = Integer.valueOf(hlsBufferForwardTime);
                    if (time >= 0) {
                        // Integer division truncates: 1500 ms gives 1 second, and 999 gives 0,
                        // which makes the default byte size 0.
                        seconds = time / 1000;
                    }
                } catch (Throwable e) {
                }
            }

            // One MiB per second, multiplied as long: 20 gives 20971520 bytes, and larger values do
            // not overflow the byte count.
            long size = seconds * 1024L * 1024L;
            // The computed size is only the default; a configured byte count replaces it.
            String dsBufferHigh = CloudPlayerConfig.getInstance().getConfigValue("yingshi_datasource_buffer_high_bytes",
                    "" + size);
            backupHeaders.put("datasource_buffer_high_bytes", dsBufferHigh);

            backupHeaders.put("switch_data_source", String.valueOf(isFindPreloader));

            // Published before prepare. If an exception hits earlier, these fields keep their
            // previous values for setDnsResolveParams below.
            manager.pendingUri = pendingUri;
            manager.pendingHeaders = backupHeaders;
            dnaPlayer = player.getFirstPlayer();

            if (dnaPlayer != null) {
                // The caller sees the player through holders before prepare starts.
                holders[0] = dnaPlayer;
                dnaPlayer.setStopped(isBatherVideo);
                SLog.d(TAG, "preload preparePlayer called");
                dnaPlayer.preparePlayer(OTTPlayer.getAppContext(), pendingUri, backupHeaders);
                dnaPlayer.setOnErrorListener(new PreloadErrorListener(this, player, dnaPlayer));
                player.setPendingPlayer(dnaPlayer);
            }

            if (dnaPlayer != null) {
                dnaPlayer.setOnInfoExtendListener(new InfoExtendListener(PreloadTask.this));
                // preparePending is reset so the forwarder waits for this player's prepare. It
                // then runs the stored listener once if a player is attached.
                manager.preparedListener = new PreparedListener(this, dnaPlayer, player);
                manager.preparePending = false;
                dnaPlayer.setOnPreparedListener(new PreparedForwarder(PreloadTask.this, dnaPlayer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != manager.resolvedHosts) {
                manager.resolvedHosts.clear();
            }
        }
        // Runs on every path, so the preloader is published even when no player was prepared.
        manager.preloadKey = key;
        manager.preloader = player;
        manager.setDnsResolveParams(manager.pendingUri, manager.pendingHeaders);
    }
}
