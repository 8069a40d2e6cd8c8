/*
 * Decides what happens when a play item ends, normally or with an error. doAction forwards to
 * handleComplete, which hides the menus, updates the play index, saves records, broadcasts
 * ITEM_END_PLAY and reports the end reason. It then either stops early (error param 5, jump type
 * 2, or the seeking branch) or calls switchToNext. switchToNext picks the next step: restart, the
 * next titbits item or group, the next item from PlayUtil, entering titbits mode, or ending
 * playback. The methods share state through PlayInfoCenter: the PlayData jump type and titbits
 * group index, PlayController flags, and ChannelProgramInfo's programIndex and currentGroup.
 */
package player.complete;

import android.app.Activity;
import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.toast.ToastPopup;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.channel.row.VodPlayInfoRequester;
import app.sport.model.SportChannelInfo;
import app.model2.BaseModel;
import app.player.msg.MainMsgCenter;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.BaseMsg;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import app.playback.TempPlayRecordHelper;
import app.timer.mid.MidPlayer;
import playback.stats.PlayBiReporter;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 播放结束Model
 */

public class PlayCompleteModel extends BaseModel {

    /**
     * Returns the boxed boolean from handleComplete; false is returned only by the early error
     * paths.
     */
    @Override
    public Object doAction(MidPlayer mid, String action, Object param) {
        return handleComplete(mid, action, param);
    }

    /**
     * The action is compared with "completePlayer" and "completePlayError", and param is read as
     * an Integer error type.
     */
    private boolean handleComplete(MidPlayer mid, String action, Object param) {
        PlayUtil.logPlayMessage("complete by:" + action + " errorType:" + param);
        PlayData playData = PlayInfoCenter.getPlayData();
        PlayController playController = PlayInfoCenter.getPlayParams();
        // Without a PlayController nothing is hidden, saved or broadcast, and the call still
        // counts as handled.
        if (playController == null) {
            return true;
        }
        PlayTips.showUniversalMenu(false);
        PlayTips.showList(false);
        // Runs before any index is read, so switchToNext starts from the updated play index.
        PlayUtil.updatePlayIndex(playData);
        if ("completePlayer".equals(action)) {
            // A normal end moves the position to the full duration, so saved progress marks the
            // item as finished.
            playController.setPosition(playController.duration);
        }
        // 保存本地历史播放列表
        if (!TextUtils.equals(action, "completePlayer")) {
            // Only non-normal ends save the temporary local play record.
            TempPlayRecordHelper.getInstance().saveTempPlayRecord();
        }
        MsgCenter.getInstance().send(new PlayerStateMsg(PlayerStateMsg.ITEM_END_PLAY));
        reportEndReason(action);
        if (param instanceof Integer) {
            int val = (Integer) param;
            // Error type 5 stops here and returns false, after the end message and report have
            // gone out but before any switching or record upload.
            if (val == 5) {
                return false;
            }
        }

        // Jump type 2 never advances to another item; it only sends msgOutClock with argument 1 to
        // the main message center.
        if (playData != null && playData.getJumpType() == 2) {
            MainMsgCenter.getInstance().send(new BaseMsg(MsgDefine.MsgType.msgOutClock, 1));
            return true;
        }

        // While isSeeking is set, nothing advances to a next item; every path in this block
        // returns true.
        if (playController.isSeeking) {
            if (mid != null) {
                mid.stopPlay();
            }
            Object completeToEnd = MsgCenter.getInstance().dispatch(new PlayerStateMsg(PlayerStateMsg.PLAY_TOSEE_COMPLETE_TO_END));
            // Only a Boolean true from a listener counts; null or any other reply falls through to
            // the sport and member-auth checks.
            if (completeToEnd instanceof Boolean && ((boolean) completeToEnd)) {
                playController.isSeeking = false;
                MsgCenter.getInstance().send(new ControllerMsg(ControllerMsg.exit, "playendexit"));
                return true;
            }

            if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
                playController.isSeeking = false;
                // Sport channels clear isSeeking and hand error 5 to the info requester instead of
                // asking for member auth.
                PlayInfoCenter.getInstance().infoRequester.handPlayerError(5);
                return true;
            }

            // For example, lastPosition 30, duration 600 and isError true give auth type 2; a
            // lastPosition of 0 gives type 3.
            boolean noAuth = (playController.lastPosition > 0 && playController.duration > 0 && playController.isError);
            HashMap<String, Object> map = new HashMap<>();
            map.put("memberAuthType", noAuth ? 2 : 3);
            ControllerExtraMsg msg = new ControllerExtraMsg(22, "memberAuth", map);
            MsgCenter.getInstance().send(msg);
            return true;
        }
        if (playData != null && playData.getJumpType() == 1) {
            // Jump type 1 skips clearing ad data and uploading the play record, and goes straight
            // to the titbits logic in switchToNext.
            return switchToNext(mid, action, param, PlayInfoCenter.getPlayData() != null ? PlayInfoCenter.getPlayData().getPlayIndex() : 0);
        }

