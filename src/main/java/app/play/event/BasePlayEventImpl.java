/*
 * Handles player failure events: it retries playback a limited number of times, then asks the
 * controller to change source. On the first call, doAction sets a retry budget from the kind of
 * info requester. It then either resets on "resetPlayEventData" or calls playRetry. Each retry
 * uses up one count and restarts playback after mRetryInterval seconds. Once the budget is spent,
 * a "sys" player gets one player-type switch before the fallback. The fields keep their state
 * across calls until release clears them.
 */
package app.play.event;

import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.model.base.IModel;

import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.channel.row.VodPlayInfoRequester;
import app.playback.webcast.WebCastPlayInfoRequester;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;

public class BasePlayEventImpl implements IModel {

    public static final String TAG = "BasePlayEventImpl";
    /**
     * Holds the retries that remain. It is 0 until the first doAction call sets it.
     */
    public int mRetryCount = 0;

    //播放失败后重试间隔时间（秒）
    public int mRetryInterval = 0;
    /**
     * Once true, doAction skips the budget setup. release sets it back to false, so the next call
     * sets the budget up again.
     */
    public boolean isNeedInit = false;

    private void playRetry(final MidPlayer player, String action) {

        PlayUtil.logKeyValue(TAG,"playRetry mRetryCount:" + mRetryCount);

        //播放器所在参数
        PlayController playerParams = PlayInfoCenter.getPlayParams();

        if(playerParams==null){
            PlayUtil.logError(TAG+" playRetry playerParams is null!");
            return;
        }

        // Both names ask the controller to change source. "errorplay" selects the play-error
        // variant.
        String finalAction = "autoSource";
        if ("errorplay".equals(action)) {
            finalAction = "autoSourceByPlayError";
        }

        //优酷片源
        if(playerParams.getCurrentItem()!=null && PlayUtil.isYoukuSource(playerParams.getCurrentItem().source) ){
            PlayUtil.logKeyValue(TAG,"playRetry source is youku!");
            MsgCenter.getInstance().send(new ControllerExtraMsg(1, finalAction));
            return;
        }
        //搜狐片源
        if(playerParams.getCurrentItem()!=null && PlayUtil.isSohuSource(playerParams.getCurrentItem().source)){
            PlayUtil.logKeyValue(TAG,"playRetry source is sohu!");
            MsgCenter.getInstance().send(new ControllerExtraMsg(1, finalAction));
            return;
        }

        //页面是否需要重试
        Object obj = MsgCenter.getInstance().dispatch( new PlayerStateMsg(32));
        // Only an explicit Boolean false skips the retry. A null or non-Boolean answer carries on.
        if(obj instanceof Boolean && !(boolean) obj){
            PlayUtil.logKeyValue(TAG,"playRetry page not need retry!");
            MsgCenter.getInstance().send(new ControllerExtraMsg(1, finalAction));
            return;
        }

        // With a budget of 3, the first three failures retry and the fourth falls through to the
        // branch below.
        if (mRetryCount > 0) {
            mRetryCount = mRetryCount - 1;
            BaseTimer timer = new BaseTimer();
            // An interval of 0 starts the timer with a 0 ms delay. The callback reads play params
            // again without a null check.
            timer.startDelayed(mRetryInterval*1000, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    if(PlayInfoCenter.getInstance().isRelease){
                        return;
                    }
                    PlayTips.showLoadingTip(true);
                    PlayInfoCenter.getPlayParams().isReset = true;
                    PlayInfoCenter.getPlayParams().isError = false;
                    if (player != null) {
                        player.doStartPlay(true);
                    }
                }
            });
        } else {

            //系统播放器失败重试
            if("sys".equals(playerParams.playerTag) && !playerParams.isRecovering){
                playerParams.isRecovering = true;
                //系统播放器重试失败之后自动降级为自播
                int playerType = 1 == playerParams.selfPlayerMode ? 0:1;
                Object result = MsgCenter.getInstance().dispatch(new ControllerExtraMsg(36,"changePlayerType",playerType));
                PlayUtil.logKeyValue(TAG,"playRetry result = " + result);
                // Only a Boolean true result ends the handling here. Any other result falls back
                // to the source change.
                if(result instanceof Boolean && (boolean)result){
                    return;
                }
            }

            MsgCenter.getInstance().send(new ControllerExtraMsg(1, finalAction));
        }
    }

    @Override
    public Object doAction(final MidPlayer player, String action, Object value) {

        if(!isNeedInit){
            isNeedInit = true;
            //重试次数
            IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
            // Only a VOD delegate gets 3 retries. Every other case gets 5, and every branch sets
            // the interval to 0.
            if (infoRequester instanceof DelegatingPlayInfoRequester) {
                IPlayInfoRequest requester = ((DelegatingPlayInfoRequester) infoRequester).getDelegate();
                if (requester instanceof VodPlayInfoRequester) {
                    mRetryCount = 3;
                    mRetryInterval = 0;
                } else if (requester instanceof WebCastPlayInfoRequester) {
                    mRetryCount = 5;
                    mRetryInterval = 0;
                } else {
                    mRetryCount = 5;
                    mRetryInterval = 0;
                }
            } else {
                mRetryCount = 5;
                mRetryInterval = 0;
            }
        }


        if ("resetPlayEventData".equals(action)) {
            // The setup above has already run during this call, but release clears it again, so
            // the next event sets the budget afresh.
            release();
        } else {
            playRetry(player, action);
        }
        return true;
    }

    @Override
    public void release() {
        mRetryCount = 0;
        mRetryInterval = 0;
        isNeedInit = false;
    }
}
