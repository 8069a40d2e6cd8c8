/*
 * Reads and changes playback state by integer key, working on the shared PlayController from
 * PlayInfoCenter and on a MidPlayer supplied by the caller. getPlayStatus answers queries.
 * setPlayStatus handles most keys inline, mostly by sending ControllerExtraMsg messages through
 * MsgCenter, and routes keys 1 and 2 to releasePlayer and restartPlayer. Those two form a pair
 * guarded by controller.isLoading: a release sets it and tears the player down, and a restart
 * requires it, clears it and starts playback again. A restart therefore only takes effect after a
 * release, and both also require isPlayAllowed.
 */
package app.play.status;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.hm.playsdk.viewModule.menu.util.MenuClickHelper;
import com.lib.util.CollectionUtil;

import app.play.info.request2.DelegatingPlayInfoRequester;
import app.playback.webcast.WebCastPlayInfoRequester;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.player.settings.PlaySettings;
import app.timer.mid.MidPlayer;
import app.timer.mid.TimerMidAdapter;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;

/**
 * 通用模型：设置播放状态 & 获取播放状态
 */
public class BasePlayStatus  {

    /**
     * 是否允许播放
     */
    private boolean isPlayAllowed() {
        // Playback is disallowed for a null controller, for a seek whose position has reached the
        // duration, or for a locked controller. A seek that has not reached the duration does not
        // block.
        PlayController controller = PlayInfoCenter.getPlayParams();
        if (controller == null) {
            return false;
        }
        if (controller.isSeeking && controller.position == controller.duration) {
            return false;
        }
        if (controller.isLocked) {
            return false;
        }
        // When the "exit" play-source switch is off, one of the four listed player tags is
        // required; a null or unknown tag then disallows playback.
        return PlayUtil.isPlaySourceEnabled("exit")
                || "youku".equals(controller.playerTag)
                || "bestTV".equals(controller.playerTag)
                || "sohu".equals(controller.playerTag)
                || "sys".equals(controller.playerTag);
    }

    /**
     * 获取播放状态
     * playInfo:播放信息
     */
    public Object getPlayStatus(int key, MidPlayer midPlayer) {
        // Results are boxed Booleans or the play info object. Unknown keys fall through to null,
        // so callers must tell null apart from false.
        boolean isReset = false;
        switch (key) {
            // 播放信息
            case 3:
                return PlayInfoCenter.getPlayInfo();
            // 播放器是否已创建
            case 8:
                // Without a MidPlayer, the player counts as not created.
                if (null != midPlayer) {
                    return midPlayer.hasPlayer();
                }
                return false;
            // 是否处于重置状态
            case 9:
                // A missing controller reads as not reset.
                PlayController controller = PlayInfoCenter.getPlayParams();
                if (null != controller && controller.isReset) {
                    isReset = true;
                }
                return isReset;
            // 是否自动播放下一个
            case 12:
                // Once PlayInfoCenter is released, auto-next is reported as false even if a
                // controller still exists.
                if (!PlayInfoCenter.getInstance().isRelease) {
                    PlayController autoNextController = PlayInfoCenter.getPlayParams();
                    if (null != autoNextController) {
                        return autoNextController.isAutoNext;
                    }
                }
                return false;
        }
        return null;
    }

