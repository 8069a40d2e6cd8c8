/*
 * Runs the on-demand player screen. onCreate builds the player view, takes over any pending play
 * list helper, decodes the playData query parameter of the current route and starts playback.
 * Player callbacks arrive through playEventListener, which uses the message id to route to other
 * pages, refresh trailers or exit. Every exit path shown goes through doExit, which stops playback
 * before passing on the back press. The memory flag key_play_activity is set true on create and
 * false on pause.
 */
package com.app.basic.play;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.playback2.BackPressHandler;
import app.common2.UiHelper;
import app.core.AppBootstrap;
import app.detail.data.AdItem;
import app.detail.data.DetailItemData;
import app.player.settings.TitbitsMemoryCache;
import play.message.PlayerStateMsg;
import app.play.base.info.PlayListHelperStore;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import playback.stats.PlayBiReporter;
import app.play.util.PlayUtil;
import app.context2.ResManager;
import ui.layout.util.FocusUtils;

public class PlayActivity extends ScreenPlayActivity {

    /**
     * Null until onCreate finds it in the layout, which is why the lifecycle and exit paths check
     * it first.
     */
    public PlayerView playerView2;

    /**
     * Read from the decoded play data and left null when decoding fails; message 57 compares it
     * with "detail".
     */
    public String fromPage;

    @Override
    public void initPageManager() {

    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBootstrap.getStorageManager().saveMemoryData("key_play_activity", true);
        View view = ResManager.getInstance().inflate(R.layout.activity_play, null, false);
        view.setBackgroundDrawable(UiHelper.createSubjectBackground());
        setContentView2(view);
        playerView2 = (PlayerView) view.findViewById(R.id.player_view);
        playerView2.setPlayEventListener(playEventListener);
        playerView2.setFocusable(true);
        FocusUtils.findFocusManagerLayout(playerView2).setFocusedView(playerView2, View.FOCUS_DOWN);

        // A pending helper is registered once and then removed from the store, so a later play
        // screen will not register the same list again.
        IPlayListHelper playListHelper = PlayListHelperStore.getInstance().getPlayListHelper();
        if (playListHelper != null) {
            PlayInfoCenter.registPlayListHelper(playListHelper, false);
            PlayListHelperStore.getInstance().setPlayListHelper(null);
        }

        String queryParameter = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("playData");
        // data may be null if the parameter is absent or cannot be decoded; it is still passed to
        // startPlay below.
        PlayData data = PlayData.PlayDataCodec.fromQueryString(queryParameter);
        if (data != null)
            fromPage = data.getFromPage();
        playerView2.startPlay(data);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        AppBootstrap.getStorageManager().saveMemoryData("key_play_activity", false);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Resume and destroy pass different status codes, 2 and 1, to the same player call.
        if (playerView2 != null)
            playerView2.setPlayStatus(2, null);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (playerView2 != null)
            playerView2.setPlayStatus(1, null);
    }

    /**
     * 后台刷新视频
     */
    private void doRequestPlayInfo() {
        // Asks for trailers only when play data exists and the cache for this pid and sid pair is
        // empty. Repeated message 20 events therefore do not fetch again once trailers are cached.
        if (PlayInfoCenter.getPlayData() == null) return;
        String pid = PlayInfoCenter.getPlayData().getPid();
        String sid = PlayInfoCenter.getPlayData().getSid();
        if (!CollectionUtil.isEmpty(TitbitsMemoryCache.getCache(pid, sid))) return;
        PlaySDK.getHttpRequest().requestTrailers(pid,sid, null);
    }

