/*
 * Switches playback to another list item or to a new PlayData. doAction first saves a temporary
 * record, resets the shared PlayController flags, clears the static PlayBiReporter defaults and
 * hides tips. It then stops or destroys the player and dispatches on the data type: a PlayInfo2
 * goes to changeItem, a PlayData goes to startPlay, and any other value, null included, gets only
 * the reset. Both paths sync PlayInfoCenter's play data and call requestInfo, which restarts the
 * BI action for the sid, and both may call requestRecommend. State is shared through
 * PlayInfoCenter, static PlayBiReporter fields and MsgCenter messages, so the order of steps
 * decides which item each call sees.
 */
package app.model.impl.change;

import android.os.Bundle;
import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.lib.util.CollectionUtil;

import app.core.AppBootstrap;
import app.timer.mid.MidPlayer;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.channel.row.ChannelProgramInfo;
import app.cycle.request.CyclePlayInfoRequester;
import lorvavia.BIActionManager;
import app.model2.BaseModel;
import app.player.msg.MsgCenter;
import app.playback.DefinitionOptimizeHelper;
import app.playback.TempPlayRecordHelper;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayParamMsg;
import play.message.PlayerStateMsg;
import app.player.settings.PlaySettings;
import playback.stats.PlayBiReporter;
import app.play.util.DefinitionUtil;
import app.play.util.PlayTimeUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import play.list.PlayListUtil;

import java.util.Map;

/**
 * 切换列表项
 */
public class PlayModel12 extends BaseModel {

    /**
     * Always returns null; the reset below runs for every call before the data type is checked.
     */
    @Override
    public Object doAction(MidPlayer midPlayer, String action, Object data) {
        // The temporary record is saved before any state is cleared, while it still describes the
        // item being left.
        TempPlayRecordHelper.getInstance().saveTempPlayRecord();
        PlayBiReporter.reportPlayDispatch("userexit");
        //设置播放参数
        PlayController playParams = PlayInfoCenter.getPlayParams();
        // Without play params the per-controller resets are skipped, but the global resets after
        // this block still run.
        if(null != playParams) {
            PlayData playData = PlayInfoCenter.getPlayData();
            // The play index is advanced only after a normal play; after an error it is left
            // unchanged.
            if (!playParams.isError && data instanceof PlayInfo2) {
                PlayUtil.updatePlayIndex(playData);
            }
            playParams.isError = false;
            playParams.isAdShowing = false;
            playParams.playerTag = "";
            playParams.isSeeking = false;//重置seek
            // playId is derived before the empty playName is filled in. Example: an empty playName
            // gives playId "" and only then receives the saved resolution, so playId stays "" for
            // this switch.
            playParams.playId = TextUtils.isEmpty(playParams.playName) ? "" : DefinitionUtil.normalizeDefinitionCode(playParams.playName);
            // The language code is recomputed from the language still held by the controller.
            playParams.languageCode = PlayListUtil.getLanguageCode(playParams.language);
            if (TextUtils.isEmpty(playParams.playName)) {
                playParams.playName = DefinitionUtil.toResolution(PlaySettings.getSelectedCode());
            }
            playParams.selfPlayerMode = PlaySettings.getSelfPlayerMode();
            if(null != PlayInfoCenter.getPlayInfo()){
                // Closes timing for the program being left, using the play info that is current
                // before the switch.
                PlayTimeUtil.getInstance().endProgramPlayTime(PlayInfoCenter.getPlayInfo().getContentType(),
                        PlayInfoCenter.getPlayInfo().getSid(),
                        "exit");
            }
            // Any jump type other than 0 clears the retry count.
            if(null != playData && playData.getJumpType() != 0)
            {
                playParams.retryCount = 0;
            }
        }

        // The new item's values are written again by changeItem or startPlay; an unhandled data
        // type leaves both empty.
        PlayBiReporter.defaultAlg = "";
        PlayBiReporter.defaultBiz = "";
        PlayBiReporter.resetWatchTiming();

        //重置水印信息
        AppBootstrap.getStorageManager().deleteMemoryData("key_error_code");
        // The codes 13, 14, 9 and 29 sent here are the ModelFactory ids of WaterMaskModel,
        // BasePlayEventImpl, PlayThumbnailImpl and PlayOptimizeImpl.
        MsgCenter.getInstance().send(new ControllerExtraMsg(13, "resetWaterMaskInfo"));
        //重置播放到看 start
        PlayTips.showPlayToSee(false);
        //重置播放到看 end
        PlayTips.showWatermark(false,null);
        PlayTips.showExceptionTip(false);
        PlayTips.showYoukuPreadTip(false);
        PlayTips.showInfo(false);
        PlayTips.showUniversalMenu(false);
        PlayTips.showLicenseTip(false);
        PlayTips.updateUniversalMenu(Integer.valueOf(8));
        PlayTips.showVodInfo(Integer.valueOf(0));
        MsgCenter.getInstance().send(new ControllerExtraMsg(14, "resetPlayEventData"));
        MsgCenter.getInstance().send(new ControllerExtraMsg(9,"releasePlayThumbnailParams"));

        MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeReset"));
        DefinitionOptimizeHelper.resetPreferredDefinition();

        MsgCenter.getInstance().send(new PlayParamMsg(1,
                "tips",
                "noticetip", null));

        // A fresh BI play uuid is generated on every switch, before the new item starts.
        PlaySettings.generateBiPlayUuid();
        BIActionManager.getInstance().getCurrentSession().getConfig().supportResume = false;
        if (null != midPlayer) {
            //重置播放 播放核心停止播放资源,释放surface
            if(null != playParams && playParams.isAdPlaying()){
                midPlayer.destroyPlayer();
            }
            else {
                midPlayer.stopPlay();
            }
        }
        // The check uses the runtime type, so a PlayInfo2 never reaches startPlay.
        if(data instanceof PlayInfo2){
            changeItem(midPlayer,(PlayInfo2)data);
        }
        else if(data instanceof PlayData){
            startPlay(midPlayer,(PlayData)data);
        }
        return null;
    }

