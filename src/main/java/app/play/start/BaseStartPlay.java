/*
 * Starts playback of the controller's current item, and handles the bookkeeping once the player
 * reports that playback began. startPlay checks membership in normal play mode and records a
 * titbits content id for channel programs. It then applies live or on-demand timeouts and hands
 * the context, container, rect and options to the player; each failed check sends a controller
 * message instead. onStartPlay resets the retry count, error code and BI extra parameters,
 * notifies other components through MsgCenter, and finally clears the switch flags that subclasses
 * read beforehand. release is empty here and is extended by subclasses.
 */
package app.play.start;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.impl.sportlive.SportLivePlayInfoRequester;
import com.lib.am.MoreTvAMDefine;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import account.MemberManager;
import app.core.AppBootstrap;
import app.control.PageManager;
import app.toast.ToastPopup;
import app.context2.ResManager;
import app.player.msg.MsgCenter;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.playback.webcast.WebCastPlayInfoRequester;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import app.player.model.PlayController;
import app.timer.mid.MidPlayer;
import playback.stats.PlayBiReporter;
import lorvavia.BIActionManager;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseStartPlay {
    public void startPlay(MidPlayer player) {
        PlayUtil.logDebug("BaseStartPlay doStartPlay!");
        PlayController playController = PlayInfoCenter.getPlayParams();
        if (playController != null) {
            // isPrepared is cleared first, so it stays false even when a later check stops the
            // start.
            playController.isPrepared = false;
        }
        PlayData playData = PlayInfoCenter.getPlayData();
        if (PlayUtil.isNormalPlayMode()) {
            // In normal play mode, jump type 4 ends the start with a controller message, before
            // any membership check.
            if (playData != null && playData.getJumpType() == 4) {
                MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(1)));
                return;
            }
            MoreTvAMDefine.SignInfo signInfo = MemberManager.getInstance().findSupportItem(PlayUtil.getPlayProductCode(), false);
            // Missing or invalid sign info for the play product code hides the waiting loader and
            // requests member authorization with type 6. Playback is not started.
            if (signInfo == null || !signInfo.isValid) {
                PlayTips.showWaitingLoading(false);
                Map<String, Object> signData = new HashMap<>();
                signData.put("memberAuthType", Integer.valueOf(6));
                MsgCenter.getInstance().send(new ControllerExtraMsg(22, "memberAuth", signData));
                return;
            }
        }
        // For jump type 1 or a menu detail, the contentSid of the program at programIndex is
        // stored under "key_titbits_sid". This happens only when the group has items and the index
        // is below their count.
        if (playData != null && (playData.getJumpType() == 1 || PlayUtil.isMenuDetailType())) {
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof ChannelProgramInfo) {
                ChannelProgramInfo chProgramInfo = (ChannelProgramInfo) playInfo;
                ChannelRowData rowData = chProgramInfo.currentGroup;
                if (!(rowData == null || CollectionUtil.isEmpty(rowData.items))) {
                    List<ChannelItem> listProgram = chProgramInfo.currentGroup.items;
                    int index = chProgramInfo.programIndex;
                    if (listProgram != null && index < listProgram.size()) {
                        AppBootstrap.getStorageManager().saveMemoryData("key_titbits_sid", listProgram.get(index).contentSid);
                    }
                }
            }
        }
        // The earlier steps tolerate a missing controller, so the null check comes only here,
        // before the controller's fields are used.
        if (playController == null) {
            PlayUtil.logDebug("BaseStartPlay doStartPlay infoError! PlayerParams is null!");
            MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(3)));
            return;
        }
        IPlayInfoRequest loader = PlayInfoCenter.getInstance().infoRequester;
        // Only a sport-live requester can stop the start here. Its live status is dispatched in a
        // state message, and a result of TRUE sends a controller message instead of playing.
        if (((loader instanceof SportLivePlayInfoRequester) || (loader instanceof WebCastPlayInfoRequester)) && (loader instanceof SportLivePlayInfoRequester) && Boolean.TRUE.equals(MsgCenter.getInstance().dispatch(new PlayerStateMsg(13, Integer.valueOf(((SportLivePlayInfoRequester) loader).getLiveStatus()))))) {
            MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(8)));
            return;
        }
        // Timeouts are in milliseconds: 10000 and 20000 for live content, 45000 and 60000
        // otherwise.
        if (loader.isLive()) {
            player.setPlayTimeout(10000L, 20000L);
        } else {
            player.setPlayTimeout(45000L, 60000L);
        }
        playController.isInterrupted = false;
        if (playController.getCurrentItem() == null) {
            MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(3)));
            return;
        }
        player.startPlay(playController.context, playController.container, playData != null ? playData.getRect() : null, playController.playOptions);
        // After handing off to the player, the current play mode is sent with the
        // "changeScaleSave" message.
        MsgCenter.getInstance().send(new ControllerExtraMsg(6, "changeScaleSave", Integer.valueOf(playController.playMode)));
    }

    /**
     * The retry count resets only here, once the player has reported a start.
     */
    public void onStartPlay(MidPlayer player) {
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null) {
            p.retryCount = 0;
            if (player != null && "youku".equals(player.getPlayerType())) {
                player.setDisplayScale(p.playMode, true);
            }
            PlayBiReporter.errorCode = "";
            BIActionManager.getInstance().putExtraParam("video_length", String.valueOf(0));
            BIActionManager.getInstance().putExtraParam("play_percent", String.valueOf(0));
            BIActionManager.getInstance().putExtraParam("play_definition", DefinitionUtil.toResolution(p.playName));
            AppBootstrap.getStorageManager().deleteMemoryData("key_error_code");
            // Sends the "setChangeSourceType" action with false, the same action
            // SourceSwitch.doAction uses to clear its toast flag.
            MsgCenter.getInstance().send(new ControllerExtraMsg(1, "setChangeSourceType", Boolean.valueOf(false)));
            MsgCenter.getInstance().send(new ControllerExtraMsg(32, "clearADData"));
            // The XD login-success toast is shown only once: the flag is cleared before the toast.
            if (p.switchXdAfterLogin && TextUtils.equals("XD", p.playName)) {
                p.switchXdAfterLogin = false;
                ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.playing_login_success_switch_xd_tip), 0).scheduleShow();
            }
            p.isInterrupted = false;
            p.isReloading = false;
            p.hasPlayed = true;
            p.isError = true;
            if (!p.isSwitching) {
                // The started-state message is skipped while a switch is in progress.
                MsgCenter.getInstance().send(new PlayerStateMsg(10));
            }
            PlayTips.showPreload(false);
            PlayTips.showBrandLogo(false);
            PlayTips.showCycleInfoTip(false, null);
            MsgCenter.getInstance().send(new ControllerMsg(7));
            MsgCenter.getInstance().send(new ControllerExtraMsg(14, "resetPlayEventData"));
            MsgCenter.getInstance().send(new ControllerExtraMsg(13, "makeWaterMaskView", Boolean.valueOf(true)));
            PlayBiReporter.reportPlayDispatch("startplay");
            // The switch flags are cleared last. VodStartPlay captures them before calling this
            // method and uses them afterwards.
            p.playSwitched = false;
            p.linkSwitched = false;
            p.sourceSwitched = false;
        }
    }

    public void release() {
    }
}
