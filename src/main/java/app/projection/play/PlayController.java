/*
 * Drives playback of content pushed to the device: attachPlayer receives the PlayerView and takes
 * the pushed JSON from the current route's linkValue, and startPlay parses it and chooses a path
 * by pushType. Plain videos, live streams and direct URLs are built into PlayData and started at
 * once. Program pushes first fetch the program detail and the local history in parallel, and
 * playDetail plays only after both have answered. The same listener is registered with
 * PushMsgController and DlnaPlayController so later pause, seek, definition and stop commands
 * reach the player; release detaches it and clears the per-push state.
 */
package app.projection.play;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.app.projection.business.play.IPushPlayEventListener;
import com.app.projection.business.play.PushPlayEvent;
import com.app.projection.global.ProjectionConstants;
import com.app.projection.global.PushPlayInfo;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.control.PageRecord;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import ad.screensaver.ScreenSaverImpl;
import app.analytics.BiLogHelper;
import app.playback2.BackPressHandler;
import app.event.http.JsonResult;
import app.control.PageManager;
import app.ui.dialog.DialogPresenter;
import app.topwindow.TopWindowHelper;
import app.detail.data.ProgramInfo;
import app.detail.request.DetailRequests;
import app.detail.stat.DetailUtils;
import app.dlna.DlnaPlayController;
import app.dlna.NetworkUtils;
import app.player.model.VideoItem;
import app.vod.request.VodApi;
import app.context2.ResManager;
import app.history.cache.StorageHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Starts and controls the playback of pushed (projected) content
 */