    /**
     * Switches to another list item. Jump type 1 with channel info updates the program index and
     * titbits group; other cases sync the item and may request recommendations.
     */
    public void changeItem(MidPlayer midPlayer,PlayInfo2 baseInfo) {
        PlayTips.showInfo(false);
        PlayBiReporter.defaultAlg = baseInfo.category;
        PlayBiReporter.defaultBiz = baseInfo.genre;

        // Read before resetState, so the jump type and indices still describe the current item.
        PlayData playData = PlayInfoCenter.getPlayData();
        if(playData != null)
        {
            // Progress is saved only for jump types 0 and 6.
            if(playData.getJumpType() == 0 || playData.getJumpType() == 6)
            {
                PlayInfoCenter.getManager().savePlayRecord(false);
            }
        }

        PlayBiReporter.errorCode = "";
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if(playParams != null){
            playParams.resetState();
        }
        MsgCenter.getInstance().send(new PlayParamMsg(4));
        // Message 7 goes out only for a short list with jump type 0, a play mode other than 4, and
        // a controller that is not buffering.
        if(playData != null && playData.isShortListType() && playData.getJumpType() == 0) {
            if (playData.getPlayMode() != 4 && playParams != null && !playParams.isBuffering) {
                MsgCenter.getInstance().send(new PlayerStateMsg(7, Integer.valueOf(baseInfo.getPlayState())));
            }
        }
        // The jump type 1 path keeps the current pid, sid and play index and swaps only the
        // pageUrl. The other path takes channel name, sid, pageUrl and index from the item.
        if(playData!= null && playData.getJumpType() == 1){
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            if(playInfo instanceof ChannelProgramInfo) {
                playInfo.title = baseInfo.getTitle();
                ChannelProgramInfo channelInfo = (ChannelProgramInfo) playInfo;
                channelInfo.programIndex = baseInfo.getPlayState();
                PlayInfoCenter.getPlayData().changePlayItem(playData.getPid(), playData.getSid(), baseInfo.getPageUrl(), playData.getPlayIndex());
                PlayInfoCenter.getPlayData().changeTitle(baseInfo.getTitle());
                Bundle bundle = new Bundle();
                // Example: with 3 groups, index 2 adds the third group's title, while index 3 or
                // -1 adds no title.
                int groupIndex = playData.getTitbitsGroupIndex();
                // The group title is added only when the index is inside the group list;
                // groupIndex is always put, even when out of range.
                if(!CollectionUtil.isEmpty(channelInfo.groupList) && groupIndex >= 0 && groupIndex < channelInfo.groupList.size())
                {
                    bundle.putString("groupTitle", channelInfo.groupList.get(groupIndex).title);
                }
                // The item's pageUrl doubles as the titbits id sent with message 18.
                bundle.putString("titbitsVid", baseInfo.getPageUrl());
                bundle.putInt("groupIndex", groupIndex);
                MsgCenter.getInstance().send(new PlayerStateMsg(18, bundle));
            }

        }
        else {
            //自定义入口：同步播放信息的标题和列表序号
            if (PlayUtil.isMenuDetailType()) {
                PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                if (playInfo instanceof ChannelProgramInfo) {
                    ((ChannelProgramInfo)playInfo).programIndex = baseInfo.getPlayState();
                    playInfo.title = baseInfo.getTitle();
                }
            }
            // The item's play state serves as the new play index, just as it serves as
            // programIndex above.
            PlayInfoCenter.getPlayData().changePlayItem(baseInfo.getChannelName(), baseInfo.getSid(), baseInfo.getPageUrl(), baseInfo.getPlayState());
            MsgCenter.getInstance().send(new PlayerStateMsg(20, baseInfo));
            // Runs after changePlayItem, so the last-index check in requestRecommend sees the new
            // index.
            requestRecommend();
        }

        //点击切换列表项通知UI改变
        MsgCenter.getInstance().send(new ControllerMsg(11));
        //请求请求视频列表信息
        requestInfo(PlayInfoCenter.getPlayData());
        // requestInfo above received the play data as just updated. An item with its own play
        // items builds the play list from them; a null or empty list sends message 6 instead.
        if (null != baseInfo.getPlayItems() && baseInfo.getPlayItems().size() > 0) {
            MsgCenter.getInstance().send(new ControllerMsg(10));
            // Assumes play parameters exist here; a null value throws.
            if (PlayInfoCenter.getPlayParams().isAutoNext) {
                PlayTips.showPreload(true);
            }
            PlayInfoCenter.getManager().changePlayTitle(baseInfo.getTitle());
            PlayInfoCenter.getManager().onPlayListBuilt(baseInfo.getPlayItems());
        } else {
            MsgCenter.getInstance().send(new ControllerMsg(6));
        }
        PlayTips.showBrandLogo(false);//重置品牌Logo
        PlayTips.showCycleInfoTip(false, null);//隐藏连播角标
    }

