/*
 * Turns a batch of video ids into m3u8 URLs through an SDK URL provider and reports the collected
 * map once every id has finished. fetchM3U8List stores the ids and the callback and sets the
 * default definition; then fetchUpsDataInfo requests each id in turn, sleeping two seconds between
 * requests on the calling thread. Every success, failure or exception increments mCount and calls
 * sendCallback, which hands mM3U8Map to upsLoad once mCount reaches the list size. mVidList,
 * mCount and mM3U8Map only grow across calls, and nothing here resets them.
 */
package com.calbetra.ottsdkwrapper;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.UpsLoadCallback;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;

import app.device.CloudPlayerConfig;
import ad.player.manager.UrlProviderFactory;
import app.ott.ad.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UpsWrapper {
    public static final String P2P_CIBN_CCODE = "0103010216";
    public static final String P2P_DEFAULT_CCODE = "0103010215";
    public static final String P2P_HUASU_CCODE = "0103010217";
    public static String TAG = "pp2pcache_UpsWrapper";
    /**
     * Counts finished requests, whether they succeeded or failed, and is compared against
     * mVidList.size().
     */
    public AtomicInteger mCount = new AtomicInteger(0);
    /**
     * The definition index passed to getDefinition. An entry that carries its own definition
     * overwrites it, and the new value then also applies to later entries that carry none.
     */
    public int mDefinition = 2;
    /**
     * Maps vid to URL. Results may come back on provider threads, and a repeated vid overwrites
     * its earlier URL.
     */
    public Map<String, String> mM3U8Map = new ConcurrentHashMap<>();
    public UpsLoadCallback mUpsLoadCallback;
    public List<String> mVidList = new ArrayList<>();

    private synchronized void fetchUpsData(String vidInfo, final boolean preload) {
        try {
            String vidPart = "";
            String h265Part = vidPart;
            String definitionPart = h265Part;
            // Entries may come as "vid_definition_h265"
            if (!TextUtils.isEmpty(vidInfo) && vidInfo.contains("_")) {
                String[] split = vidInfo.split("_");
                // Example: "123_3_1" gives vid "123", definition "3" and h265 flag "1".
                if (split != null && split.length == 3) {
                    vidPart = split[0];
                    definitionPart = split[1];
                    h265Part = split[2];
                }
                vidInfo = vidPart;
            }
            // A negative parsed value is replaced by 2. Without a definition part, mDefinition
            // keeps its current value.
            if (!TextUtils.isEmpty(definitionPart)) {
                int parsedDefinition = StringUtils2.parseIntOrDefault(definitionPart, 2);
                if (parsedDefinition < 0) {
                    parsedDefinition = 2;
                }
                this.mDefinition = parsedDefinition;
            }
            // The debug system property takes priority over the cloud key, whose default is "3".
            String systemProperties = SystemProUtils.getSystemProperties("debug.proxy.pp2p.cache.reqh265", "");
            if (TextUtils.isEmpty(systemProperties)) {
                systemProperties = CloudPlayerConfig.getInstance().getConfigValue("proxy.pp2p.cache.request.h265", "3");
            }
            // Mode "2" keeps the flag taken from the entry, "0" and "1" force it, and "3" asks
            // OttAbilityManager. Any other value also leaves the entry's flag as it is.
            if (!"2".equals(systemProperties)) {
                if ("0".equals(systemProperties)) {
                    h265Part = "0";
                } else if ("1".equals(systemProperties)) {
                    h265Part = "1";
                } else if ("3".equals(systemProperties)) {
                    h265Part = OttAbilityManager.getInstance().needH265() ? "1" : "0";
                }
            }
            "1".equals(h265Part);
            final String vid = vidInfo;
            final IUrlProvider provider = UrlProviderFactory.createUrlProvider(OTTPlayer.getAppContext(), 7);
            final PlaybackInfo playbackInfo = new PlaybackInfo();
            playbackInfo.putValue("filed_id", vid);
            playbackInfo.putValue("stoken", OTTPlayer.getSToken());
            SLog.i(TAG, "fetchUpsData");
            provider.loadVideoUrl(playbackInfo, new LoadUrlCallback() {
                @Override
                public void onLoadUrlFail(int code, String msg) {
                    SLog.d(UpsWrapper.TAG, "fetchUpsData code : " + code + " ,msg : " + msg);
                    UpsWrapper.this.mCount.incrementAndGet();
                    UpsWrapper.this.sendCallback();
                }

                @Override
                public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
                    // A null result still counts as finished below, so the batch can complete.
                    if (ottVideoInfo != null) {
                        String m3u8Url = "";
                        if (ottVideoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                            // The primary URL is preferred and backup_url is used when it is
                            // empty. If both are empty nothing is stored, and the vid is simply
                            // absent from the map handed to the callback.
                            Definition definition = ottVideoInfo.getDefinition(playbackInfo.getLanguage(), UpsWrapper.this.mDefinition);
                            String url = "";
                            if (definition != null) {
                                url = definition.getUrl();
                            }
                            if (!TextUtils.isEmpty(url)) {
                                m3u8Url = url;
                            } else if (definition != null) {
                                m3u8Url = definition.backup_url;
                            }
                            if (!(TextUtils.isEmpty(m3u8Url))) {
                                UpsWrapper.this.mM3U8Map.put(vid, m3u8Url);
                            }
                        }
                    }
                    UpsWrapper.this.mCount.incrementAndGet();
                    UpsWrapper.this.sendCallback();
                }

                @Override
                public boolean isPreload() {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            this.mCount.incrementAndGet();
            sendCallback();
        }
    }

    private void fetchUpsDataInfo(boolean preload) {
        // Walks the whole list, including ids added by earlier calls. Each sleep holds the
        // UpsWrapper.class lock, so the loops of all instances take turns while sleeping; three
        // ids block the caller for at least 6 seconds.
        for (String vidInfo : this.mVidList) {
            SLog.d(TAG, "fetchUpsDataInfo vid_qua : " + vidInfo);
            fetchUpsData(vidInfo, preload);
            synchronized (UpsWrapper.class) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null ccode returns false, because equals is called on the constants.
     */
    public static boolean isP2PCcode(String ccode) {
        return P2P_CIBN_CCODE.equals(ccode) || P2P_HUASU_CCODE.equals(ccode) || P2P_DEFAULT_CCODE.equals(ccode);
    }

    private void sendCallback() {
        SLog.d(TAG, "sendCallback mCount : " + this.mCount.get() + " ,mVidList.size() : " + this.mVidList.size());
        // This fires on every completion once the count reaches the size, so completions after
        // that fire the callback again. An empty list starts no request, so the callback is never
        // invoked.
        if (this.mCount.get() >= this.mVidList.size() && this.mUpsLoadCallback != null) {
            this.mUpsLoadCallback.upsLoad(this.mM3U8Map);
        }
    }

    public void fetchM3U8List(List<String> list, UpsLoadCallback upsLoadCallback) {
        // Same as the three-argument form with preload false.
        fetchM3U8List(list, upsLoadCallback, false);
    }

    public void fetchM3U8List(List<String> list, UpsLoadCallback upsLoadCallback, boolean preload) {
        SLog.d(TAG, "fetchM3U8List enter vidList.size() : " + (list != null ? list.size() : 0));
        // Empty entries are skipped, so they take no part in the count the callback waits for.
        for (String vidInfo : list) {
            if (!TextUtils.isEmpty(vidInfo)) {
                this.mVidList.add(vidInfo);
            }
        }
        this.mUpsLoadCallback = upsLoadCallback;
        // Sets the default definition from config, 2 if absent, before any per-entry override.
        this.mDefinition = CloudPlayerConfig.getInstance().getConfigIntValue("proxy.pp2p.cache.definition", 2);
        fetchUpsDataInfo(preload);
    }
}