        // Its action name matches the one TencentAdModel.doAction handles by finishing and
        // clearing tracked ads.
        MsgCenter.getInstance().send(new ControllerExtraMsg(32, "clearADData"));
        // Only play mode 0 uploads the play record before switching.
        if (playData != null && playData.getPlayMode() == 0) {
            //上报播放记录
            if (PlayInfoCenter.getInstance().infoRequester != null) {
                PlayInfoCenter.getInstance().infoRequester.savePlayRecord(true);
            }
        }

        // Cleared before switching, so a stale error flag doesn't affect the member-auth check on
        // the next completion.
        playController.isError = false;
        return switchToNext(mid, action, param, playData != null ? playData.getPlayIndex() : 0);
    }

    /**
     * 处理播放结束
     */

    private boolean switchToNext(MidPlayer mid, String action, Object param, int index) {
        // A full state, or a retry count of exactly 2, replays the current item from position 0
        // and ignores index entirely.
        PlayController playController = PlayInfoCenter.getPlayParams();
        if (playController != null && (playController.isFull || 2 == playController.retryCount)) {
            playController.setPosition(0.0F);
            MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", null));
            return true;
        }

        PlayData pd = PlayInfoCenter.getPlayData();
        // Titbits mode: advance through the current group's items, then through groupList, sending
        // message 12 for the first item with link type 95.
        if (pd != null && pd.getJumpType() == 1) {
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof ChannelProgramInfo) {
                ChannelProgramInfo channelProgramInfo = (ChannelProgramInfo) playInfo;
                ChannelRowData currentGroupChannel = channelProgramInfo.currentGroup;
                int currentTitbitsIndex = channelProgramInfo.programIndex;
                PlayUtil.logPlayMessage("switchNextProgram current titbitsIndex : " + currentTitbitsIndex);
                //切换下一花絮
                ++currentTitbitsIndex;
                // Selreria mode moves to the next item in the current group; items whose link type
                // is not 95 are skipped by recursing with the index already advanced.
                if (currentGroupChannel != null && !CollectionUtil.isEmpty(currentGroupChannel.items) && currentTitbitsIndex < currentGroupChannel.items.size()) {
                    // Each recursive call adds one to programIndex, so the recursion ends once the
                    // index reaches the group size and control moves to the group step.
                    ChannelItem channelItem = currentGroupChannel.items.get(currentTitbitsIndex);
                    // items whose link type is not 95 are skipped
                    if (channelItem.linkType != 95) {
                        channelProgramInfo.programIndex = currentTitbitsIndex;
                        return switchToNext(mid, action, param, index);
                    }
                    PlayInfo2 nextPlayInfo = channelItem.toPlayInfo();
                    PlayUtil.logPlayMessage("switchNextProgram next titbitsIndex:" + nextPlayInfo.playState);
                    // Message 12 carries the PlayInfo2 to play next; every branch that switches
                    // items sends it.
                    MsgCenter.getInstance().send(new ControllerExtraMsg(12, nextPlayInfo));
                    return true;
                }

                //切换下一个分组
                List<ChannelRowData> dataList = channelProgramInfo.groupList;
                // For example, group index 2 in a three-group list gives 3, which fails the bounds
                // check, so control drops to the general next-item path below.
                int nextGroupIndex = PlayInfoCenter.getPlayData().getTitbitsGroupIndex() + 1;
                if (!CollectionUtil.isEmpty(dataList) && nextGroupIndex >= 0 && nextGroupIndex < dataList.size()) {
                    PlayInfoCenter.getPlayData().changeTitbitsGroupIndex(nextGroupIndex);
                    currentGroupChannel = dataList.get(nextGroupIndex);
                    channelProgramInfo.currentGroup = currentGroupChannel;
                    // A next group with no items still returns true without sending anything, so
                    // playback halts silently there.
                    if (currentGroupChannel != null && !CollectionUtil.isEmpty(currentGroupChannel.items)) {
                        ChannelItem channelItem = channelProgramInfo.currentGroup.items.get(0);
                        if (channelItem.linkType != 95) {
                            // Index 0 is set so the recursive call advances to item 1, because
                            // item 0 has already been rejected.
                            channelProgramInfo.programIndex = 0;
                            return switchToNext(mid, action, param, index);
                        }
                        PlayInfo2 nextPlayInfo = channelItem.toPlayInfo();
                        MsgCenter.getInstance().send(new ControllerExtraMsg(12, nextPlayInfo));
                    }
                    return true;
                }
            }
        }

        PlayInfo2 pi;
        // Error code -1000 is reset and the next item is looked up with index -1.
        if (playController != null && -1000 == playController.errorCode) {
            playController.errorCode = 0;
            index = -1;
        }

        pi = PlayUtil.getNextPlayInfo(index);

        // Enters end-of-list handling when there is no next item, no play data, or a jump type
        // other than 0 and 6.
        if (pi == null || pd == null || (pd.getJumpType() != 0 && pd.getJumpType() != 6)) {
            if ("completePlayError".equals(action)) {
                Object errorCode = AppBootstrap.getStorageManager().getMemoryData("key_error_code");
                // An error end with a String stored under key_error_code returns false without
                // stopping the player or trying titbits.
                if (errorCode instanceof String && playController != null) {
                    playController.playerTag = "";
                    return false; // 终结错误处理流程
                }
            }
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            if (pd != null && (pd.getJumpType() == 0 || pd.getJumpType() == 6) &&
                    playInfo instanceof ChannelProgramInfo) {
                ChannelProgramInfo channelProgramInfo = (ChannelProgramInfo) playInfo;

                // Titbits mode is entered only when groups exist and the retry count isn't 1.
                if (!CollectionUtil.isEmpty(channelProgramInfo.groupList) && playController != null && 1 != playController.retryCount) {
                    // Menu detail pages for non-movie content start the group search at 1 instead
                    // of 0.
                    int startCursor = PlayUtil.isMenuDetailType() && !"movie".equals(pd.getContentType()) ? 1 : 0;
                    int index1 = PlayUtil.findTitbitsGroupIndex(startCursor, channelProgramInfo.groupList);

                    if (index1 >= 0 && CollectionUtil.getSize((Collection) channelProgramInfo.groupList) > index1) {
                        pd.changeTitbitsGroupIndex(index1);
                        ChannelRowData channelGroupList = channelProgramInfo.groupList.get(index1);
                        if (channelGroupList != null && !CollectionUtil.isEmpty(channelGroupList.items)) {
                            // isVisible is cleared after the toast, so the titbits notice shows
                            // once per controller.
                            if (playController.isVisible) {
                                playController.isVisible = false;
                                ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.play_soon_titbits_tips), ToastPopup.LENGTH_SHORT).scheduleShow();
                            }
                            // Switching the jump type to 1 makes later completions follow the
                            // selreria path above.
                            PlayInfoCenter.getPlayData().changeJumpType(1);
                            channelProgramInfo.currentGroup = channelGroupList;
                            channelProgramInfo.programIndex = 0;
                            if ("movie".equals(pd.getContentType())) {
                                // Movies begin at the first playable item found by PlayUtil
                                // instead of item 0.
                                channelProgramInfo.programIndex = PlayUtil.findFirstPlayableSelreria(channelProgramInfo.currentGroup);
                            }
                            ChannelItem channelItem = channelProgramInfo.currentGroup.items.get(channelProgramInfo.programIndex);
                            // The recursive call runs in selreria mode, since the jump type is now
                            // 1.
                            if (channelItem.linkType != 95) {
                                // Since the jump type is now 1, this call enters the titbits
                                // branch and moves on from the rejected item at programIndex.
                                return switchToNext(mid, action, param, index);
                            }

                            PlayInfo2 nextPlayInfo = channelItem.toPlayInfo();
                            MsgCenter.getInstance().send(new ControllerExtraMsg(12, nextPlayInfo));
                            return true;
                        }
                    }
                }
            }

            // Nothing left to play: the player tag is cleared, and error ends return false without
            // stopping the player.
            if (playController != null) {
                playController.playerTag = "";
            }
            if ("completePlayError".equals(action)) {
                return false;
            }
            if (mid != null) {
                mid.stopPlay();
            }
            // Normal ends stop the player and tell the manager that playback is complete.
            PlayInfoCenter.getManager().onPlayComplete();
        } else {
            PlayUtil.logPlayMessage("complete and find next item");
            // Error type 8 never shows this toast; other error types show it only if a listener
            // replies Boolean true.
            if ("completePlayError".equals(action) && param instanceof Integer && ((Integer) param).intValue() != 8) {
                Object showSwitchToast = MsgCenter.getInstance().dispatch(new PlayerStateMsg(PlayerStateMsg.NEED_SHOW_SWITCH_TOAST));
                if (showSwitchToast instanceof Boolean && (Boolean) showSwitchToast && playController != null) {
                    ToastPopup.show((Activity) playController.context, "播放失败，正在切换下个视频", ToastPopup.LENGTH_SHORT).scheduleShow();
                }
            }
            IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
            // Independent of the check above, a delegating requester whose delegate isn't a
            // VodPlayInfoRequester shows the same toast on any action, so both toasts can appear.
            if (playController != null && infoRequester instanceof DelegatingPlayInfoRequester && !(((DelegatingPlayInfoRequester) infoRequester).getDelegate() instanceof VodPlayInfoRequester)) {
                ToastPopup.show((Activity) playController.context, "播放失败，正在切换下个视频", ToastPopup.LENGTH_SHORT).scheduleShow();
            }
            MsgCenter.getInstance().send(new ControllerExtraMsg(12, pi));
        }
        return true;
    }

    /**
     * ChannelProgramInfo is checked first, so titbits always report "selfend" even on errors;
     * other actions report nothing.
     */
    private void reportEndReason(String action) {
        if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
            PlayBiReporter.reportPlayDispatch("selfend");
        } else if ("completePlayError".equals(action)) {
            PlayBiReporter.reportPlayDispatch("playerror");
        } else if ("completePlayer".equals(action)) {
            PlayBiReporter.reportPlayDispatch("playend");
        }
    }
}