    /**
     * Asks for a recommended list only in play mode 4 when the last item is playing, and never for
     * cycle requesters. Example: 10 items, index 9 triggers it.
     */
    private void requestRecommend() {
        // getItemData is not called here; only the total count is needed.
        IPlayListHelper listHelper = PlayInfoCenter.getInstance().playListHelper;
        if (listHelper == null) {
            return;
        }
        IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
        if (infoRequester instanceof DelegatingPlayInfoRequester) {
           if((((DelegatingPlayInfoRequester) infoRequester).getDelegate() instanceof CyclePlayInfoRequester)) {
                return;
           }
        }
        PlayData lastPlayData = PlayInfoCenter.getPlayData();
        if (lastPlayData != null) {
            // The last index is the total count minus 1. Example: 10 items give 9, and an empty
            // list gives -1.
            if (lastPlayData.getPlayMode() == 4 &&
                    PlayInfoCenter.getPlayData().getPlayIndex() == listHelper.getTotleCount() - 1) {
                MsgCenter.getInstance().send(new ControllerExtraMsg(11, "recommendItemList"));
            }
        }
    }

    /**
     * Starts playback from PlayData. BI defaults come from the list item when the index is in
     * range, otherwise from the "alg" and "biz" String entries of the expand data.
     */
    public void startPlay(MidPlayer midPlayer,PlayData playData) {
        // Code 0 is the ModelFactory id of StartPlayModel.
        MsgCenter.getInstance().send(new ControllerExtraMsg(0, "startPlayRelease", null));
        IPlayListHelper listHelper = PlayInfoCenter.getInstance().playListHelper;
        // Example: with 5 items, index 4 takes the BI defaults from item 4, while index 5 falls
        // through to the expand data.
        if (null != listHelper && listHelper.getTotleCount() > 0 && playData !=null
                && playData.getPlayIndex() < listHelper.getTotleCount()) {
            PlayInfo2 baseInfo = listHelper.getItemData(playData.getPlayIndex());
            PlayBiReporter.defaultAlg = baseInfo.category;
            PlayBiReporter.defaultBiz = baseInfo.genre;
        } else if (playData != null && playData.getExpandData() != null) {
            // Values that are not Strings are ignored, leaving the defaults that doAction cleared
            // to "".
            Map expandData = playData.getExpandData();
            if (expandData.containsKey("alg")) {
                if (expandData.get("alg") instanceof String) {
                    PlayBiReporter.defaultAlg = (String) expandData.get("alg");
                }
            }
            if (expandData.containsKey("biz")) {
                if (expandData.get("biz") instanceof String) {
                    PlayBiReporter.defaultBiz = (String) expandData.get("biz");
                }
            }
        }

        PlayBiReporter.errorCode = "";
        // Runs with the argument before setPlayData installs it, so the BI action uses this
        // playData's sid.
        requestInfo(playData);

        //设置播放参数
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if(null != playParams) {
            playParams.resetState();
            if (playData != null) {
                int seekTime = playData.getSeekTime();
                // A pending seek is applied once and then cleared, so a later restart does not
                // seek again.
                if (seekTime > 0) {
                    // Example: seekTime 120 sets position 120 and stores 0 back, so a later
                    // startPlay with the same object will not seek.
                    playParams.setPosition(seekTime);
                    playData.setSeekTime(0);
                }
                int definition = playData.getDefinition();
                // -10000 and -20000 leave the current definition name unchanged.
                if (-10000 != definition && -20000 != definition) {
                    playParams.playName = DefinitionUtil.toResolution(playData.getDefinition());
                }
            }
            // dispatch returns a result, unlike send, so the reply to message 41 can decide the
            // fallback below.
            Object result = MsgCenter.getInstance().dispatch(new PlayerStateMsg(41));
            // When message 41 returns true, definition, language and play mode fall back to the
            // saved settings.
            if (result instanceof Boolean && (Boolean) result) {
                playParams.playId = "";
                playParams.playName = DefinitionUtil.toResolution(PlaySettings.getSelectedCode());
                playParams.languageCode = "";//代表默认语言
                playParams.language = null;
                // A source type of -1 means the current item's position has no mapping, so the
                // saved play scale is used instead.
                if(playParams.getCurrentItem() != null && -1 != PlayUtil.convertSourceType(playParams.getCurrentItem().position)){
                    playParams.playMode = PlayUtil.convertSourceType(playParams.getCurrentItem().position);
                }
                else {
                    playParams.playMode = PlaySettings.getPlayScale();
                }
            }
        }

        // Installed only after the controller is reset and configured, so requestRecommend and the
        // messages below see the new data.
        PlayInfoCenter.getManager().setPlayData(playData);
        requestRecommend();
        MsgCenter.getInstance().send(new ControllerMsg(11));
        MsgCenter.getInstance().send(new PlayParamMsg(4));
        //开始播放
        MsgCenter.getInstance().send(new ControllerMsg(6));
        PlayTips.showBrandLogo(false);//重置品牌Logo
        //隐藏连播角标
        PlayTips.showCycleInfoTip(false, null);
    }

