/*
 * Extends the start handling for on-demand playback. onStartPlay first works out the play type to
 * report and captures the switch flags, then runs the base bookkeeping. Afterwards it shows tips
 * for loop mode, try-to-see, history resume and license tags. When the start followed any switch,
 * it saves a temporary and a regular play record.
 */
package app.play.start;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.lib.util.CollectionUtil;

import app.player.msg.MsgCenter;
import app.playback.TempPlayRecordHelper;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.timer.mid.MidPlayer;
import lorvavia.BIActionManager;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

public class VodStartPlay extends BaseStartPlay {
    public int lastJumpType;
    /**
     * -1 means no index recorded. release resets this field but not lastJumpType.
     */
    public int lastPlayIndex;

    public VodStartPlay() {
        this.lastPlayIndex = -1;
        this.lastJumpType = 0;
    }

    @Override
    public void release() {
        super.release();
        this.lastPlayIndex = -1;
    }

    @Override
    public void onStartPlay(MidPlayer player) {
        Object playViewVisible = MsgCenter.getInstance().dispatch(new PlayerStateMsg(8));
        String playerType = player.getPlayerType();
        PlayUtil.logInfo("VodStartPlay onStartPlay playViewIsVisible:" + playViewVisible + " playerType:" + playerType);
        // The same extra message is sent when a youku or sohu player starts while the play view
        // reports not visible, and when the "exit" play source is enabled.
        if ((playViewVisible instanceof Boolean) && !((Boolean) playViewVisible).booleanValue() && ("youku".equals(playerType) || "sohu".equals(playerType))) {
            MsgCenter.getInstance().send(new ControllerExtraMsg(5, "2", Boolean.valueOf(false)));
        }
        if (PlayUtil.isPlaySourceEnabled("exit")) {
            MsgCenter.getInstance().send(new ControllerExtraMsg(5, "2", Boolean.valueOf(false)));
        }
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null) {
            VideoItem current = p.getCurrentItem();
            // A youku or sohu current item hides the info tip and clears isPlaying.
            if (current != null && (PlayUtil.isYoukuSource(current.source) || PlayUtil.isSohuSource(current.source))) {
                PlayUtil.logInfo("Vod onStartPlay youku or sohu pause!");
                PlayTips.showInfo(false);
                p.isPlaying = false;
            }
        }
        // Play type trace: "look" while seeking, otherwise "positive", and jump type 1 overrides
        // both with "prevue". The reported type stays "prevue" under special define (1,1) or
        // (1,2); otherwise it takes the play type. A String "play_type" in the expand data
        // overrides everything. Example: seeking, jump type 2, no special define and no expand
        // entry gives "look".
        String playType = (p == null || !p.isSeeking) ? "positive" : "look";
        PlayData sourceData = PlayInfoCenter.getPlayData();
        String reportedPlayType = "prevue";
        if (sourceData != null && sourceData.getJumpType() == 1) {
            playType = "prevue";
        }
        if ((sourceData == null || !sourceData.checkSpecialDefine(1, 1)) && (sourceData == null || !sourceData.checkSpecialDefine(1, 2))) {
            reportedPlayType = playType;
        }
        if (!(sourceData == null || sourceData.getExpandData() == null || !sourceData.getExpandData().containsKey("play_type"))) {
            Object obj = sourceData.getExpandData().get("play_type");
            if (obj instanceof String) {
                reportedPlayType = (String) obj;
            }
        }
        BIActionManager.getInstance().putExtraParam("play_type", reportedPlayType);
        // read before super.onStartPlay resets these flags
        boolean playSwitched = p != null && p.playSwitched;
        boolean linkSwitched = p != null && p.linkSwitched;
        boolean sourceSwitched = p != null && p.sourceSwitched;
        super.onStartPlay(player);
        // In full screen the single-cycle tip is shown after a 700 ms delay. Otherwise it is
        // called at once with false.
        boolean url = (p == null || !p.isFull) ? false : true;
        if (url) {
            final boolean show = url;
            new BaseTimer().startDelayed(700, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    PlayTips.showSingCycle(show, Boolean.valueOf(false));
                }
            });
        } else {
            PlayTips.showSingCycle(url, Boolean.valueOf(false));
        }
        if (p != null) {
            PlayUtil.logInfo("isTryToseeing : " + p.isSeeking);
            PlayTips.showPlayToSee(p.isSeeking);
            MsgCenter.getInstance().send(new PlayerStateMsg(22, Boolean.valueOf(p.isSeeking)));
            // The history-resume tip appears only when resuming with a positive saved position.
            if (p.resumeFromHistory && p.historyPosition > 0L) {
                PlayTips.showInfo(true, Integer.valueOf(5));
            }
        }
        // The last play index and jump type are updated only when either one differs from the
        // stored value.
        if (sourceData != null && (this.lastPlayIndex != sourceData.getPlayIndex() || this.lastJumpType != sourceData.getJumpType())) {
            this.lastPlayIndex = sourceData.getPlayIndex();
            this.lastJumpType = sourceData.getJumpType();
        }
        PlayUtil.resetPlayState();
        PlayUtil.refreshTitbitsGroups();
        if (p != null) {
            MsgCenter.getInstance().send(new ControllerExtraMsg(8, "setPlaySpeed", Float.valueOf(p.playRate)));
        }
        // licenseTipShown limits the license tip to one showing per controller, and it is shown
        // only when the current item has tags.
        if (p != null && !p.licenseTipShown) {
            VideoItem lastItem = p.getCurrentItem();
            if (lastItem != null && !CollectionUtil.isEmpty(lastItem.tags)) {
                p.licenseTipShown = true;
                PlayTips.showLicenseTip(true);
            }
        }
        // These flags were captured before super.onStartPlay cleared them. A start after any play,
        // link or source switch saves both records and resets play optimization.
        if (playSwitched || linkSwitched || sourceSwitched) {
            TempPlayRecordHelper.getInstance().saveTempPlayRecord();
            IPlayInfoRequest loader = PlayInfoCenter.getInstance().infoRequester;
            if (loader != null) {
                loader.savePlayRecord(false);
            }
            MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeReset"));
        }
    }
}