public class PlayController {
    private static final String TAG = "Project--PlayController";
    private static PlayController sInstance;
    private PlayerView playerView;
    /**
     * JSON snapshot of formatted position and duration from updatePositionInfo, handed to the
     * sender by getPositionInfo; empty after a reset.
     */
    private String positionInfo;
    /**
     * Episode sid from local history: null means the history lookup has not answered yet, an empty
     * string means it answered without a usable episode, and playDetail waits only on null.
     */
    private String episodeSid;
    /**
     * Program detail set by playInfoFeedback; playDetail also waits until this is non-null.
     */
    private ProgramInfo detailInfo;
    private PushPlayInfo pushPlayInfo;
    /**
     * Raw linkValue of the current push, written back into the page URI by updatePageUri together
     * with pushPlayInfo.id.
     */
    private String currentLinkValue;
    /**
     * Answer to the detail request from requestPlay: success with data stores the detail and tries
     * playDetail, which may still be waiting on history; anything else shows a dialog that leaves
     * the page.
     */
    private final EventParams.IFeedback playInfoFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int code, String message, boolean success, T data) {
            ServiceManager.getLogService().publish(TAG, "playInfoFeedback");
            JsonResult parsedResult = (JsonResult) data;
            Object info;
            if (success && parsedResult != null && (info = parsedResult.data) != null) {
                detailInfo = (ProgramInfo) info;
                PlayController.this.playDetail(pushPlayInfo);
            } else {
                showLoadFailDialog();
            }
        }
    };

    /**
     * Trailer after acquisition
     * 获取后的预告片
     */
    private final EventParams.IFeedback movieSelreriaFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int code, String message, boolean success, T data) {
            // The trailer request is only sent from playDetail after toPlayDetail, so the detail
            // this merge reads is already stored; the request's own result is ignored.
            PlayDataManager.getInstance().handleMovieSelreria();
        }
    };
    /**
     * Receives commands from both push sources once startPlay has registered it. A null args map
     * gives an empty extra, but a map without "extra" gives null, which SEEK turns into a logged
     * parse failure.
     */
    private final IPushPlayEventListener playEventListener = new IPushPlayEventListener() {
        @Override
        public void onPlayEvent(PushPlayEvent event, Map<String, String> args) {
            String extra = args != null ? args.get("extra") : "";
            ServiceManager.getLogService().publish(TAG, String.format("onPlayEvent event:%s--extra:%s", event, extra));
            switch (event) {
                case PLAY:
                    startPlay(extra);
                    break;
                case PAUSE:
                    // PAUSE and RESUME send the same status code and differ only in the boolean.
                    playerView.setPlayStatus(20, false);
                    break;
                case RESUME:
                    playerView.setPlayStatus(20, true);
                    break;
                case STOP:
                    // release runs first, so the listener is detached from both sources before the
                    // player stops and the page closes.
                    release();
                    playerView.stopPlay();
                    PageManager.getInstance().finishPage();
                    break;
                case SEEK:
                    try {
                        // The sender gives milliseconds and the player takes whole seconds,
                        // truncated: "65900" becomes 65.
                        int playTime = Integer.parseInt(extra) / 1000;
                        playerView.setPlayStatus(10, playTime);
                    } catch (Exception e) {
                        ServiceManager.getLogService().publish(TAG, "onPlayEvent SET_PLAYTIME exception:" + e.getMessage());
                    }
                    break;
                case DEFINITION:
                    try {
                        // An unknown or missing name maps to -100 in parseDefinition and is still
                        // sent.
                        int definition = parseDefinition(extra);
                        playerView.setPlayStatus(19, definition);
                    } catch (Exception e) {
                        ServiceManager.getLogService().publish(TAG, "onPlayEvent SET_SWITCH_DEFINITION exception:" + e.getMessage());
                    }
                    break;
            }
        }

        @Override
        public String getPositionInfo() {
            // Empty string until the first updatePositionInfo after a push starts.
            return positionInfo;
        }
    };

    /**
     * startPlay calls this first, so a new push starts with no detail, history sid or link from
     * the previous one.
     */
    private void resetState() {
        positionInfo = "";
        episodeSid = null;
        detailInfo = null;
        pushPlayInfo = null;
        currentLinkValue = null;
    }

    public static PlayController getInstance() {
        if (sInstance == null) {
            synchronized (PlayController.class) {
                if (sInstance == null) {
                    sInstance = new PlayController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Confirming and cancelling both run the back-press handler, so the page is left either way.
     */
    private void showLoadFailDialog() {
        new DialogPresenter.Builder(PageManager.getInstance().getTopActivity())
                .setMessage(ResManager.getInstance().getString(R.string.detail_program_load_fail))
                .setNeutralButton(ResManager.getInstance().getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .create().show();
    }

    /**
     * 重置数据,取消监听
     */
    public void release() {
        // Also drops the titbit cache of the current album; STOP calls this before stopping the
        // player.
        resetState();
        PlayDataManager.getInstance().clearSelreriaCache();
        PushMsgController.getInstance().setPlayEventListener(null);
        DlnaPlayController.getInstance().setPlayEventListener(null);
    }

    /**
     * Callback after adding a playerView, pushing to the correct parameters
     * 添加好playerView后的回调,推送到播放正确的参数
     */
    public void attachPlayer(PlayerView playerView) {
        //Close the popup window first
        //首先关闭弹窗
        View dialogView = TopWindowHelper.getCurrentDialogView();
        // Any top-window dialog still showing is hidden before playback starts.
        if (dialogView != null) {
            TopWindowHelper.hide(PageManager.getInstance().getTopActivity(), dialogView);
        }
        //Hide the screen saver
        ((ScreenSaverImpl) ServiceManager.getScreenSaver()).hide();
        // Must be stored before startPlay, since every play path and every later command call
        // methods on it.
        this.playerView = playerView;
        //Start playing
        //开始播放
        startPlay(AppRouterUtil.getCurrPageRouteUri().getQueryParameter("linkValue"));
    }

    /**
     * Any failure, including a null or malformed string, is logged and yields null.
     */
    private PushPlayInfo parsePushPlayInfo(String extra) {
        ServiceManager.getLogService().publish(TAG, "parsePushPlayInfo:" + extra);
        PushPlayInfo info = null;
        try {
            // The one-argument decode uses the platform default charset.
            String url = URLDecoder.decode(extra);
            JSONObject jsonObject = new JSONObject(url);
            // Missing keys read as 0, "" or false instead of failing; offset is milliseconds and
            // becomes whole seconds, 90500 giving 90; playType is derived last from the already
            // parsed pushType and hasPlayback.
            info = new PushPlayInfo();
            //Push type
            //推送播放类型
            info.pushType = jsonObject.optInt("pushType");
            //Video ID or URL
            //视频Id或者地址
            info.id = jsonObject.optString("id");
            //linkType
            info.linkType = jsonObject.optInt("linkType");
            //title
            //标题
            info.title = jsonObject.optString("title");
            //Definition
            //清晰度
            info.definition = jsonObject.optString("definition");
            //Time jump, in seconds
            //时间跳转
            info.seekTime = jsonObject.optInt("offset") / 1000;
            //Playback or not, 1: playback, 0: non playback
            //是否回看，1：回看，0：非回看
            info.hasPlayback = jsonObject.optInt("hasPlayback") == 1;
            //TV helper or not, 1: TV helper
            info.tvHelperModel = jsonObject.optInt("tvHelperModel") == 1;
            //Play type put into the extra data
            info.playType = getPlayType(info.pushType, info.hasPlayback);
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "parsePushPlayInfo exception:" + e.getMessage());
        }
        return info;
    }

    /**
     * Update the current page URI, replacing its linkValue and sid parameters
     */
    private void updatePageUri(String linkValue) {
        // An empty linkValue changes nothing; otherwise the current page record gets this push's
        // linkValue and sid, and the analytics page URL is rebuilt from the updated record. It
        // reads pushPlayInfo.id, so it runs only after startPlay has stored the parsed push.
        try {
            if (!TextUtils.isEmpty(linkValue)) {
                PageRecord record = PageManager.getInstance().getCurrentRecord();
                if (record != null) {
                    Uri uri = record.getUri();
                    uri = replaceQueryParameter(uri, "linkValue", linkValue);
                    uri = replaceQueryParameter(uri, "sid", pushPlayInfo.id);
                    record.setUri(uri);
                    BiLogHelper.getInstance().getCurrentPageEntry().pageUrl = BiLogHelper.getInstance().buildPageQuery(record);
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "updatePageUri exception:" + e.getMessage());
        }
    }

    /**
     * Entry for each push, from attachPlayer or a later PLAY command. Listeners are registered
     * before parsing, so a push that fails to parse still leaves commands routed here.
     */
    private void startPlay(String linkValue) {
        try {
            resetState();
            //Monitoring
            //开启监听
            PushMsgController.getInstance().setPlayEventListener(playEventListener);
            DlnaPlayController.getInstance().setPlayEventListener(playEventListener);
            PushPlayInfo info;
            //Analyze
            //解析
            if ((info = parsePushPlayInfo(linkValue)) == null) {
                ServiceManager.getLogService().publish(TAG, "startPlay break for pushPlayInfo is null");
                return;
            }
            pushPlayInfo = info;
            currentLinkValue = linkValue;
            //Dispatch by push type
            switch (info.pushType) {
                case 0:
                    playNormal(info);
                    break;
                // pushType 3 is what SubPushMsgController builds; it needs the detail path only
                // for linkType 1.
                case 3:
                    //linkType 1 needs the program detail first, other types are played live directly
                    if (1 == info.linkType) {
                        requestPlay(info, playInfoFeedback);
                    } else {
                        playLive(info);
                    }
                    break;
                // pushType 2 always goes through the program detail and local history.
                case 2:
                    requestPlay(info, playInfoFeedback);
                    break;
                case 1:
                    // The flag is the inverse of hasPlayback: a push with hasPlayback false passes
                    // true, a playback push passes false.
                    playMoguvSource(info, info.hasPlayback == true ? false : true);
                    break;
                case -1:
                    // Any pushType not listed starts nothing, though state was reset and listeners
                    // registered.
                    playMoguvSource(info, false);
                    break;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "startPlay exception:" + e.getMessage());
        }
    }

    /**
     * Get program details
     * 获取节目详情
     */
    public ProgramInfo getDetailInfo() {
        return this.detailInfo;
    }

    /**
     * Play and pause use two different status codes; isFromPhone is passed through unchanged.
     */
    public void setPlayState(boolean isPlay, boolean isFromPhone) {
        if (isPlay) {
            playerView.setPlayStatus(21, isFromPhone);
        } else {
            playerView.setPlayStatus(22, isFromPhone);
        }
    }

    /**
     * A JSON failure leaves the previous snapshot in place.
     */
    public void updatePositionInfo(long currentPosition, long duration) {
        String total = NetworkUtils.formatDuration(duration);
        String position = NetworkUtils.formatDuration(currentPosition);
        try {
            JSONObject json = new JSONObject();
            json.put("currentPositionStr", position);
            json.put("durationStr", total);
            positionInfo = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceManager.getLogService().publish(TAG, "updatePositionInfo:" + this.positionInfo);
    }

    /**
     * Live playback
     * 直播播放
     */
    private void playLive(PushPlayInfo info) {
        // Plays from id and linkType alone, with no detail or history lookup; unlike the other
        // builders here it sets neither seek time nor the history flag.
        ServiceManager.getLogService().publish(TAG, String.format("playLive linkType:%s,sid:%s", info.linkType, info.id));
        try {
            PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
            builder.setSid(info.id);
            //type
            builder.setLinkType(info.linkType);
            //play mode
            builder.setPlayMode(5);
            builder.setContentType("webcast");
            builder.setTitle(info.title);
            builder.setJumpType(6);
            builder.setExpandData(buildExtra(info));
            //Play
            playerView.startPlay(builder.build());
            this.updatePageUri(this.currentLinkValue);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "playLive exception:" + e.getMessage());
        }
    }

    /**
     * Common video playback
     * 普通视频播放
     */
    private void playNormal(PushPlayInfo info) {
        // A seekTime of 0 or less leaves the start position to the player; playback history is
        // switched off.
        if (info == null) {
            return;
        }
        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        //Video id
        //视频id
        builder.setVid(info.id);
        if (!TextUtils.isEmpty(info.title)) {
            builder.setTitle(info.title);
        }
        //Definition
        //清晰度
        builder.setDefinition2(parseDefinition(info.definition));
        //Set the jump time
        //设置跳转时间
        if (info.seekTime > 0) {
            builder.setSeekTime2(info.seekTime);
        }
        builder.setJumpType(6);
        //Do not write historical records
        //不写历史记录
        builder.setSavePlayRecord(false);
        //Extra data (play type and push method)
        builder.setExpandData(buildExtra(info));
        //Play
        playerView.startPlay(builder.build());
        updatePageUri(currentLinkValue);
    }

    /**
     * If the key exists, the query is rebuilt in the order getQueryParameterNames returns,
     * swapping only that key's value; otherwise the pair is appended. Example: ?a=1&sid=x with
     * sid=y becomes ?a=1&sid=y. Repeated names collapse to one pair with their first value, and
     * empty names are dropped.
     */
    private Uri replaceQueryParameter(Uri uri, String key, String value) {
        Set<String> paramNames = uri.getQueryParameterNames();
        Uri.Builder uriBuilder = uri.buildUpon();
        if (paramNames != null && paramNames.contains(key)) {
            uriBuilder.clearQuery();
            for (String name : paramNames) {
                if (!TextUtils.isEmpty(name)) {
                    uriBuilder.appendQueryParameter(name, (name.equals(key)) ? value : uri.getQueryParameter(name));
                }
            }
        } else {
            uriBuilder.appendQueryParameter(key, value);
        }
        return uriBuilder.build();
    }

    /**
     * Play with the program detail once both the detail and the episode sid are known
     */
    private void playDetail(PushPlayInfo info) {
        // Called once by each of the two answers, detail and history; the first to arrive returns
        // at one of these guards and the second plays. An empty episodeSid passes, and
        // buildPlayData then falls back to the first episode.
        if (episodeSid == null) {
            return;
        }
        if (detailInfo == null) {
            return;
        }
        //Details exist
        //有details的情况
        PlayInfoCenter.setDetailInfo(PlayDataManager.getInstance().toPlayDetail(detailInfo), false);
        PlayData programData = PlayDataManager.getInstance().buildPlayData(detailInfo, episodeSid);
        //Extra data (play type and push method)
        programData.expandData = buildExtra(info);
        playerView.startPlay(programData);
        updatePageUri(currentLinkValue);
        //Load trailer
        //加载预告片
        new VodApi().requestTrailers(programData.getPid(), programData.getSid(), movieSelreriaFeedback);
    }

    /**
     * 播放mg源
     */
    private void playMoguvSource(PushPlayInfo info, boolean useCurrentHeader) {
        // Treats info.id as a stream URL in a one-item list with source "moguv" and an empty video
        // id; the fixed definition value and, when the flag is set, play type 1 are passed to the
        // builder.
        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        //视频地址
        VideoItem videoItem = new VideoItem();
        videoItem.playUrl = info.id;
        videoItem.source = "moguv";
        videoItem.videoId = "";
        List<VideoItem> list = new ArrayList<>();
        list.add(videoItem);
        builder.setPlayUrlList(list);
        if (!TextUtils.isEmpty(info.title)) {
            builder.setTitle(info.title);
        }
        if (info.seekTime > 0) {
            builder.setSeekTime2(info.seekTime);
        }
        builder.setSavePlayRecord(false);
        builder.setDefinition2(-20000);
        builder.setJumpType(6);
        if (useCurrentHeader) {
            builder.setPlayType(1);
        }
        //Extra data (play type and push method)
        builder.setExpandData(buildExtra(info));
        playerView.startPlay(builder.build());
        updatePageUri(currentLinkValue);
    }

    /**
     * Get details according to ID, and then play
     * 根据id获取详情,然后播放
     */
    private void requestPlay(PushPlayInfo info, EventParams.IFeedback feedback) {
        // The two lookups run at once and neither waits for the other; playDetail plays once both
        // have answered, in either order.
        DetailRequests.requestProgramDetail(info.id, feedback);
        loadHistoryThenPlay(info);
    }

    /**
     * 获取本地历史记录
     */
    private void loadHistoryThenPlay(PushPlayInfo info) {
        // episodeSid is always set here, to "" on failure or when no episode is stored, so
        // playDetail stops waiting on history; a non-empty stored sid selects that episode.
        StorageHelper.getInstance().queryNewHistory(info.id, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int code, String message, boolean success, T data) {
                episodeSid = "";
                if (success && data instanceof DBDefine.INFO_HISTORY) {
                    DBDefine.INFO_HISTORY history = (DBDefine.INFO_HISTORY) data;
                    if (!TextUtils.isEmpty(history.episodeSid)) {
                        episodeSid = history.episodeSid;
                        DetailUtils.publishLog(TAG, "history sid :" + episodeSid);
                    }
                }
                playDetail(info);
            }
        });
    }

    /**
     * 获取清晰度
     */
    private int parseDefinition(String definition) {
        // Case-insensitive match against five named definitions, 4K giving -1 down to 270P giving
        // 3; anything else, including null, gives -100.
        int result = -100;
        if (ProjectionConstants.DEFINITION_4K.equalsIgnoreCase(definition)) {
            result = -1;
        } else if (ProjectionConstants.DEFINITION_1080P.equalsIgnoreCase(definition)) {
            result = 0;
        } else if (ProjectionConstants.DEFINITION_720P.equalsIgnoreCase(definition)) {
            result = 1;
        } else if (ProjectionConstants.DEFINITION_480P.equalsIgnoreCase(definition)) {
            result = 2;
        } else if (ProjectionConstants.DEFINITION_270P.equalsIgnoreCase(definition)) {
            result = 3;
        }
        return result;
    }

    /**
     * Get the play type
     * 获取视频类型
     */
    private String getPlayType(int pushType, boolean hasPlayback) {
        // pushType 3 and unlisted values keep the empty string, so pushes built by
        // SubPushMsgController carry an empty play_type.
        String playType = "";
        switch (pushType) {
            case 0:
                playType = "project_normal";
                break;
            case 1:
                playType = hasPlayback ? "project_live_back" : "project_live";
                break;
            case 2:
                playType = "project_air";
                break;
            case -1:
                playType = "project_third";
                break;
        }
        ServiceManager.getLogService().publish(TAG, "getPlayType:" + playType);
        return playType;
    }

    /**
     * A null info gives an empty map; method is "tv_helper" only when the push set tvHelperModel
     * to 1.
     */
    private Map<String, Object> buildExtra(PushPlayInfo info) {
        Map<String, Object> map = new HashMap<>();
        if (info != null) {
            map.put("play_type", info.playType);
            map.put("method", info.tvHelperModel ? "tv_helper" : "project");
        }
        return map;
    }
}
