/*
 * Plays a list of PlaybackInfo items one at a time in an OTTVideoView. playItemIndex checks the
 * index, stops any current playback, and switches the view's source type when the item's class
 * does not match it. It then tags the item and starts the view; an index equal to the list size
 * wraps to the first item. The listener hears about item changes only after start(), which itself
 * reports the current index once. Private helpers can resolve an item's stream URL and hand it to
 * ProxyPreloader, or give the view a copy of the next item as preload info.
 */
package app.preload;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.data.BaseInfo;
import com.yunos.tv.player.data.TaoTvPlaybackInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YouKuPlaybackInfo;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import app.device.CloudPlayerConfig;
import app.live.timing.StepTimer;
import app.player.preload.ProxyPreloader;
import app.player.sdk.ott.source.provider.UpsUrlProvider;
import app.util4.AppLog;

import java.util.HashMap;
import java.util.List;

public class PlaylistPlayer implements IListPlayer{

    public static final String TAG = "a";
    public static final String VIEW_TAG = "YoukuVideoView";
    public static final int INVALID_INDEX = -1;

    /**
     * Null or empty both count as no playlist. Because lists are held by reference, appending
     * after a list is set adds into the caller's list.
     */
    public List<PlaybackInfo> playList = null;
    /**
     * Stays -1 until the first valid playItemIndex.
     */
    public int currentIndex = INVALID_INDEX;
    public OTTVideoView videoView = null;
    public PlaylistListener playlistListener = null;
    public String playlistName = null;
    /**
     * Until start() is called, playItemIndex changes the index without telling the listener.
     */
    public boolean started = false;

    public PlaylistPlayer(OTTVideoView videoView){
        this.videoView = videoView;
    }