    /**
     * 设置状态
     */
    public void setPlayStatus(int key, Object obj, MidPlayer midPlayer) {
        // Unknown keys do nothing, and nothing follows the switch, so break and return end the
        // call the same way.
        switch (key) {
            case 1:
                // Keys 1 and 2 both depend on the isLoading guard shared by releasePlayer and
                // restartPlayer.
                this.releasePlayer(midPlayer);
                return;
            case 2:

                this.restartPlayer(midPlayer);
                break;
            // 设置播放/暂停
            case 0: {
                // Without a MidPlayer, the play/pause request is ignored.
                if (null == midPlayer) {
                    return;
                }
                PlayController controller = PlayInfoCenter.getPlayParams();
                // The request goes on only when there is no controller, an ad is playing, or the
                // controller's isError flag is set.
                if (null != controller && !controller.isAdPlaying() && !controller.isError) {
                    return;
                }
                // A reset controller forwards a Boolean only while an ad plays. In any other reset
                // case nothing is sent.
                if (null != controller && controller.isReset) {
                    if (controller.isAdPlaying() && (obj instanceof Boolean)) {
                        MsgCenter.getInstance().send(new ControllerExtraMsg(5, "0", (Boolean) obj));
                        break;
                    }
                } else if (obj instanceof Boolean) {
                    // Outside reset the Boolean is forwarded as-is. A true value also calls
                    // PlayTips.showInfo(false) when the "info" source switch is on.
                    Boolean isPlaying = (Boolean) obj;
                    MsgCenter.getInstance().send(new ControllerExtraMsg(5, "0", isPlaying));
                    if (isPlaying && PlayUtil.isPlaySourceEnabled("info")) {
                        PlayTips.showInfo(false);
                        break;
                    }
                }
                break;
            }
            case 11:
                // Key 11 passes obj along unchanged, whatever its type.
                MsgCenter.getInstance().send(new ControllerExtraMsg(15,obj));
                return;
            case 18:
                MsgCenter.getInstance().send(new ControllerExtraMsg(4, "finishPlay"));
                return;
            case 17: {
                // Key 17 acts only when the requester is a DelegatingPlayInfoRequester wrapping a
                // WebCastPlayInfoRequester and obj is a Boolean. True starts observing, false
                // stops it, and any other combination is ignored.
                IPlayInfoRequest plineRequest = PlayInfoCenter.getInstance().infoRequester;
                if (plineRequest instanceof DelegatingPlayInfoRequester){
                    IPlayInfoRequest requester = ((DelegatingPlayInfoRequester) plineRequest).getDelegate();
                    if (requester instanceof WebCastPlayInfoRequester && obj instanceof Boolean){
                        if ((Boolean) obj){
                            ((WebCastPlayInfoRequester) requester).startObserving();
                        }else{
                            ((WebCastPlayInfoRequester) requester).stopObserving();
                        }
                    }
                }
                return;
            }
            // SET_SWITCH_DEFINITION
            case 19: {
                // Switching definition needs, in order, a controller, its isError flag set, and a
                // non-empty languageList. Each failed check is logged and ends the call.
                PlayController playController = PlayInfoCenter.getPlayParams();
                if(playController == null){
                    PlayUtil.logInfo("BasePlayStatus setPlayStatus SET_SWITCH_DEFINITION fail, play params is null!");
                    return;
                }
                if(!playController.isError){
                    PlayUtil.logInfo("BasePlayStatus setPlayStatus SET_SWITCH_DEFINITION fail, video is not play!");
                    return;
                }
                if(CollectionUtil.isEmpty(playController.languageList)){
                    PlayUtil.logInfo("BasePlayStatus setPlayStatus SET_SWITCH_DEFINITION fail, definitionList is empty!");
                    return;
                }
                // A non-Integer obj ends the call without a log entry.
                if(obj instanceof Integer){
                    int definitionNum = (int)obj;
                    // The number maps to a code and the code to a display name. The code must be
                    // non-empty, present in languageList and different from controller.playName,
                    // or the switch is refused.
                    String definitionCode = DefinitionUtil.getDefinitionCode(definitionNum);
                    String definitionName = DefinitionUtil.getDefinitionName(definitionCode);
                    PlayUtil.logInfo("BasePlayStatus setPlayStatus SET_SWITCH_DEFINITION definitionCode = "+definitionCode+", definitionNum = "+definitionNum+", definitionName = "+definitionName);
                    if(TextUtils.isEmpty(definitionCode) || !playController.languageList.contains(definitionCode)){
                        PlayUtil.logInfo("BasePlayStatus setPlayStatus SET_SWITCH_DEFINITION fail, definitionCode is not exist!");
                        return;
                    }
                    if(TextUtils.equals(definitionCode,playController.playName)){
                        PlayUtil.logInfo("BasePlayStatus setPlayStatus SET_SWITCH_DEFINITION fail, definitionCode equals currentDefinitionCode!");
                        return;
                    }
                    // The menu item carries the code as id, the number as order and the display
                    // name as name, and a new MenuClickHelper performs the switch with it.
                    PlayDefine.SortableItem item = new PlayDefine.SortableItem();
                    item.id = definitionCode;
                    item.order = definitionNum;
                    item.name = definitionName;
                    MenuClickHelper clickHelper = new MenuClickHelper();
                    clickHelper.changeDefinition(definitionName, item);
                }
                return;
            }
            case 23: {
                // A non-Drawable value, a missing controller or a null focusImage makes key 23 a
                // no-op.
                if (obj instanceof Drawable) {
                    PlayController controller = PlayInfoCenter.getPlayParams();
                    if (controller != null) {
                        if (controller.focusImage != null) {
                            // The image is made visible before the drawable is set and the
                            // layout applied.
                            if (controller.focusImage.getVisibility() != View.VISIBLE) {
                                controller.focusImage.setVisibility(View.VISIBLE);
                            }
                            controller.focusImage.setBackgroundDrawable((Drawable) obj);
                            PlayUtil.applyPlayerLayout();
                        }
                    }
                }
                return;
            }
            case 24:
                // Key 24 acts only when the "menu" play-source switch is on.
                if(PlayUtil.isPlaySourceEnabled("menu")) {
                    PlayTips.showUniversalMenu(false);
                }
                return;
            case 16:
                // Key 16 sends its message with a null payload.
                MsgCenter.getInstance().send(new ControllerExtraMsg(3, null));
        }
    }

