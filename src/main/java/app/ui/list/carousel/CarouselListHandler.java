/*
 * Drives a three-level channel and program menu. onCreate builds the ProgramMenuListView, attaches
 * programMenuListener and asks CarouselModel for channel groups; carouselDataListener feeds the
 * replies back into the view as adapters or program lists. Channel and program clicks report a
 * userexit dispatch and send a message through MsgCenter, and a channel click also rewrites the
 * shared SportChannelInfo.
 */
package app.ui.list.carousel;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.list.carousel.CarouselModel;
import com.hm.playsdk.viewModule.list.carousel.view.ProgramMenuListView;

import app.play.info.model.PlayInfo2;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.sport.model.SportChannelInfo;
import app.player.msg.MsgCenter;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;
import app.play.view.PlayTips;
import app.ui.list.ListHandler;
import app.ui.list.carousel.adapter.LevelOneAdapter;
import app.ui.list.carousel.adapter.LevelThreeAdapter;
import app.ui.list.carousel.adapter.LevelTwoAdapter;
import app.play.util.PlayUtil;

/**
 * 负责列表的逻辑管理
 */
public class CarouselListHandler extends ListHandler<ProgramMenuListView> {

    public CarouselListHandler() {
        super("carousellist");
    }

    public CarouselModel carouselModel;

    {
        // An instance initializer runs before the constructor body, so the model exists before
        // onCreate attaches its listener.
        carouselModel = new CarouselModel();
    }

    @Override
    public void onCreate(Context context, RelativeLayout root, int index) {
        view = new ProgramMenuListView(context);
        view.setProgramMenuListener(programMenuListener);
        super.onCreate(context, root, index);

        // Attaching the listener first lets even an immediate reply reach carouselDataListener.
        carouselModel.setDataListener(carouselDataListener);
        carouselModel.requestChannelGroupData();
    }

    @Override
    public void onReset(Object params) {

        // Unlike the parent, this skips super.onReset: it only sets the inherited reset flag and
        // hides the list tip.
        reset = true;
        PlayTips.showList(false);

    }

    @Override
    public void onResume(Object params) {
        // Resume is skipped while the exit source is active or the tips cycleguide flag is on.
        if (PlayUtil.isPlaySourceEnabled("exit") || PlayUtil.isEventFlagEnabled("tips", "cycleguide")) {

            return;
        }
        super.onResume(params);
    }

    @Override
    public void onUpdate(Object param) {

        if (view != null) {
            view.updateProgramItemSid();
        }
        super.onUpdate(param);
    }

    public ProgramMenuListView.OnProgramMenuListener programMenuListener = new ProgramMenuListView.OnProgramMenuListener() {
        @Override
        public void getPlayProgramInfo() {
            // Sends the view the group code and index, station code, channel index and program
            // sid; a missing channel or playInfo gives empty strings, and no play info sends
            // nothing.
            SportChannelInfo sportChannelInfo = (SportChannelInfo) PlayInfoCenter.getPlayInfo();
            if (sportChannelInfo != null) {
                final String groupcode = sportChannelInfo.groupCode;
                final int gindex = sportChannelInfo.groupIndex;
                String cname = sportChannelInfo.channel != null ? sportChannelInfo.channel.stationCode : "";
                final int cindex = sportChannelInfo.channelIndex;
                String sid = sportChannelInfo.playInfo != null ? sportChannelInfo.playInfo.getSid() : "";

                view.setLastPlayChannelInfo(groupcode, gindex, cname, cindex, sid);
            }
        }

        @Override
        public String getPlayingItemSid() {
            SportChannelInfo sportChannelInfo = (SportChannelInfo) PlayInfoCenter.getPlayInfo();
            // Empty when there is no play info or no nested playInfo.
            return sportChannelInfo != null && sportChannelInfo.playInfo != null ? sportChannelInfo.playInfo.getSid() : "";
        }

        @Override
        public void onChannelClick(final String groupcode, final int gindex, final String sid, final int cindex) {
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof SportChannelInfo) {
                SportChannelInfo sportChannelInfo = (SportChannelInfo) playInfo;
                // The shared SportChannelInfo is updated in place, so later getPlayProgramInfo
                // calls report the clicked channel; other play info types make the click do
                // nothing.
                sportChannelInfo.groupIndex = gindex;
                sportChannelInfo.groupCode = groupcode;
                sportChannelInfo.channelIndex = cindex;
                sportChannelInfo.channelSid = sid;

                //变更播放对象
                PlayInfo2 newInfo = new PlayInfo2();
                newInfo.sid = sid;
                newInfo.playState = cindex;
                //保存当前播放
                PlayInfoCenter.getInstance().infoRequester.savePlayRecord(false);
                //发送Program播放消息
                PlayBiReporter.reportPlayDispatch("userexit");
                MsgCenter.getInstance().send(new ControllerExtraMsg(12, newInfo));
            }
        }

        @Override
        public void onProgramClick(Object data, String tag) {
            // Only ProgramItem data starts playback, by sending it in a PlayerStateMsg with code
            // 24.
            if (data instanceof ChannelInfo.ChannelDayItem.ProgramItem) {
                String state = "userexit";
                PlayBiReporter.reportPlayDispatch(state);
                MsgCenter.getInstance().send(new PlayerStateMsg(24, data));
            }
        }

        @Override
        public void reqProgramList(int i, String cid, String sid) {
            if (carouselModel != null) {
                carouselModel.requestProgramList(i, cid, sid);
            }
        }
    };

    public CarouselModel.OnCarouselDataListener carouselDataListener = new CarouselModel.OnCarouselDataListener() {

        @Override
        public void onGetChannelGroupData(ChannelCatalog channelGroup) {
            // Levels one and two share the same catalog, while level three starts with no channel
            // data.
            LevelOneAdapter levelOneAdapter = new LevelOneAdapter();
            levelOneAdapter.setChannelGroup(channelGroup);

            LevelTwoAdapter levelTwoAdapter = new LevelTwoAdapter();
            levelTwoAdapter.setChannelGroup(channelGroup);

            LevelThreeAdapter levelThreeAdapter = new LevelThreeAdapter();
            levelThreeAdapter.setChannelData(null, null);

            view.setData(levelOneAdapter, levelTwoAdapter, levelThreeAdapter);
        }

        @Override
        public void onGetProgramListData(int index, boolean jumpToFirstProgram, ChannelInfo channelInfo) {
            // Program list replies are dropped when the view is null.
            if (view != null) {
                view.updateProgramList(index, jumpToFirstProgram, channelInfo);
            }
        }
    };


}
