/*
 * Keeps the player's definition choices in step with the stream and applies a user's choice.
 * doAction sends getDefinitionList bundles to updateDefinitionList. That method filters the
 * available definitions, stores them on the shared PlayController, announces the current one to
 * preload and the menu, and finishes bestTV record handling. changeDifition strings go to
 * changeDefinition, which switches the stream and marks the controller. The next
 * updateDefinitionList reads and clears the isHandled and isReset flags that changeDefinition
 * sets, so the two calls work as a pair around each switch.
 */
package player.definition;

import android.os.Bundle;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadModel;
import com.lib.util.CollectionUtil;
import com.belravex.player.info.DefinitionBundleData;
import com.belravex.player.info.MsdPlayUrlInfo;

import app.model2.BaseModel;
import app.timer.mid.MidPlayer;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.player.msg.MsgCenter;
import app.play.info.model.PlayInfo2;
import app.sport.model.SportChannelInfo;
import app.channel.row.VodPlayInfoRequester;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.playback.TempPlayRecordHelper;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.common2.CommonUtil;
import play.message.ControllerExtraMsg;
import play.message.PlayParamMsg;
import lorvavia.BIActionManager;
import lorvavia.PlayStatReporter;
import playback.stats.PlayBiReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefinitionHandler extends BaseModel {

    public static final String TAG = "BaseDefinitionImpl";

    @Override
    public Object doAction(MidPlayer player, String actionName, Object object) {
        // Both actions return Boolean true once handled; a wrong action name or payload type
        // returns false.
        if ("getDefinitionList".equals(actionName)) {
            Bundle bundle;
            if (object != null && object instanceof Bundle) {
                bundle = (Bundle) object;
                updateDefinitionList(bundle);
                return Boolean.valueOf(true);
            }
        } else if ("changeDifition".equals(actionName)
                && object != null
                && object instanceof String) {
            String definition = (String) object;
            changeDefinition(player, definition);
            return Boolean.valueOf(true);
        }
        return false;
    }

    /**
     * 更新清晰度列表
     */
    private void updateDefinitionList(Bundle bundle) {
        if (bundle == null) return;

        // Definition codes to offer, in ascending order of stream number and without duplicate
        // codes.
        List<String> streamList = new ArrayList<String>();
        String curDefinition = DefinitionUtil.getDefinitionCode(bundle.getInt("curDef"));
        // The bundle supplies the current definition number under curDef and the available numbers
        // under defList. Under defMap it may also hold a DefinitionBundleData with stream details
        // per number.
        ArrayList<Integer> defList = bundle.getIntegerArrayList("defList");
        Serializable definitionData = bundle.getSerializable("defMap");
        Map<Integer, MsdPlayUrlInfo.MsdPlayStreamInfo> streamMap = null;
        if (definitionData instanceof DefinitionBundleData) {

            DefinitionBundleData data = (DefinitionBundleData) definitionData;
            streamMap = data.getDefinitionMap();

        }
        if (!CollectionUtil.isEmpty(defList)) {
            PlayTips.showPluginLoadTip(false, null);
            // Example: [3, 1, 3] sorts to [1, 3, 3] and gives the codes for 1 and 3. The second 3
            // is skipped by the contains check, as is any number whose code is already listed.
            Collections.sort(defList);
            Iterator<Integer> streamIt = defList.iterator();

            while (streamIt.hasNext()) {
                Integer stream = streamIt.next();
                // Two stream numbers are withheld when the current source isn't supported: -1 also
                // requires the device not to be high definition, while -100 is dropped on that
                // check alone.
                if (!CommonUtil.isHighDefinition()
                        && stream.intValue() == -1
                        && !PlayUtil.isCurrentSourceSupported()) {//高码不支持，且为4K
                    PlayUtil.logKeyValue(TAG, "onGetDefinitionList not show 4K definition!");
                    continue;
                }

                if (stream.intValue() == -100 && !PlayUtil.isCurrentSourceSupported()) {//平台不支持，且为终端自适应
                    PlayUtil.logKeyValue(TAG, "onGetDefinitionList not show auto definition!");
                    continue;
                }

                String streamStr = DefinitionUtil.getDefinitionCode(stream.intValue());
                if (!CollectionUtil.isEmpty(streamList) && streamList.contains(streamStr)) {
                    continue;
                } else {
                    streamList.add(streamStr);
                }
            }
        }
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        // After a sport channel group change, only the current definition is offered, whatever
        // defList held.
        if (playInfo instanceof SportChannelInfo && ((SportChannelInfo) playInfo).hasGroupChanged) {
            streamList.clear();
            streamList.add(curDefinition);
        }
        PlayUtil.logKeyValue(TAG, "onGetDefinitionList currentDefinition = " + curDefinition);
        PlayUtil.logKeyValue(TAG, "onGetDefinitionList definitionList = " + streamList);

        PlayController controller = PlayInfoCenter.getPlayParams();
        // An empty result leaves the controller's earlier list in place; likewise, an empty or
        // missing stream map keeps the earlier map.
        if (controller != null && controller.languageList != null && !CollectionUtil.isEmpty(streamList)) {
            controller.languageList.clear();
            controller.languageList.addAll(streamList);
        }
        if (controller != null && controller.streamMap != null
                && streamMap != null && streamMap.size() > 0) {
            controller.streamMap.clear();
            controller.streamMap.putAll(streamMap);
        }
        // The preload model and the universal menu are both told the current definition.
        VodPreloadModel.PreloadInfo info = new VodPreloadModel.PreloadInfo();
        info.definition = curDefinition;
        Map<Integer, Object> params = new HashMap<Integer, Object>();
        params.put(0, info);
        MsgCenter.getInstance().send(new PlayParamMsg(3, "preload", "vodpreload", params));
        if (controller != null) {
            controller.playName = DefinitionUtil.getDefinitionName(curDefinition);
        }
        BIActionManager.getInstance().putExtraParam("play_definition", DefinitionUtil.toResolution(curDefinition));
        Map<Integer, Object> map = new HashMap<Integer, Object>();
        map.put(0, 9);
        map.put(1, null);
        PlayTips.openUniversalMenu(map);

        // Runs once per definition change: changeDefinition sets isHandled, and this block clears
        // it for a bestTV player. It then saves the temporary record and, when the requester
        // delegates to a VodPlayInfoRequester, the play record plus a playOptimizeReset message.
        if (controller != null && controller.isHandled && "bestTV".equals(controller.playerTag)) {
            controller.isHandled = false;
            TempPlayRecordHelper.getInstance().saveTempPlayRecord();
            IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            if (requester instanceof DelegatingPlayInfoRequester) {
                IPlayInfoRequest delegate = ((DelegatingPlayInfoRequester) requester).getDelegate();
                if (delegate instanceof VodPlayInfoRequester) {
                    ((VodPlayInfoRequester) delegate).savePlayRecord(false);
                    MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeReset"));
                }
            }

        }

        PlayData currentPlayData = PlayInfoCenter.getPlayData();
        // Play mode 2 stops here and skips the watermark step; mode 1 reopens the menu and clears
        // the isReset flag that changeDefinition set.
        if (currentPlayData != null && currentPlayData.getPlayMode() == 2) {
            return;
        } else if (currentPlayData != null && currentPlayData.getPlayMode() == 1 && controller != null) {
            PlayTips.openUniversalMenu(null);
            controller.isReset = false;
        }

        // The watermark view is rebuilt only for a bestTV source item.
        if (controller != null) {
            VideoItem item = controller.getCurrentItem();
            if (item != null && PlayUtil.isBestTvSource(item.source)) {
                MsgCenter.getInstance().send(new ControllerExtraMsg(13, "makeWaterMaskView", Boolean.valueOf(true)));
            }
        }
    }

    /**
     * 用户动态切换清晰度
     * clickDefinition 即将切换至的清晰度
     */
    private void changeDefinition(MidPlayer player, String clickDefinition) {
        PlayUtil.logKeyValue(TAG, "changeDefinition definition:" + clickDefinition);

        //先给视频切换清晰度
        PlayController controller = PlayInfoCenter.getPlayParams();
        // Without play params, no switch is made.
        if (controller == null) return;
        controller.playName = DefinitionUtil.getDefinitionName(clickDefinition);

        VideoItem vi = controller.getCurrentItem();
        // For sources other than bestTV, the play index and session parameters are updated first,
        // and other-source items also report a user exit.
        if (vi != null && !PlayUtil.isBestTvSource(vi.source)) {
            PlayUtil.updatePlayIndex(PlayInfoCenter.getPlayData());
            PlayStatReporter.reportSessionParams();
            if (PlayUtil.isOtherSource(vi.source)) {
                PlayBiReporter.reportPlayDispatch("userexit");
            }
        }
        // Read by the next updateDefinitionList to run the bestTV record-saving path.
        controller.isHandled = true;
        // Live content restarts play through doStartPlay with the definition name as playId; other
        // content sends message 5 and asks the player to switch in place.
        if (PlayUtil.isLiveInfo()) {//单纯回看
            PlayUtil.logKeyValue(TAG, "changeDefinition isLiveLookBack!");
            controller.playId = DefinitionUtil.getDefinitionName(clickDefinition);
            MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", true));
        } else {
            MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", true));
            player.switchDefinition(clickDefinition);
        }

        // Recorded in the BI session and extra params before the loading tip replaces the info
        // tip.
        BIActionManager.getInstance().getCurrentSession().currentCase().setDefinition(clickDefinition);
        BIActionManager.getInstance().putExtraParam("play_definition", DefinitionUtil.toResolution(clickDefinition));
        PlayTips.showLoadingTip(true);
        PlayTips.showInfo(false);
        // isReset is set only for non-bestTV items; updateDefinitionList clears it in play mode 1.
        if (vi != null && !PlayUtil.isBestTvSource(vi.source)) {
            controller.isReset = true;
        }

        if (PlayUtil.isEventFlagEnabled("tips", "watermask")) {
            PlayTips.showWatermark(false, null);
        }

        // Menu command 2 with the chosen definition, plus a preload request for it, mirror what
        // updateDefinitionList sends for the current one.
        Map<Integer, Object> map = new HashMap<Integer, Object>();
        map.put(0, 2);
        map.put(1, clickDefinition);
        PlayTips.openUniversalMenu(map);

        VodPreloadModel.PreloadInfo info = new VodPreloadModel.PreloadInfo();
        info.definition = clickDefinition;
        Map<Integer, Object> params = new HashMap<Integer, Object>();
        params.put(0, info);
        MsgCenter.getInstance().send(new PlayParamMsg(3, "preload", "vodpreload", params));
    }

}