    /**
     * 暂停播放后恢复播放
     */
    private void restartPlayer(MidPlayer midPlayer) {
        PlayUtil.logDebug("BasePlayStatus restartPlayer!");
        PlayController controller = PlayInfoCenter.getPlayParams();
        // A restart proceeds only after a release has set isLoading, and only with a MidPlayer, a
        // controller and isPlayAllowed; otherwise nothing happens.
        if ((null != midPlayer) && (null != controller) && controller.isLoading && isPlayAllowed()) {
            // isLoading is cleared before the Youku ad branch, so even resuming that ad uses up
            // the pending release, and a second restart call does nothing.
            controller.isLoading = false;

            // For the Youku player during an ad, the ad is resumed by message and the player is
            // not rebuilt.
            if ("youku".equals(controller.playerTag) && controller.isAdPlaying()) {

                PlayUtil.logInfo("BasePlayStatusImpl releasePlayer playYoukuAd resume!");
                MsgCenter.getInstance().send(new ControllerExtraMsg(5,true));

                return;
            }

            PlayUtil.logDebug("BasePlayStatusImpl restartPlayer!");


            // showWaitingLoading(false) runs only when its event flag is on, whereas
            // showLoadingTip(true) always runs.
            if (PlayUtil.isEventFlagEnabled("tips", "waitingloading")) {
                PlayTips.showWaitingLoading(false);
            }
            PlayTips.showLoadingTip(true);
            // The playback flags are cleared and isReset is set, so a key 9 query reports reset
            // from here on.
            controller.isMuted = false;
            controller.isPaused = false;
            controller.isTrailer = false;
            controller.isPreview = false;
            controller.isReset = true;
            // A new TimerMidAdapter replaces the previous one, and releaseCache then generates a
            // new BI play UUID for the restarted playback.
            midPlayer.setTimerAdapter(new TimerMidAdapter());
            this.releaseCache();

            Context context = controller.context;
            boolean isAutoNext = controller.isAutoNext;
            FocusFrameLayout playWindow = controller.container;
            PlayData data = PlayInfoCenter.getPlayData();
            // Play data may be null, in which case the player is created with a null rect.
            Rect playRect = (data != null) ? data.getRect() : null;
            // An existing player is reused, and a new one is built only when none exists. Without
            // a context the restart stops here with isLoading and isReset already changed.
            if (!midPlayer.hasPlayer()) {
                if (null == context) {
                    PlayUtil.logError("current player has not init , please check code");
                    return;
                }
                midPlayer.initPlayer(context, playWindow, playRect);
                // For auto-next playback, the rect passed at creation is then replaced by a null
                // rect.
                if (isAutoNext){
                    midPlayer.setPlayRect((Rect)null);
                }
            }
            // The start request goes out through send and the wake-lock request through dispatch,
            // matching the release call in releasePlayer.
            MsgCenter.getInstance().send(new ControllerExtraMsg(0,"doStartPlay",null));
            MsgCenter.getInstance().dispatch(new ControllerExtraMsg(28,"acquireWakeLock"));
        }

    }

    /**
     * Called by restartPlayer; it only regenerates the BI play UUID.
     */
    public void releaseCache() {
        PlaySettings.generateBiPlayUuid();
    }

    /**
     * Overridable hook, called in releasePlayer after the seek state is cleared and before the
     * player is destroyed.
     */
    public void onReleased() {
    }

    private void releasePlayer(MidPlayer midPlayer) {
        PlayUtil.logDebug("BasePlayStatus releasePlayer!");
        PlayController controller = PlayInfoCenter.getPlayParams();
        // A release requires a created player, a controller not already loading, and
        // isPlayAllowed. Because isLoading is then set, a second release before a restart is
        // ignored.
        if ((null != midPlayer) && (midPlayer.hasPlayer() && (null != controller) && !controller.isLoading && isPlayAllowed())) {

            controller.isLoading = true;

            // isLoading is already set, so pausing a Youku ad here also counts as a release that
            // restartPlayer will undo.
            if ("youku".equals(controller.playerTag) && controller.isAdPlaying()) {
                PlayUtil.logInfo("BasePlayStatusImpl releasePlayer playYoukuAd pause!");
                MsgCenter.getInstance().send(new ControllerExtraMsg(5,false));
                return;
            }

            PlayUtil.logDebug("BasePlayStatusImpl releasePlayer!");
            // Teardown runs in this order: report the exit, clear ad data, reset the ad-related
            // and seek state, notify listeners, then detach the callback and destroy the player.
            PlayBiReporter.reportPlayDispatch("userexit");
            MsgCenter.getInstance().send(new ControllerExtraMsg(32, "clearADData"));
            // These three flags are reset only when an ad was playing.
            if (controller.isAdPlaying()) {
                controller.isPaused = false;
                controller.isTrailer = false;
                controller.isPreview = false;

            }
            PlayTips.showYoukuPreadTip(false);
            controller.isSeeking = false;
            controller.lastPosition = 0;
            PlayTips.showPlayToSee(false);
            // isSeeking was just set to false, so this message always carries false.
            MsgCenter.getInstance().send(new PlayerStateMsg(22, controller.isSeeking));
            this.onReleased();
            controller.isError = false;
            // Detaching first means destroyPlayer runs with no callback set.
            midPlayer.setPlayerCallBack((IPlayerCallBack) null);
            midPlayer.destroyPlayer();
            PlayTips.showVodInfo(Integer.valueOf(0));
            MsgCenter.getInstance().send(new ControllerExtraMsg(9, "releasePlayThumbnailParams"));
            MsgCenter.getInstance().dispatch(new ControllerExtraMsg(28,"releaseWakeLock"));
        }
    }

}