    /**
     * Saves progress if a requester already has info, otherwise registers a new requester; in both
     * cases restarts the BI action for the sid. A null playData throws.
     */
    private void requestInfo(PlayData playData){
        IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
        // A disabled requester is handled like a missing one and replaced by a new registration.
        if (infoRequester != null && infoRequester.isEnable()) {
            if (infoRequester.getPlayInfo() != null) {
                PlayInfoCenter.getManager().savePlayRecord(false);
            }
            PlayUtil.logPlayMessage("has define request, return.");

            // For a delegating requester the delegate is chosen again for the new item;
            // requestRecommend later checks whether that delegate is a cycle requester.
            if (infoRequester instanceof DelegatingPlayInfoRequester) {
                ((DelegatingPlayInfoRequester) infoRequester).selectDelegate();
            }

            // reset comes before startRequest so the new request begins from cleared BI state; the
            // else branch repeats the same pair.
            BIActionManager.getInstance().getAction(playData.getSid()).reset();
            BIActionManager.getInstance().getAction(playData.getSid()).startRequest();
        } else {
            PlayInfoCenter.registInfoRequester(new DelegatingPlayInfoRequester(), false);
            BIActionManager.getInstance().getAction(playData.getSid()).reset();
            BIActionManager.getInstance().getAction(playData.getSid()).startRequest();
        }
    }
}
