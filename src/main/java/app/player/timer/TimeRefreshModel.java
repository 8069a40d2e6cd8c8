/*
 * Drives the player's time refresh and passes playback position updates on to listeners. A Handler
 * re-runs sendRefresh every 1000 ms while the play parameters are in reset state, posting
 * controller messages and, at set counts, asking the manager to save a play record. updateTime
 * copies the reported position, duration and buffer speed into the shared PlayController and
 * notifies registered IPlayerTimeListener instances. doAction maps string action types onto these
 * operations and always returns null.
 */
package app.player.timer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.hm.playsdk.base.IPlayerTimeListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.model.base.IModel;

import app.player.model.PlayController;
import app.player.msg.MainMsgCenter;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import play.message.BaseMsg;
import play.message.ControllerMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Refresh Model
 */

public class TimeRefreshModel implements IModel {
    public final static int MSG_REFRESH = 0;
    /**
     * Counts sendRefresh runs and wraps to 0 at 50000; because 50000 is a multiple of 5, the
     * every-fifth-run save keeps its spacing across the wrap.
     */
    public int refreshCount = 0;

    public final static String TAG = "RefreshImpl";

    @SuppressLint("HandlerLeak")
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                sendRefresh();
            }
        }
    };
    // time listener
    public List<IPlayerTimeListener> timeListeners = new ArrayList<IPlayerTimeListener>();

    @Override
    public Object doAction(MidPlayer playerControl, String actType, Object arg) {
        if ("refreshTime".equals(actType)) {// 发送更新消息
            sendRefresh();
        } else if ("stopRefreshTime".equals(actType)) {// 停止发消息
            // Removing the pending message breaks the self-rescheduling loop; a later refreshTime
            // call starts it again.
            refreshHandler.removeMessages(MSG_REFRESH);
        } else if ("updateTime".equals(actType)) {
            updateTime(playerControl, (Map<String, Long>) arg);
        } else if ("registTimeListener".equals(actType)) {// 注册监听
            // The contains check keeps a listener from being registered twice, so it is notified
            // once per update.
            if (!timeListeners.contains((IPlayerTimeListener) arg)) {
                this.timeListeners.add((IPlayerTimeListener) arg);
            }
        } else if ("unRegistTimeListener".equals(actType)) {// 取消监听
            if (timeListeners.contains((IPlayerTimeListener) arg)) {
                this.timeListeners.remove((IPlayerTimeListener) arg);
            }
        }
        return null;
    }

    @Override
    public void release() {

        // Cancels the pending refresh so the handler does not run sendRefresh after release.
        refreshHandler.removeMessages(MSG_REFRESH);

        this.timeListeners.clear();

    }




    private void sendRefresh() {
        IPlayInfoRequest cacheInfoLoader = PlayInfoCenter.getInstance().infoRequester;
        // Live streams, a released state or a missing info requester get no refresh and no new
        // message is scheduled, which also ends the loop.
        if(PlayInfoCenter.getInstance().isRelease || cacheInfoLoader == null ||cacheInfoLoader.isLive()){
            return;
        }
        // Clearing any queued message first keeps at most one refresh pending, even when
        // refreshTime is called while a delayed one is waiting.
        refreshHandler.removeMessages(MSG_REFRESH);
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams.isReset) {
            MsgCenter.getInstance().send(new ControllerMsg(4));
            // Only the reset state schedules the next run, 1000 ms later; otherwise the loop stops
            // after this run.
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
        } else {
            MsgCenter.getInstance().send(new ControllerMsg(3));
        }

        refreshCount++;
        if (refreshCount >= 50000) {
            refreshCount = 0;
        }

        // 单片播放时，每5次刷新请求一次刷新接口
        PlayData playData = PlayInfoCenter.getPlayData();
        PlayController playerSetParams = PlayInfoCenter.getPlayParams();
        // In play mode 0 the save runs when the count reaches 3, 8, 13 and so on, once every five
        // runs, and only when isReset is false.
        if (refreshCount % 5 == 3 && playData != null && playData.getPlayMode() == 0 && playerSetParams != null && !playerSetParams.isReset) {
            PlayInfoCenter.getManager().scheduleSaveRecord(false);
        }
    }



    private void updateTime(MidPlayer playerControl, Map<String, Long> extra) {
        if (null != extra) {
            long speed = 0;
            long currentPosition = 0;
            long total = 0;
            long currentRint = 0;
            // speed must be present, since its value is unboxed without a containsKey check; the
            // other three keys default to 0 when absent.
            speed = extra.get("speed");
            if (extra.containsKey("current")) {
                currentPosition = extra.get("current");
            }
            if (extra.containsKey("currentRint")) {
                currentRint = extra.get("currentRint");
            }
            if (extra.containsKey("total")) {
                total = extra.get("total");
            }
            // A total of 0 or less, for example while the duration is unknown, or a negative
            // position sends the update down the else path, which only refreshes bufferTime.
            if (total > 0 && currentPosition >= 0) {

                PlayController controller = PlayInfoCenter.getPlayParams();
                if (null != controller) {

                    // Position, duration and speed are written and listeners notified only when
                    // isError is set on the controller.
                    if (controller.isError) {
                        controller.position = currentPosition;
                        controller.roundPosition = currentRint;
                        controller.duration = total;
                        controller.bufferTime = speed;

                        // The outbound clock message is sent only when at least one listener is
                        // registered, once per update after every listener has been called.
                        if (null != timeListeners && timeListeners.size() > 0) {
                            // 播放时间监听

                            for (IPlayerTimeListener timeListener : this.timeListeners) {
                                if (null != timeListener) {
                                    timeListener.onPlayTimeChanged(currentPosition, currentRint, total);
                                }
                            }

                            // 对外发送播放时钟消息
                            MainMsgCenter.getInstance().send(
                                    new BaseMsg(MsgDefine.MsgType.msgOutClock, 0, currentPosition));
                        }
                    }

                }

            } else {
                // 缓存时间监听
                PlayController controller = PlayInfoCenter.getPlayParams();
                if (null != controller) {
                    // 缓冲时间刷新
                    controller.bufferTime = speed;
                }
            }
        }
    }
}
