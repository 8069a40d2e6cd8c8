/*
 * Drives the live program list. onCreate builds a LiveProgramListView, gives it the program
 * listener, then wires LiveModel to the data listener and asks it to dispatch group data. The
 * model calls back with channel groups, which become a first-level adapter and an empty
 * second-level adapter, and with program-list updates. The view calls back for clicks, for program
 * lists of a chosen channel, and to ask what is playing, which is answered from PlayInfoCenter's
 * current play info.
 */
package live.list;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.list.live.LiveModel;
import com.hm.playsdk.viewModule.list.live.view.LiveProgramListView;

import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.live.webcast.model.ChannelGroup;
import app.live.webcast.model.ChannelItem;
import app.live.webcast.model.WebCastInfo;
import app.live.webcast.WebCastInfoHelper;
import app.play.view.PlayTips;
import j.l.a.q.info.AbstractInfoPresenter;
import live.list.adapter.LiveFirstLevelAdapter;
import live.list.adapter.LiveSecondLevelAdapter;
import app.play.util.PlayUtil;

public class LiveListPresenter extends AbstractInfoPresenter<LiveProgramListView> {
    public LiveModel liveModel = new LiveModel();

    public LiveListPresenter() {
        super("liveList");
    }

    @Override
    public void onCreate(Context context, RelativeLayout rootLayout, int theme) {
        // The view and its listener are set up before super.onCreate runs.
        view = new LiveProgramListView(context);
        view.setLiveProgramListener(programListListener);
        super.onCreate(context, rootLayout, theme);
        // The listener is attached before dispatch so group data produced by dispatchLiveGroupData
        // reaches liveDataListener.
        liveModel.setListener(liveDataListener);
        liveModel.dispatchLiveGroupData();
    }

    @Override
    public void onResume(Object data) {
        // Either condition skips the superclass resume entirely.
        if (PlayUtil.isPlaySourceEnabled("exit")) {
            return;
        }
        if (PlayUtil.isEventFlagEnabled("tips", "cycleguide")) {
            return;
        }
        super.onResume(data);
    }

    @Override
    public void onReset(Object data) {
        // Marks the presenter reset and hides the list tips without calling the superclass.
        reset = true;
        PlayTips.showList(false);
    }

    public LiveModel.OnLiveDataListener liveDataListener = new LiveModel.OnLiveDataListener() {
        @Override
        public void onGetLiveGroupData(ChannelGroup liveGroupData) {
            LiveFirstLevelAdapter firstLevelAdapter = new LiveFirstLevelAdapter();
            firstLevelAdapter.setData(liveGroupData);
            LiveSecondLevelAdapter programAdapter = new LiveSecondLevelAdapter();
            // A null category leaves the program column empty until requestProgramList selects a
            // channel.
            programAdapter.setCategory(null);
            view.setData(firstLevelAdapter, programAdapter);
        }

        @Override
        public void onGetProgramListData(int isStoped, boolean isNeesScrollPos, ChannelItem item) {
            if (view != null) {
                view.updateProgramList(isStoped, isNeesScrollPos, item);
            }
        }
    };

    public LiveProgramListView.OnLiveProgramListener programListListener = new LiveProgramListView.OnLiveProgramListener() {
        @Override
        public void onProgramClick(Object item, boolean isBg) {
            // Only WebCastInfo items start playback; any other type is ignored.
            if (item == null) {
                return;
            }
            if (item instanceof WebCastInfo) {
                WebCastInfo webCastInfo = (WebCastInfo) item;
                WebCastInfoHelper.getInstance().startPlay(webCastInfo, isBg);
            }
        }

        @Override
        public void requestProgramList(ChannelItem channelItem) {
            if (liveModel != null) {
                liveModel.selectProgram(channelItem);
            }
        }

        @Override
        public void doPlayProgramInfo(boolean isStoped) {
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            // Only webcast playback restores the last group and program position; any other play
            // type leaves the view unchanged.
            if (playInfo != null && playInfo instanceof WebCastPlayInfo) {
                WebCastPlayInfo webCastPlayInfo = (WebCastPlayInfo) playInfo;
                view.setLastPlayLiveInfo(webCastPlayInfo.channelGroupId, webCastPlayInfo.groupIndex, webCastPlayInfo.liveCode, webCastPlayInfo.liveIndex, isStoped);
            }
        }

        @Override
        public String getPlayingItemSid() {
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            // Stays empty when the current playback is not a webcast; otherwise the liveCode
            // serves as the playing sid.
            String sid = "";
            if (playInfo != null && playInfo instanceof WebCastPlayInfo) {
                WebCastPlayInfo webCastPlayInfo = (WebCastPlayInfo) playInfo;
                sid = webCastPlayInfo.liveCode;
            }
            return sid;
        }
    };
}
