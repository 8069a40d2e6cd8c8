/*
 * Keeps one paused TXVodPlayer buffering a feed video for a page so that a later playback can take
 * it over. preload resolves the stream for the requested definition. It does nothing when the
 * page, URL and brType all match a player that has already reported event 2013. Otherwise it swaps
 * in a new player, sets its buffer size and start time, and starts it without autoplay.
 * setFeedsVideoPreload runs the same checks and hands a matching ready player to
 * ThirdPlayerPreloadManager. release stops the player and clears the URL, stream and ready flag,
 * and both entry points call it when the self player is in use or required input is missing.
 */
package app.feeds.preload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.utils.PlayerUtil;
import com.belravex.third.ThirdPlayerPreloadManager;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import java.util.List;

public class FeedsVideoPreloadManager {
    public static final String TAG = "FeedsVideoPreloadManager";
    public String playUrl;
    public MsdPlayUrlInfo.MsdPlayStreamInfo playStreamInfo;
    public TXVodPlayer player;
    public String pageCode;
    /**
     * Only the listener sets this to true, and only for the current player; a new player in
     * preload and release both reset it, so stale readiness never carries over.
     */
    public boolean isPlayerReady = false;
    /**
     * Created lazily by getInstance; the fields below are shared by every caller of that instance.
     */
    public static FeedsVideoPreloadManager instance;

