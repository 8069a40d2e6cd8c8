/*
 * Supplies live channel play info to PlayInfoManager. requestInfo fetches the channel for the
 * current sid over HTTP and stores the parsed ChannelLiveInfo, then reports success or an error
 * code to the manager. buildPlayList later passes the stored stream items on. The loading tip
 * shown at the start of the request is hidden again in onStartPlay.
 */
package app.channellive;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.trans.event.EventParams;

import app.live.play.PlayInfoManager;
import app.play.info.request2.BasePlayInfoRequester;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.player.msg.MsgCenter;
import play.message.ControllerMsg;

public class ChannelLiveRequester extends BasePlayInfoRequester<ChannelLiveInfo> {

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public boolean isWebCast() {
        return false;
    }

    @Override
    public String getContentType() {
        return "live";
    }

    @Override
    public void requestDB(PlayInfoManager manager) {
        manager.getSubtitle();
    }

    @Override
    public void requestInfo(final PlayInfoManager manager) {
        // Clears the previous result first, so buildPlayList sees only data from a successful
        // response to this request.
        mPlayInfo = null;
        PlayTips.showLoadingTip(true);
        String sid = PlayInfoCenter.getPlayData().getSid();

        EventParams.IFeedback cb = new EventParams.IFeedback() {

            @Override
            public <T> void processFeedback(int what, String message, boolean result, T obj) {
                // Success needs both a true result and a ChannelLiveInfo payload. A failed request
                // with an Integer payload passes it on as the error code, and any other payload
                // reports -99999.
                if (result && obj instanceof ChannelLiveInfo) {
                    mPlayInfo = (ChannelLiveInfo) obj;
                    manager.handleRequestResult(0);
                } else {
                    if (obj instanceof Integer) {
                        manager.handleAcquisitionResult(2, (Integer) obj);
                    } else {
                        manager.handleAcquisitionResult(2, -99999);
                    }
                }
            }
        };
        PlaySDK.getHttpRequest().requestChannel(sid, cb);
    }

    @Override
    public void savePlayRecord(boolean addToHistory) {

    }

    @Override
    public void prePareInfo(PlayInfoManager manager) {
        manager.handleInfoResult(0);
    }

    @Override
    public void processInfo(PlayInfoManager manager) {
        manager.handleMidResult(0);
    }

    @Override
    public void buildPlayList(PlayInfoManager manager) {

        // Null info, null items or an empty item list stops here and sends ControllerMsg(1, 3)
        // instead of building a playlist.
        if(this.mPlayInfo == null || this.mPlayInfo.getPlayItems() == null || this.mPlayInfo.getPlayItems().size() <= 0){
            PlayUtil.logError("ChannelLiveRequester ChannelInfo invalidate!");
            MsgCenter.getInstance().send(new ControllerMsg(1, 3));
            return;
        }

        manager.onPlayListBuilt(this.mPlayInfo.getPlayItems());
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public void onStartPlay() {
        PlayTips.showLoadingTip(false);
    }
}