    public final IPlayerEventListener playEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String playMode) {
            super.exit(playMode);
            exitWithReason(PlayActivity.this, playMode);
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            // Error 6 shows the not-supported dialog. Back and cancel both exit with the same
            // reason, click does nothing, and returning true marks the error as handled. All other
            // codes go to the default handling.
            if (errorCode == 6) {
                PlayBiReporter.reportErrorDialog("002-001-0013");
                AppRouterUtil.showRouterNotSupportDialog(getSingleActivity(), true, new AppRouterUtil.DialogClickListener() {
                    @Override
                    public void back() {
                        exitWithReason(PlayActivity.this,"notsupportexit");
                    }

                    @Override
                    public void cancle() {
                        exitWithReason(PlayActivity.this,"notsupportexit");
                    }

                    @Override
                    public void click() {
                    }
                });
                return true;
            }
            return super.handPlayerError(errorCode);
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg message) {
            if (message == null) {
                return super.onPlayEvent(message);
            }

            switch (message.getMsgId()) {
                case 20:
                    // Starts the background trailer refresh, then falls through to the default
                    // handling.
                    requestPlayInfo(PlayActivity.this);
                    break;
                case 12:
                    // Returns true right away, skipping the default handling.
                    return true;

                case 7:
                    // The play index is stored only when the payload is an Integer; other payloads
                    // are ignored.
                    if (message.getObj() instanceof Integer) {
                        PlayUtil.logInfo("onPlayEvent play_program params:" + message.getObj());
                        AppBootstrap.getStorageManager().saveMemoryData("key_play_index", message.getObj());
                    }
                    break;

                case 9:
                    if (message.getObj() instanceof PlayInfo2) {
                        PlayInfo2 playInfo2 = (PlayInfo2) message.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setLinkType(1);
                        builder.setSid(playInfo2.getSid()).setContentType(playInfo2.getContentType());
                        builder.setOperateMode("keyFinishAndStart");
                        // The category goes into alg and the genre into biz. Current playback is
                        // finished before routing with keyFinishAndStart.
                        builder.setAlg(playInfo2.category);
                        builder.setBiz(playInfo2.genre);
                        if (playerView2 != null) {
                            playerView2.finishPlay();
                        }
                        AppRouterUtil.routerTo(getSingleActivity(), builder.build());
                    }
                    break;
                case 57:
                    // Returns true only when the screen was opened from "detail". A null fromPage
                    // gives false, and neither branch calls the default handling.
                    if (TextUtils.equals("detail", PlayActivity.this.fromPage))
                        return true;
                    return false;
                case 29:
                    if (message.getObj() instanceof ChannelItem) {
                        ChannelItem channelInfo = (ChannelItem) message.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setLinkType(channelInfo.linkType);
                        builder.setLinkValue(channelInfo.contentSid);
                        // channelDesc is passed as the parent sid, and channelType as the content
                        // type.
                        builder.setParentSid(channelInfo.channelDesc);
                        builder.setContentType(channelInfo.channelType);
                        builder.setOperateMode("keyFinishAndStart");
                        AppRouterUtil.routerTo(getSingleActivity(), builder.build());
                    }
                    break;

                case 51:
                    // DetailItemData and AdItem are checked separately, so the payload routes by
                    // whichever type it is.
                    if (message.getObj() instanceof DetailItemData) {
                        DetailItemData detailItemData = (DetailItemData) message.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setSid(detailItemData.sid);
                        builder.setParentSid(detailItemData.parentSid);
                        builder.setContentType(detailItemData.contentType);
                        builder.setTitle(detailItemData.title);
                        builder.setLinkType(detailItemData.linkType);
                        builder.setLinkValue(detailItemData.linkValue);
                        // posterUrl goes into biz and description into alg.
                        builder.setBiz(detailItemData.posterUrl);
                        builder.setAlg(detailItemData.description);

                        PlayInfo2 playInfo = PlayInfoCenter.getInstance().detailInfo;
                        // Series reference fields are added only when the current detail info is a
                        // channel program: its channelName becomes the series id and its title the
                        // series name.
                        if (playInfo instanceof ChannelProgramInfo) {
                            builder.setReferSeriesId(playInfo.channelName);
                            builder.setReferSeriesName(playInfo.title);
                        }
                        builder.setOperateMode("keyFinishAndStart");
                        AppRouterUtil.routerTo(getSingleActivity(), builder.build());
                    }
                    if (message.getObj() instanceof AdItem) {
                        AdItem item = (AdItem) message.getObj();
                        // An ad item routes with link type 69, using its person sid and name.
                        AppRouterUtil.routerTo(getSingleActivity(), new BasicRouterInfo.Builder().setLinkType(69).setSid(item.personSid).setTitle(item.personName).setOperateMode("keyFinishAndStart").build());
                    }
                    break;
            }
            // Every case that breaks, and any unknown id, ends in the default handling.
            return super.onPlayEvent(message);
        }
    };

    public static void exitWithReason(PlayActivity playActivity, String reason) {
        playActivity.doExit(reason);
    }

    /**
     * Logs the reason, finishes playback if a player view exists, then triggers the back press.
     */
    private void doExit(String reason) {
        ServiceManager.getLogService().publish("PlayActivity", "doExit : " + reason);
        if (playerView2 != null)
            playerView2.finishPlay();
        BackPressHandler.onBackPressed();
    }


    public static void requestPlayInfo(PlayActivity playActivity) {
        playActivity.doRequestPlayInfo();
    }

}