    /**
     * One listener is attached to every player that preload creates; the identity check below
     * drops events from a replaced player that is still alive.
     */
    public ITXVodPlayListener playListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
            // Event 2005 is left out of the log; every other event is published with its bundle.
            if (2005 != event) {
                ServiceManager.getLogService().publish(TAG, "ITXVodPlayListener onPlayEvent event = " + event + ", param = " + bundle);
            }
            // Comparing against the current player field keeps an older player's event from
            // marking the new one as ready.
            if (2013 == event && txVodPlayer == player) {
                isPlayerReady = true;
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

        }
    };

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two racing threads from each creating one.
     */
    public static FeedsVideoPreloadManager getInstance() {
        if (instance == null) {
            synchronized (FeedsVideoPreloadManager.class) {
                if (instance == null) {
                    instance = new FeedsVideoPreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * first is a definition number that PlayDataDefine converts to a code, duration is the start
     * position in milliseconds, and maxPreloadIndex feeds the buffer size lookup.
     */
    public void preload(Context context, String tmpPageCode, int first, long duration, MsdPlayUrlInfo playUrlInfo, int maxPreloadIndex, List<String> profiles) {
        ServiceManager.getLogService().publish(TAG, "preloadPlayer!!!!!! definition = " + first + ", seekTime = " + duration + ", pageCode = " + tmpPageCode);
        if (PlayerUtil.isUseSelfPlayer()) {
            ServiceManager.getLogService().publish(TAG, "preloadPlayer useSelfPlayer!");
            release();
            return;
        }
        if (context == null || playUrlInfo == null) {
            ServiceManager.getLogService().publish(TAG, "preloadPlayer param is null!");
            release();
            return;
        }
        // An empty page code returns without release, so any existing preload stays in place.
        if (TextUtils.isEmpty(tmpPageCode)) {
            ServiceManager.getLogService().publish(TAG, "preloadPlayer pageCode is null!");
            return;
        }
        MsdPlayUrlInfo.MsdPlayStreamInfo preloadStreamInfo = PlayerUtil.getPlayUrlByParseResult(playUrlInfo, PlayDataDefine.getBestvDefinitionCodeByNum(first), profiles);
        // A stream with no brType or URL leaves the current player untouched.
        if (preloadStreamInfo == null || TextUtils.isEmpty(preloadStreamInfo.brType) || TextUtils.isEmpty(preloadStreamInfo.url)) {
            ServiceManager.getLogService().publish(TAG, "preloadPlayer preloadStreamInfo is null!");
            return;
        }
        // 相同页面、地址和清晰度且播放器已就绪时不重复预加载
        if (TextUtils.equals(this.pageCode, tmpPageCode) && playStreamInfo != null
                && TextUtils.equals(this.playUrl, preloadStreamInfo.url)
                && TextUtils.equals(this.playStreamInfo.brType, preloadStreamInfo.brType)
                && player != null
                && isPlayerReady) {
            return;
        }
        //重置判断播放地址的相关变量
        pageCode = tmpPageCode;
        // The page, stream and URL are recorded before the player is replaced; the duplicate check
        // above then matches once the new player reports ready.
        playStreamInfo = preloadStreamInfo;
        playUrl = playStreamInfo.url;
        ServiceManager.getLogService().publish(TAG, "preloadPlay url = " + playUrl + ", seekTime = " + duration + ", definition = " + playStreamInfo.brType);

        // The previous player is stopped and detached before the reference is replaced, unless it
        // was handed over to ThirdPlayerPreloadManager, whose player may be playing it.
        if (player != null && player != ThirdPlayerPreloadManager.getInstance().getPreloadVodPlayer()) {
            player.stopPlay(true);
            player.setVodListener(null);
            player.setSurface(null);
        }
        // Cleared before the new player starts, so readiness comes only from that player's own
        // event.
        isPlayerReady = false;
        player = new TXVodPlayer(context);
        player.setVodListener(playListener);
        TXVodPlayConfig config = new TXVodPlayConfig();
        int maxPreloadSize = ThirdPlayerPreloadManager.getInstance().getMaxBufferSize(PlayDataDefine.getBestvDefinitionCodeByNum(first), maxPreloadIndex);
        ServiceManager.getLogService().publish(TAG, "preloadPlayer maxPreloadSize = " + maxPreloadSize);
        config.setMaxPreloadSize(maxPreloadSize);
        player.setConfig(config);
        // Milliseconds become seconds, for example 90500 gives 90.5.
        player.setStartTime(duration / 1000f);
        // With autoplay off, startVodPlay buffers from the start time without playing.
        player.setAutoPlay(false);
        player.startVodPlay(playUrl);
    }

    /**
     * Takes no Context because it never creates a player; it only passes on the one already
     * buffered.
     */
    public void setFeedsVideoPreload(String tmpPageCode, int first, long duration, MsdPlayUrlInfo playUrlInfo, List<String> profiles) {
        ServiceManager.getLogService().publish(TAG, "setFeedsVideoPreload!!!!!! definition = " + first + ", seekTime = " + duration + ", pageCode = " + tmpPageCode);
        if (PlayerUtil.isUseSelfPlayer()) {
            ServiceManager.getLogService().publish(TAG, "setFeedsVideoPreload useSelfPlayer!");
            release();
            return;
        }
        if (playUrlInfo == null) {
            ServiceManager.getLogService().publish(TAG, "setFeedsVideoPreload param is null!");
            release();
            return;
        }
        if (TextUtils.isEmpty(tmpPageCode)) {
            ServiceManager.getLogService().publish(TAG, "setFeedsVideoPreload pageCode is null!");
            return;
        }
        MsdPlayUrlInfo.MsdPlayStreamInfo preloadStreamInfo = PlayerUtil.getPlayUrlByParseResult(playUrlInfo, PlayDataDefine.getBestvDefinitionCodeByNum(first), profiles);
        if (preloadStreamInfo == null || TextUtils.isEmpty(preloadStreamInfo.brType) || TextUtils.isEmpty(preloadStreamInfo.url)) {
            ServiceManager.getLogService().publish(TAG, "setFeedsVideoPreload preloadStreamInfo is null!");
            return;
        }
        // The hand-over happens only for the same page, URL and brType on a ready player; in every
        // other case nothing is passed on.
        if (TextUtils.equals(this.pageCode, tmpPageCode) && playStreamInfo != null
                && TextUtils.equals(this.playUrl, preloadStreamInfo.url)
                && TextUtils.equals(this.playStreamInfo.brType, preloadStreamInfo.brType)
                && player != null
                && isPlayerReady) {
            // Once ThirdPlayerPreloadManager reports this player as its preload player, the next
            // preload replaces the reference without stopping it.
            ThirdPlayerPreloadManager.getInstance().setPreloadInfo(player, preloadStreamInfo, playUrl, isPlayerReady);
        }
    }

    /**
     * pageCode is kept, but the URL and stream are cleared, so the duplicate check fails until
     * preload sets them again.
     */
    public void release() {
        ServiceManager.getLogService().publish(TAG, "release!");
        if (player != null) {
            player.stopPlay(true);
            player.setVodListener(null);
            player.setSurface(null);
            player = null;
        }
        playUrl = "";
        isPlayerReady = false;
        playStreamInfo = null;
    }
}
