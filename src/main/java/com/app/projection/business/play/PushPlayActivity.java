/*
 * Full-screen player page for pushed playback. It inflates a layout holding a PlayerView, installs
 * an event listener on it and attaches it to the PlayController singleton, which gets a time
 * update on every tick. Player events are used to route to other content, fetch trailers, remember
 * the playlist index, and answer one player error with a not-supported dialog. On exit it either
 * goes back or routes to the current program, depending on the URI last recorded by
 * PushMsgController. An in-memory flag under key_play_activity is set to true in onCreate and
 * false in onPageDestroy.
 */
package com.app.projection.business.play;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.playback2.BackPressHandler;
import app.core.AppBootstrap;
import app.common2.UiHelper;
import ui.layout.util.FocusUtils;
import play.message.PlayerStateMsg;
import app.play.base.info.PlayListHelperStore;
import app.channel.row.ChannelItem;
import app.play.info.model.PlayInfo2;
import playback.stats.PlayBiReporter;
import app.player.settings.TitbitsMemoryCache;
import app.play.util.PlayUtil;
import app.detail.data.ProgramInfo;
import app.projection.play.PlayController;
import app.projection.play.PushMsgController;
import app.context2.ResManager;
import com.app.basic.play.ScreenPlayActivity;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

public class PushPlayActivity extends ScreenPlayActivity {
    /**
     * Null until onCreate finds it in the inflated layout, which is why each use checks for null
     * first.
     */
    public PlayerView playerView3;
    /**
     * Installed on playerView3 in onCreate. Each override also runs the superclass behaviour,
     * except error code 6 and message id 12, which return true without calling it.
     */
    public final IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String from) {
            super.exit(from);
            doExit(from);
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            // Error code 6 is reported and answered with a not-supported dialog; returning true
            // skips the superclass error handling.
            if (errorCode == 6) {
                PlayBiReporter.reportErrorDialog("002-001-0013");
                // Back and cancel both leave through doExit with the same reason string; the click
                // callback does nothing here.
                AppRouterUtil.showRouterNotSupportDialog(getSingleActivity(), true, new AppRouterUtil.DialogClickListener() {
                    @Override
                    public void click() {

                    }

                    @Override
                    public void back() {
                        doExit("notsupportexit");
                    }

                    @Override
                    public void cancle() {
                        doExit("notsupportexit");
                    }
                });
                return true;
            }
            return super.handPlayerError(errorCode);
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg msg) {
            if (msg == null) {
                return super.onPlayEvent(msg);
            }
            // After their own work, all handled ids fall through to the superclass call below,
            // except 12, which returns true at once.
            switch (msg.getMsgId()){
                case 12:
                    return true;
                case 9:
                    // A PlayInfo2 payload becomes a router request for its sid. The current
                    // playback is finished first, then the router opens the new content with
                    // operate mode keyFinishAndStart.
                    if (msg.getObj() instanceof PlayInfo2) {
                        PlayInfo2 playInfo = (PlayInfo2) msg.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setLinkType(1);
                        builder.setSid(playInfo.getSid()).setContentType(playInfo.getContentType());
                        builder.setOperateMode("keyFinishAndStart");
                        builder.setAlg(playInfo.alg);
                        builder.setBiz(playInfo.biz);
                        if (playerView3 != null) {
                            playerView3.finishPlay();
                        }
                        AppRouterUtil.routerTo(getSingleActivity(), builder.build());
                    }
                    break;
                case 29:
                    // A ChannelItem payload is routed with its own link type, link value, title
                    // and content type. Unlike id 9, the current playback is not finished first.
                    if (msg.getObj() instanceof ChannelItem) {
                        ChannelItem channelItem = (ChannelItem) msg.getObj();
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setLinkType(channelItem.linkType);
                        builder.setLinkValue(channelItem.linkValue);
                        builder.setTitle(channelItem.contentTitle);
                        builder.setContentType(channelItem.contentType);
                        builder.setOperateMode("keyFinishAndStart");
                        AppRouterUtil.routerTo(getSingleActivity(), builder.build());
                    }
                    break;
                case 20:
                    requestPlayData();
                    break;
                case 7:
                    // Only Integer payloads are logged and stored in memory under key_play_index;
                    // payloads of any other type are ignored.
                    if (msg.getObj() instanceof Integer) {
                        PlayUtil.logInfo("onPlayEvent play_program params:" + msg.getObj());
                        AppBootstrap.getStorageManager().saveMemoryData("key_play_index", msg.getObj());
                    }
                    break;
            }
            return super.onPlayEvent(msg);
        }

        @Override
        public void onPlayTimeChanged(long timeMs, long interval, long duration) {
            super.onPlayTimeChanged(timeMs, interval, duration);
            // Forwards every time tick, together with the total duration, to PlayController.
            PlayController.getInstance().updatePositionInfo(timeMs, duration);
        }
    };


    /**
     * Asks the play SDK for trailers of the current program only when play data exists and
     * TitbitsMemoryCache holds nothing for its pid and sid pair. For example, with pid A and sid B
     * and a non-empty cache entry for that pair, the method returns early and sends no request. If
     * there is no play data, it does nothing.
     */
    private void requestPlayData() {
        if (PlayInfoCenter.getPlayData() == null) {
            return;
        }
        String cId = PlayInfoCenter.getPlayData().getPid();
        String sId = PlayInfoCenter.getPlayData().getSid();
        if (!CollectionUtil.isEmpty(TitbitsMemoryCache.getCache(cId, sId))) {
            return;
        }
        PlaySDK.getHttpRequest().requestTrailers(cId, sId, null);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Sets player status 1 after the base teardown; onActivityResume sets status 2.
        if (playerView3 != null) {
            playerView3.setPlayStatus(1,null);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (playerView3!=null){
            playerView3.setPlayStatus(2,null);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the live flag first, then builds the view, then moves any pending playlist helper
        // into PlayInfoCenter, and only then attaches the player to PlayController.
        super.onCreate(savedInstanceState);
        AppBootstrap.getStorageManager().saveMemoryData("key_play_activity", true);
        View root = ResManager.getInstance().inflate(R.layout.activity_play, null, false);
        root.setBackgroundDrawable(UiHelper.createSubjectBackground());
        setContentView2(root);

        playerView3 = root.findViewById(R.id.player_view);
        playerView3.setPlayEventListener(playerEventListener);
        playerView3.setFocusable(true);
        // Makes the player the focused view inside its enclosing focus manager layout, using the
        // downward direction.
        FocusUtils.findFocusManagerLayout(playerView3).setFocusedView(playerView3, View.FOCUS_DOWN);

        // The stored helper is used once: it is registered with PlayInfoCenter and then cleared
        // from the store, so a later page cannot register the same helper again.
        IPlayListHelper helper = PlayListHelperStore.getInstance().getPlayListHelper();
        if (helper!=null){
            PlayInfoCenter.registPlayListHelper(helper,false);
            PlayListHelperStore.getInstance().setPlayListHelper(null);
        }
        PlayController.getInstance().attachPlayer(playerView3);
    }

    /**
     * Finishes playback and then picks a destination. With no program detail it just goes back.
     * With detail it goes back only if PushMsgController's URI has linkType 1 and a linkValue
     * equal to the program's sid; otherwise it routes to that program with keyFinishAndStart.
     * Example: a previous URI with linkType=1 and linkValue=S while the current sid is S gives a
     * back press; linkValue=T routes to S instead.
     */
    private void doExit(String from) {
        ServiceManager.getLogService().publish("PlayActivity","doExit : "+from);
        if (playerView3 != null) {
            playerView3.finishPlay();
        }
        ProgramInfo programInfo=PlayController.getInstance().getDetailInfo();
        if (programInfo!=null){
            BasicRouterInfo.Builder builder =new BasicRouterInfo.Builder();
            Uri previousUri=PushMsgController.getInstance().getCurrentUri();
            ServiceManager.getLogService().publish("PlayActivity","previousUri:"+previousUri);
            if (previousUri!=null){
                String linkType=previousUri.getQueryParameter("linkType");
                // Comparing with the string form of 1 also covers a missing parameter, because
                // equals returns false for null.
                if (String.valueOf(1).equals(linkType)){
                    String linkValue=previousUri.getQueryParameter("linkValue");
                    if (programInfo.sid.equals(linkValue)){
                        //若上一个页面与当前节目相同,执行返回逻辑
                        BackPressHandler.onBackPressed();
                        return;
                    }
                }
            }
            //否则跳转到当前节目
            builder.setLinkType(1).setLinkValue(programInfo.sid).setContentType(programInfo.contentType).setOperateMode("keyFinishAndStart");
            AppRouterUtil.routerTo(getSingleActivity(), builder.build());
        }else{
            BackPressHandler.onBackPressed();
        }
    }

    @Override
    public void onPageDestroy() {
        // Clears the live flag and releases PlayController, undoing the flag and the attach done
        // in onCreate.
        super.onPageDestroy();
        AppBootstrap.getStorageManager().saveMemoryData("key_play_activity", false);
        PlayController.getInstance().release();
    }

    /**
     * Overridden with an empty body, so no page manager is set up for this page.
     */
    @Override
    public void initPageManager() {

    }
}
