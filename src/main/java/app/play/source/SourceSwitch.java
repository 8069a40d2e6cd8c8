/*
 * Switches playback among the alternative video items held by the current play controller, both on
 * request and after a playback failure. doAction routes string actions: "initSource" copies the
 * controller's item list into sourceList, "changeSource" and the two automatic actions restart
 * playback on another item, and "setChangeSourceType" sets the toast flag. sourceList is the set
 * of items not yet tried. autoChangeSource removes the failing current item from it. It then
 * either picks a default from what remains and calls changeSource with that item's index in the
 * full list, or reports failure when nothing is left. changeSource stops the player, resets tips
 * and controller flags, stores the new itemIndex and sends a preload request.
 */
package app.play.source;

import android.app.Activity;
import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadModel;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;

import app.core.AppBootstrap;
import app.toast.ToastPopup;
import app.player.msg.MsgCenter;
import app.playback.DefinitionOptimizeHelper;
import app.playback.PlayCrashHelper;
import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.live.webcast.WebCastInfoHelper;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayParamMsg;
import play.message.PlayerStateMsg;
import app.model2.BaseModel;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.timer.mid.MidPlayer;
import playback.stats.PlayBiReporter;
import lorvavia.PlayStatReporter;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceSwitch extends BaseModel {
    /**
     * Set by a user-requested change or by "setChangeSourceType". autoChangeSource reads it once
     * to show a toast naming the failed item, then clears it.
     */
    public boolean changeSourceType;
    /**
     * Items still available for automatic fallback. Nothing refills it except refreshSourceList,
     * so "initSource" has to run before the automatic actions can find alternatives.
     */
    public List<VideoItem> sourceList;

    public SourceSwitch() {
        changeSourceType = false;
        sourceList = new ArrayList();
    }

    /**
     * Clears and refills the existing list rather than replacing it. A missing controller or an
     * empty item list leaves it empty.
     */
    private void refreshSourceList() {
        if (this.sourceList == null) {
            this.sourceList = new ArrayList();
        }
        this.sourceList.clear();
        PlayController controller = PlayInfoCenter.getPlayParams();
        if (controller != null && controller.itemList != null && controller.itemList.size() > 0) {
            this.sourceList.addAll(controller.itemList);
        }
    }

    /**
     * Returns true only when a switch was started: "changeSource" with an Integer argument, or
     * either automatic action. Every other path returns false, including "initSource" and
     * "setChangeSourceType". A non-Integer "changeSource" argument does nothing.
     */
    @Override
    public Object doAction(MidPlayer player, String action, Object arg) {
        if (TextUtils.isEmpty(action)) {
            return Boolean.valueOf(false);
        }
        if ("initSource".equals(action)) {
            refreshSourceList();
        } else {
            if ("changeSource".equals(action)) {
                if (arg instanceof Integer) {
                    this.changeSourceType = true;
                    changeSource(player, ((Integer) arg).intValue(), false);
                    return Boolean.valueOf(true);
                }
            } else if ("autoSource".equals(action)) {
                // Both automatic actions share one path. The action string is passed on so that
                // autoChangeSource reports a play failure only for "autoSourceByPlayError".
                autoChangeSource(player, arg, action);
                return Boolean.valueOf(true);
            } else if ("autoSourceByPlayError".equals(action)) {
                autoChangeSource(player, arg, action);
                return Boolean.valueOf(true);
            } else if ("setChangeSourceType".equals(action) && (arg instanceof Boolean)) {
                this.changeSourceType = ((Boolean) arg).booleanValue();
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * An out-of-range index skips the support check but still runs the reset below and is stored
     * in p.itemIndex.
     */
    public void changeSource(final MidPlayer player, int sourceIndex, boolean useHistorySpeed) {
        String timeParams = null;
        final PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null) {
            // When an item is already current, its play index and session parameters are recorded
            // before the switch replaces it.
            if (p.getCurrentItem() != null) {
                PlayUtil.updatePlayIndex(PlayInfoCenter.getPlayData());
                PlayStatReporter.reportSessionParams();
            }
            PlayUtil.logDebug("BaseSourceImpl changeSource sourceIndex:" + sourceIndex);
            // The support check runs only for an in-range index with a non-null item. An
            // unsupported source sends a controller message and stops playback without touching
            // itemIndex or the other flags.
            if (!(CollectionUtil.isEmpty(p.itemList) || sourceIndex < 0 || sourceIndex >= p.itemList.size())) {
                VideoItem item = (VideoItem) p.itemList.get(sourceIndex);
                if (!(item == null || PlayUtil.isSupportSource(item.source))) {
                    MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(11)));
                    player.stopPlay();
                    return;
                }
            }
            // The stored error code is cleared both in the reporter and in memory storage.
            // Otherwise a later failure report in autoChangeSource would reuse the previous code.
            MsgCenter.getInstance().dispatch(new PlayerStateMsg(11));
            PlayBiReporter.errorCode = "";
            AppBootstrap.getStorageManager().deleteMemoryData("key_error_code");
            player.stopPlay();
            DefinitionOptimizeHelper.resetPreferredDefinition();
            MsgCenter.getInstance().send(new ControllerExtraMsg(14, "resetPlayEventData"));
            MsgCenter.getInstance().send(new ControllerExtraMsg(13, "resetWaterMaskInfo"));
            PlayTips.showLiveInfo(false, null);
            PlayTips.showInfo(false);
            PlayTips.showLoadingTip(true);
            PlayTips.showPlayLinkTip(false);
            // sourceSwitched stays set until the new item starts. VodStartPlay reads it then to
            // save play records, and BaseStartPlay.onStartPlay clears it.
            p.isReloading = true;
            p.itemIndex = sourceIndex;
            p.isError = false;
            p.switchXdAfterLogin = false;
            p.sourceSwitched = true;
            // playMode is taken from the new item's position only when the conversion gives
            // something other than -1. Otherwise the previous mode is kept.
            if (!(p.getCurrentItem() == null || -1 == PlayUtil.convertSourceType(p.getCurrentItem().position))) {
                p.playMode = PlayUtil.convertSourceType(p.getCurrentItem().position);
            }
            if (p.getCurrentItem() != null && p.getCurrentItem().collectInfo != null) {
                boolean isDaily = p.getCurrentItem().collectInfo.supportCollect;
                if (p.getCurrentItem() != null && p.getCurrentItem().collectInfo != null) {
                    timeParams = p.getCurrentItem().collectInfo.collectSid;
                }
                // Without collect support or a collectSid, the item is marked not collected and
                // the menu opens at once. Otherwise the collected state is queried asynchronously
                // and the menu opens from the callback.
                if (!isDaily || TextUtils.isEmpty(timeParams)) {
                    p.getCurrentItem().collectInfo.isCollected = false;
                    PlayTips.openUniversalMenu(Integer.valueOf(8));
                } else {
                    PlayCrashHelper.loadFeedback(timeParams, new EventParams.IFeedback() {
                        @Override
                        public <T> void processFeedback(int code, String reason, boolean result, T obj) {
                            // The reply can arrive after playback was released, and in that case
                            // it is ignored. Any non-null result counts as collected.
                            if (PlayInfoCenter.getInstance().isRelease) {
                                PlayUtil.logError("BaseSourceImpl queryCollectRecord play is release!");
                                return;
                            }
                            boolean isFavorite = obj != null;
                            if (!(p.getCurrentItem() == null || p.getCurrentItem().collectInfo == null)) {
                                p.getCurrentItem().collectInfo.isCollected = isFavorite;
                            }
                            Map tipData = new HashMap();
                            tipData.put(Integer.valueOf(0), Integer.valueOf(3));
                            tipData.put(Integer.valueOf(1), Boolean.valueOf(isFavorite));
                            PlayTips.openUniversalMenu(tipData);
                        }
                    });
                }
            }
            // The preload request carries the play title, the new item's source as subtitle and an
            // empty definition.
            MsgCenter.getInstance().send(new ControllerMsg(0));
            VodPreloadModel.PreloadInfo info = new VodPreloadModel.PreloadInfo();
            info.title = PlayInfoCenter.getPlayInfo().getTitle();
            VideoItem item = p.getCurrentItem();
            if (item != null) {
                info.subtitle = item.source;
                PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                // For web-cast look-back playback that is not flagged live, the item's play URL is
                // rebuilt with the time-shift parameters before preloading.
                if (playInfo != null && (playInfo instanceof WebCastPlayInfo) && ((WebCastPlayInfo) playInfo).lookBack && !PlayUtil.isLiveFlagged()) {
                    item.playUrl = WebCastInfoHelper.getInstance().insertTimeParams(((WebCastPlayInfo) playInfo).timeShiftParams);
                }
            }
            info.definition = "";
            Map args = new HashMap();
            args.put(Integer.valueOf(1), info);
            MsgCenter.getInstance().send(new PlayParamMsg(3, "preload", "vodpreload", args));
        }
    }

    /**
     * Runs after the current item fails. Duplicate subtitles are first made distinct, then the
     * current item is dropped from sourceList. Example: items [A,B,C] with itemIndex 0 failing
     * leaves sourceList [B,C]. If getDefaultSourceIndex returns 1, C is chosen, and its full-list
     * index 2 goes to changeSource. With nothing left, a failure is reported and a final
     * controller message is sent.
     */
    public void autoChangeSource(MidPlayer player, Object obj, String arg) {
        PlayUtil.logDebug("auto change source.. obj = " + obj + ", arg = " + arg);
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null) {
            List list = p.itemList;
            if (list != null && list.size() > 0) {
                renameDuplicateSources(list);
                if (this.sourceList != null) {
                    // p.itemIndex must be a valid index into the full list here, or this call
                    // throws.
                    this.sourceList.remove(list.get(p.itemIndex));
                    if (this.changeSourceType) {
                        this.changeSourceType = false;
                        ToastPopup.show((Activity) p.context, String.format("%1$s暂时无法播放", ((VideoItem) list.get(p.itemIndex)).subtitle), 0).scheduleShow();
                    }
                }
                if (this.sourceList == null || this.sourceList.isEmpty()) {
                    PlayUtil.refreshTitbitsGroups();
                    PlayUtil.logDebug("BaseSourceImpl noAvailableSource!");
                    if ("autoSourceByPlayError".equals(arg)) {
                        // The failure code defaults to "30000001" when the stored value is absent,
                        // not a String, or empty. p.isError selects the stage reported, "play" or
                        // "before_play".
                        Object error = AppBootstrap.getStorageManager().getMemoryData("key_error_code");
                        String strError = "30000001";
                        if (error instanceof String) {
                            strError = (String) error;
                            if (TextUtils.isEmpty(strError)) {
                                strError = "30000001";
                            }
                        }
                        if (p.isError) {
                            PlayBiReporter.reportPlayFailed("play", strError);
                        } else {
                            PlayBiReporter.reportPlayFailed("before_play", strError);
                        }
                    }
                    // The final message passes on an Integer obj of 9 or 12 unchanged. Otherwise
                    // 13 is sent for live content and 1 for anything else. The same choice is made
                    // when the controller has no items at all.
                    if ((obj instanceof Integer) && 9 == ((Integer) obj).intValue()) {
                        MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(9)));
                    } else if ((obj instanceof Integer) && 12 == ((Integer) obj).intValue()) {
                        MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(12)));
                    } else if (PlayUtil.isLiveInfo()) {
                        MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(13)));
                    } else {
                        MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(1)));
                    }
                } else {
                    int sourceIndex = PlayUtil.getDefaultSourceIndex(this.sourceList);
                    // changeSource indexes p.itemList, not sourceList, so the chosen item is
                    // converted back to its position in the full list.
                    int realIndex = list.indexOf(this.sourceList.get(sourceIndex));
                    Map tipData = new HashMap();
                    tipData.put(Integer.valueOf(0), Integer.valueOf(4));
                    tipData.put(Integer.valueOf(1), Integer.valueOf(realIndex));
                    PlayTips.openUniversalMenu(tipData);
                    changeSource(player, realIndex, true);
                }
            } else if ((obj instanceof Integer) && 9 == ((Integer) obj).intValue()) {
                MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(9)));
            } else if ((obj instanceof Integer) && 12 == ((Integer) obj).intValue()) {
                MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(12)));
            } else if (PlayUtil.isLiveInfo()) {
                MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(13)));
            } else {
                MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(1)));
            }
        }
    }

    /**
     * Groups indices by subtitle as comma-joined strings, then appends a 1-based ordinal to each
     * member of any group larger than one. Example: subtitles [X, Y, X] give the map X:"0,2" and
     * Y:"1", and the list becomes [X1, Y, X2]. Two null subtitles become "null1" and "null2"
     * through string concatenation.
     */
    private void renameDuplicateSources(List<VideoItem> list) {
        Map<String, String> map = new HashMap();
        for (int i = 0; i < list.size(); i++) {
            String title = list.get(i).subtitle;
            String index = map.get(title);
            if (index != null) {
                map.put(title, index + "," + i);
            } else {
                map.put(title, i + "");
            }
        }
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value.indexOf(",") != -1) {
                String[] values = value.split(",");
                for (int i = 0; i < values.length; i++) {
                    int v = Integer.parseInt(values[i]);
                    list.get(v).subtitle = list.get(v).subtitle + (i + 1);
                }
            }
        }
    }
}