    /**
     * Resolves the item's URL through UpsUrlProvider and starts the proxy preload only on success.
     */
    private void preloadCarouselItem(final PlaybackInfo playbackInfo){

        UpsUrlProvider provider = new UpsUrlProvider(videoView.getContext());
        provider.loadVideoUrl(playbackInfo, new LoadUrlCallback() {

            @Override
            public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
                SLog.i(TAG, " preload success ");
                startPreloadProxy(ottVideoInfo, playbackInfo);
            }

            @Override
            public boolean isPreload() {
                return false;
            }

            @Override
            public void onLoadUrlFail(int errorCode, String errorMsg) {

            }
        });

    }

    private void notifyItemChanged(){
        if(playlistListener != null){
            playlistListener.onPlayItemChanged(getCurrentItemIndex());
        }
    }

    @Override
    public void appendPlayList(List<PlaybackInfo> param) {
        // A null argument is ignored. With no current playlist, even an empty list is assigned
        // as-is.
        if(param == null){
            return;
        }
        if(hasPlayList()){
            playList.addAll(param);
        }else{
            this.playList = param;
        }
    }

    @Override
    public int getCurrentItemIndex() {
        return currentIndex;
    }

    @Override
    public void playItemIndex(int index, int position) {
        if(isValidIndex(index)){
            playList.get(index).putValue("position", position);
            playItemIndex(index);
        }
    }

    @Override
    public void playItemIndex(int index) {

        SLog.i(TAG, " current play carousel index == " + index);
        StepTimer.beginStep("playItemIndex");

        if(isValidIndex(index)){
            // Set before notifying, because the listener is given getCurrentItemIndex().
            currentIndex = index;
            if(started){
                notifyItemChanged();
            }

            final PlaybackInfo info = playList.get(index);
            // Stopping comes before switchVideoViewType, which may release the view.
            if(videoView.isInPlaybackState()){
                SLog.i(TAG, " stop from last");
                videoView.stopPlayback(false);
            }
            switchVideoViewType(info);
            // The same source code, 19, is written to the item and to the log manager.
            info.putValue("player_source", "19");
            VpmLogManager.getInstance().setVVSourceType(19);

            videoView.setVideoInfo(info, this.playlistName);

            videoView.start();

        }else if(hasPlayList() && index == playList.size()){
            // past the last item: wrap around to the first one
            playItemIndex(0);
        }
    }

    /**
     * When the view's current source and the item's subclass disagree, the view is released and
     * given source code 1 or 7. An item of any other class leaves the view unchanged.
     */
    private void switchVideoViewType(PlaybackInfo info){
        // 当前播放的是优酷的内容
        if( videoView.isPlayYouku() && info instanceof TaoTvPlaybackInfo){
            AppLog.info(TAG, " change videoView type from YouKu to HuaShu");
            videoView.release();
            videoView.setVideoFrom(1);
        }
        if(videoView.isPlayTaotv() && info instanceof YouKuPlaybackInfo){
            AppLog.info(TAG, " change videoView type from HuaShu to YouKu");
            videoView.release();
            videoView.setVideoFrom(7);
        }
    }

    @Override
    public void setPlayList(List<PlaybackInfo> param, String listName) {
        this.playList = param;
        this.playlistName = listName;
    }

    /**
     * Only the first call notifies, and it reports whatever index is current, -1 if nothing has
     * played. Example: playItemIndex(2), then start(), reports 2 once; later playItemIndex calls
     * report directly.
     */
    public void start() {
        if(!started){
            notifyItemChanged();
        }
        started = true;
    }

    @Override
    public void setPlaylistListener(PlaylistListener mListener) {
        this.playlistListener = mListener;
    }

    /**
     * Picks the Definition matching the item's language and definition after
     * updateDefinitionIfNeed, and returns without preloading when that gives no URL. The proxy
     * gets a JSON description holding the item's start position and URL, plus backup-URL options
     * when the item asks for them.
     */
    private void startPreloadProxy(OttVideoInfo ottVideoInfo, final PlaybackInfo playbackInfo) {
        SLog.i(TAG, " start preload Proxy: " + ottVideoInfo);
        ottVideoInfo.updateDefinitionIfNeed(playbackInfo);

        String playUrl = null;
        int definition = playbackInfo.getDefinition();
        String lang = playbackInfo.getLanguage();
        Definition targetDef = ottVideoInfo.getDefinition(lang, definition);
        if (targetDef != null) {
            playUrl = targetDef.getUrl();
        }

        if (TextUtils.isEmpty(playUrl)) {
            SLog.e(TAG, "playVideoContent url empty");
            return;
        }

        playbackInfo.putValue("definition", definition);
        HashMap<String, String> options = new HashMap<>();

        String backupUrl = null;
        if (playbackInfo.getUseBackupUrl()) {
            // targetDef is non-null here: a null definition leaves playUrl empty and returns
            // above.
            backupUrl = targetDef.getBackup_url();
            if (SLog.isEnable()) {
                SLog.d(TAG, "playVideoContent backupUrl=" + backupUrl);
            }
        }

        if (!TextUtils.isEmpty(backupUrl)) {
            options.put("backup_uri", backupUrl);
            options.put("m3u8_request_url_backup", backupUrl);
        }

        JsonObject obj = new JsonObject();
        obj.addProperty("datasource_start_time_ms", playbackInfo.getPosition());
        obj.addProperty("uri", playUrl);

        // Failures while building or preparing the proxy are printed and not rethrown.
        try {
            VideoPlaybackInfo vpi = new VideoPlaybackInfo(obj.toString());
            ProxyPreloader.prepareProxy(vpi, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isValidIndex(int index){
        // Both -1 and size are invalid, so an empty or null list makes every index invalid.
        return hasPlayList() && index >=0 && index < playList.size();
    }

    private boolean hasPlayList(){
        return playList != null && !playList.isEmpty();
    }

    /**
     * Wraps from the last item to the first. With 3 items, index 1 gives item 2 and index 2 gives
     * item 0; an invalid index gives null.
     */
    private PlaybackInfo getNextItem(int currentIndex){
        if(isValidIndex(currentIndex)){
            int nextIndex = currentIndex == playList.size() - 1 ? 0 : currentIndex + 1;
            return playList.get(nextIndex);
        }
        return null;
    }

    /**
     * True only for an item with a positive channel id while the cloud flag
     * "ottsdk_carouse_need_ad" is false, the default passed here. Null or non-positive ids give
     * false.
     */
    public static boolean isAdFree(PlaybackInfo playbackInfo) {
        boolean result = false;

        if (playbackInfo != null &&
                playbackInfo.getChannelId() > 0) {

            boolean carouseNeedAd = CloudPlayerConfig.getInstance().getConfigBoolValue(
                    "ottsdk_carouse_need_ad",
                    false);
            if (!carouseNeedAd) {
                result = true;
                SLog.i(TAG, " carouse do not need ad");
            }
        }

        return result;
    }

    /**
     * Rebuilds the next item from its string form and marks it as a default preload before handing
     * it to the view. Any exception is logged and swallowed.
     */
    private void preloadNextVideo2(int index) {
        SLog.d(TAG, "preloadNextVideo() called with: index = [" + index + "]");
        try {
            BaseInfo info = getNextItem(index);
            if (info != null) {
                PlaybackInfo param = new PlaybackInfo(info.toString());
                param.putValue("pre_load_video", true);
                param.putValue("default_preload", true);
                if(videoView != null){
                    videoView.setPreLoadVideoInfo(param);
                }else{
                    SLog.w(TAG, "preloadNextVideo index=" + index + ", videoview is null.");
                }
            }
        } catch (Exception e) {
            SLog.w(TAG, "preloadNextVideo index=" + index + ",", e);
        }
    }
}
