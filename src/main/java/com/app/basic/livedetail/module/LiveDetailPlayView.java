/*
 * Embeds the player inside a focus-aware layout for a live detail page and drives it through an
 * integer play-type state held in mLiveDetailPlayType. setData builds PlayData from the live info
 * and hands it to startPlay(PlayData), which forces type 5 and delegates to startPlay(PlayData,
 * int); that method caches the data in mCurPlayData, syncs the full-screen state and starts the
 * player only for certain types. The player listener maps exit strings, error codes and message
 * ids to new play types, error dialogs or events forwarded to LiveDetailManager. mCurPlayData and
 * mIsIgnoreOuterPayResult let a later pay-success callback replay the cached data once, in the
 * window.
 */
package com.app.basic.livedetail.module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.am.MoreTvAMDefine;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.ui.page.live.manager.LiveDetailManager;
import app.player.model.PlayController;
import play.message.PlayerStateMsg;
import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.playback.webcast.WebCastPlayStatus;
import app.context2.ResManager;
import account.MemberManager;
import app.playback2.BackPressHandler;
import app.ui.dialog.DialogPresenter;
import ui.layout.util.DimensionUtil;

import java.util.HashMap;
import java.util.Map;

public class LiveDetailPlayView extends FocusRelativeLayout {
    public final String TAG = "LiveDetailPlayView";

    public PlayerView mPlayerView;                 //播放器
    public WebCastPlayInfo mLiveDetailInfo;        //当前直播数据
    /**
     * Starts at 1 and is rewritten by startPlay, playEnd, doPlayErrorEvent and the listener;
     * canChangePlayType, receivePaySuccess and startPlay's player-start check all branch on it.
     */
    public int mLiveDetailPlayType = 1;            //当前直播播放类型
    /**
     * While true, receivePaySuccess does nothing; doClickEvent and receivePaySuccess set it, and
     * player message 4 clears it.
     */
    public boolean mIsIgnoreOuterPayResult = false;//是否忽略外面支付结果
    /**
     * Holds the last data passed to startPlay(PlayData, int); the no-argument startPlay takes it,
     * clears it and replays it.
     */
    public PlayData mCurPlayData;                  //当前播放的数据

    /**
     * The windowed playback area, converted from design units: 1550-370 gives 1180 wide and
     * 980-316 gives 664 tall before scaling.
     */
    public final Rect mPlayRect = new Rect(DimensionUtil.designToScreen(370), DimensionUtil.designToScreen(316), DimensionUtil.designToScreen(1550), DimensionUtil.designToScreen(980));

    public LiveDetailPlayView(Context context) {
        super(context);
        init();
    }

    public LiveDetailPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveDetailPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view, so findViewById on the returned root finds the
        // player, and the listener is set before any playback can start.
        mPlayerView = (PlayerView) ResManager.getInstance().inflate(R.layout.live_detail_play_view, this, true).findViewById(R.id.live_detail_player_view);
        mPlayerView.setPlayEventListener(mPlayEventListener);
        // The player starts unfocusable so key events stay with this layout; message 3 from the
        // player makes it focusable.
        mPlayerView.setFocusable(false);

        // Goes through the setter only so the initial type is logged.
        setLiveDetailPlayType(mLiveDetailPlayType);
    }

    private boolean canChangePlayType() {
        // True only for types 1, 2, 4, 5, 7 and 9; for example, after startPlay sets 5 it is true,
        // and after a failure sets 25 it is false.
        if (CollectionUtil.equalOfAny(mLiveDetailPlayType, new int[]{1, 2, 4, 5, 7, 9})) {
            return true;
        }
        return false;
    }

    private void showErrorDialog() {
        Activity activity = LiveDetailManager.getInstance().getActivity();
        // Without an activity, the error is dropped silently and no back navigation happens.
        if (activity == null) {
            return;
        }
        String message = ResManager.getInstance().getString(R.string.dialog_title_prompt);
        String title = ResManager.getInstance().getString(R.string.live_detail_play_error_tip);
        String buttonText = ResManager.getInstance().getString(R.string.dialog_back_btn);

        // The positive button has no listener, so pressing it only dismisses; any dismissal then
        // runs BackPressHandler.onBackPressed, so closing the dialog leaves the page.
        new DialogPresenter.Builder(activity).setMessage(message).setTitle(title).setPositiveButton(buttonText,
                null).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BackPressHandler.onBackPressed();
            }
        }).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full screen, every key goes to the player and its result is returned, bypassing this
        // layout's own key handling.
        if (mPlayerView != null && playIsFullScreen()) {
            return mPlayerView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void doClickEvent() {
        // Set before enlarging, so a pay-success callback arriving while full screen does not
        // restart playback.
        mIsIgnoreOuterPayResult = true;
        setPlayFullScreenStatus(true);
    }

    /**
     * 结束播放
     */
    public void finishPlay() {
        if (mPlayerView != null) {
            ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "finishPlay!");
            mPlayerView.finishPlay();
        }
    }

    public boolean playIsFullScreen() {
        if (mPlayerView != null) {
            Object object = mPlayerView.getPlayStatus(12);
            // A null or non-Boolean status 12 counts as not full screen.
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        }
        return false;
    }

    public void receivePaySuccess() {
        ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "receivePaySuccess : " + mIsIgnoreOuterPayResult + ", liveDetailPlayType : " + mLiveDetailPlayType);
        // Replays at most once per flag reset, because the flag is set before replaying, and never
        // for types 1 or 8; for example, type 21 with the flag false sets it true and replays the
        // cached data via startPlay().
        if (!mIsIgnoreOuterPayResult && mLiveDetailPlayType != 1 && mLiveDetailPlayType != 8) {
            mIsIgnoreOuterPayResult = true;
            startPlay();
        }
    }

    public void setData(WebCastPlayInfo liveDetailInfo) {
        // liveDetailInfo must be non-null, since its fields are read directly below.
        mLiveDetailInfo = liveDetailInfo;
        // Passes false here, while the no-argument startPlay passes true for the same info.
        PlayInfoCenter.setDetailInfo(mLiveDetailInfo, false);

        PlayData.PlayDataBuilder playDataBuilder = new PlayData.PlayDataBuilder();
        playDataBuilder.setRect(mPlayRect);
        playDataBuilder.setSid(mLiveDetailInfo.sid);
        playDataBuilder.setPid(mLiveDetailInfo.pid);
        playDataBuilder.setLinkType(118);
        playDataBuilder.setPlayMode(5);
        playDataBuilder.setContentType("webcast");
        playDataBuilder.setTitle(mLiveDetailInfo.title);
        PlayData playData = playDataBuilder.build();

        // Full-screen state is read from the player and copied onto the built data, which is
        // then passed to startPlay.
        Object object = mPlayerView.getPlayStatus(12);
        if (object instanceof Boolean && (Boolean) object) {
            playData.isNeedFullScreen = true;
        }
        // Goes through startPlay(PlayData), so the type becomes 5 and the player starts.
        startPlay(playData);
    }

    public void setLiveDetailPlayType(int type) {
        ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "setLiveDetailPlayType type:" + type);
        mLiveDetailPlayType = type;
    }

    public void setLivePollingStatus(boolean isPolling) {
        if (mPlayerView != null) {
            // Does nothing until the player exists.
            mPlayerView.setPlayStatus(17, isPolling);
        }
    }

    public void setPlayFullScreenStatus(boolean isFullScreen) {
        // This snapshot is taken once; the log and both blocks below test it, not the status after
        // any change made here.
        Object object = mPlayerView.getPlayStatus(12);

        ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "setPlayFullScreenStatus isFullScreen:"
                + isFullScreen + " mLiveDetailPlayType:" + mLiveDetailPlayType
                + " isFullScreenMode:" + object);

        // Enlarges only from a windowed state with a changeable type; if this view is hidden, it
        // is made visible 50 ms later through a posted runnable.
        if (canChangePlayType() && isFullScreen) {//需要放大
            if ((object instanceof Boolean) && !((Boolean) object) && mPlayerView != null) {
                mPlayerView.setPlayStatus(11, true);
                if (getVisibility() != VISIBLE) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LiveDetailPlayView.this.setVisibility(VISIBLE);
                        }
                    }, 50);
                }
            }
        }
        // Runs when shrinking, or when enlarging with a changeable type; for example, enlarging
        // from windowed with type 5 passes both blocks, because the snapshot still reads false, so
        // status 11 is set true again here.
        if (!isFullScreen || canChangePlayType()) {
            if (object instanceof Boolean && ((Boolean) object) == isFullScreen) {
                // Returns early when the status already matches the request.
                return;
            }
            if (isFullScreen) {
                mPlayerView.setVisibility(VISIBLE);
            } else {
                // When shrinking with a non-changeable type such as 25, the player view is hidden;
                // with changeable types it stays visible in the window.
                if (!canChangePlayType()) {
                    mPlayerView.setVisibility(GONE);
                }
            }
            mPlayerView.setPlayStatus(11, isFullScreen);
        }
    }

    /**
     * 开始播放,播放已缓存数据,提交信息准备播放
     */
    public void startPlay() {
        PlayInfoCenter.setDetailInfo(mLiveDetailInfo, true);
        PlayData playData = mCurPlayData;
        // Cleared before replaying; the three-argument startPlay stores it again. If nothing was
        // cached, only the type changes to 5 and nothing plays.
        mCurPlayData = null;
        mLiveDetailPlayType = 5;
        if (playData != null) {
            // A replay always starts in the window.
            playData.isNeedFullScreen = false;
            startPlay(playData, 5);
        }
    }

    public void startPlay(PlayData playData) {
        // Type 8, which playEnd sets from 1 or 9, drops the cached data; the call below then
        // caches playData in its place.
        if (mLiveDetailPlayType == 8) {
            mCurPlayData = null;
        }
        mLiveDetailPlayType = 5;
        startPlay(playData, 5);
    }

    public void startPlay(PlayData playData, int type) {
        ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "startPlay playData sid:" + (playData != null ? playData.getSid() : "is null!")
                + " type:" + type);
        // Null data sets type 23 through the setter and returns, leaving mCurPlayData and the
        // player untouched.
        if (playData == null) {
            mLiveDetailPlayType = 23;
            setLiveDetailPlayType(mLiveDetailPlayType);
            return;
        }

        // Every start resets the play data to the fixed window rect and list type false.
        playData.changeRect(mPlayRect);
        playData.changePlayListType(false);
        ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "startPlay mCurPlayData sid:" + (mCurPlayData != null ? mCurPlayData.getSid() : "is null!")
                + " type:" + type);

        // Full screen is applied before mLiveDetailPlayType is updated, so canChangePlayType sees
        // the type current at the call; both overloads in this class set it to 5 first.
        setPlayFullScreenStatus(playData.isNeedFullScreen);
        mPlayerView.setVisibility(VISIBLE);

        mCurPlayData = playData;
        mLiveDetailPlayType = type;

        // Only types 1, 4, 5, 6, 7 and 9 start the player; other types still cache the data and
        // show the view without playing.
        if (mLiveDetailPlayType == 1
                || mLiveDetailPlayType == 9
                || mLiveDetailPlayType == 4
                || mLiveDetailPlayType == 5
                || mLiveDetailPlayType == 6
                || mLiveDetailPlayType == 7) {
            mPlayerView.startPlay(playData);
        }
        setLiveDetailPlayType(mLiveDetailPlayType);
    }

    /**
     * Receives player callbacks: exits become new play types, dialogs or playEnd; errors other
     * than 11 go to doPlayErrorEvent; and messages update focus, play type or LiveDetailManager.
     */
    public final IPlayerEventListener mPlayEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String exittype) {
            super.exit(exittype);
            ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "play exit type:" + exittype);

            // These two exit types return before any full-screen handling.
            if (TextUtils.equals("notsupportsourceexit", exittype)) {
                BackPressHandler.onBackPressed();
                return;
            }
            if (TextUtils.equals("backtokidsexit", exittype)) {
                ((View) getParent()).setVisibility(GONE);
                finishPlay();
                return;
            }

            Object object = mPlayerView != null ? mPlayerView.getPlayStatus(12) : null;
            boolean isFullScreen = false;
            if ((object instanceof Boolean) && (Boolean) object) {
                isFullScreen = true;
            }
            // Every other exit first drops out of full screen, so the error dialog or end state
            // shows over the windowed page.
            if (isFullScreen) {
                setPlayFullScreenStatus(false);
            }

            // Strings not matched below keep -1, skip the failure cases and end in playEnd.
            int type = -1;
            switch (exittype) {
                case "neterrorexit":
                    type = 2;
                    break;
                case "expiredexit":
                    type = 1;
                    break;
                case "errorexit":
                    type = 5;
                    break;
                case "accountmultiloginexit":
                    type = 4;
                    break;
                case "playauthfaildexitwithnotosee":
                    type = 6;
                    break;
                case "nocopyrightexit":
                    type = 3;
                    break;
                case "checkvipbackexit":
                    type = 0;
                    break;
                case "playauthfaildexitwithtoseecomplete":
                    type = 7;
                    break;
            }
            // Exit types 0 to 5 become play type 25, type 6 becomes 22 and type 7 becomes 21; each
            // shows the error dialog and skips playEnd.
            switch (type) {
                case 0://checkvipbackexit
                case 1://expiredexit
                case 2://neterrorexit
                case 3://nocopyrightexit
                case 4://accountmultiloginexit
                case 5://errorexit
                    //播放失败
                    mLiveDetailPlayType = 25;
                    setLiveDetailPlayType(mLiveDetailPlayType);
                    showErrorDialog();
                    return;
                case 6://playauthfaildexitwithnotosee
                    mLiveDetailPlayType = 22;
                    setLiveDetailPlayType(mLiveDetailPlayType);
                    showErrorDialog();
                    return;
                case 7://playauthfaildexitwithtoseecomplete
                    //试看完毕
                    mLiveDetailPlayType = 21;
                    setLiveDetailPlayType(mLiveDetailPlayType);
                    showErrorDialog();
                    return;
            }
            playEnd();
        }

        @Override
        public boolean handPlayerError(int errorType) {
            // Error 11 is reported as unhandled here; all others are handled and report true.
            if (errorType == 11) {
                return false;
            }
            doPlayErrorEvent(errorType);
            return true;
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg playerStatemsg) {
            // A null message goes straight to the base class.
            if (playerStatemsg == null) {
                return super.onPlayEvent(playerStatemsg);
            }

            ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "onPlayEvent : " + playerStatemsg.getMsgId());
            switch (playerStatemsg.getMsgId()) {
                case 0:
                case 1:
                case 2:
                case 50:
                    // Message ids 0, 1, 50 and 2 map to status keys 1, 2, 5 and 3 (id 2 reaches
                    // the else branch); the status object is attached only when it is a
                    // WebCastPlayStatus, and the map goes out as manager event 11.
                    Map<String, Object> paramMap = new HashMap<>();
                    if (playerStatemsg.getMsgId() == 0) {
                        paramMap.put("live_status_key", 1);
                    } else if (1 == playerStatemsg.getMsgId()) {
                        paramMap.put("live_status_key", 2);
                    } else if (50 == playerStatemsg.getMsgId()) {
                        paramMap.put("live_status_key", 5);
                    } else {
                        paramMap.put("live_status_key", 3);
                    }
                    paramMap.put("live_status_object", null);
                    if (playerStatemsg.getObj() instanceof WebCastPlayStatus) {
                        paramMap.put("live_status_object", (WebCastPlayStatus) playerStatemsg.getObj());
                    }
                    LiveDetailManager.getInstance().handleEvent(11, paramMap);
                    break;
                case 4:
                    //退出全屏
                    mIsIgnoreOuterPayResult = false;
                    LiveDetailManager.getInstance().handleEvent(12, true);
                    mPlayerView.setFocusable(false);
                    break;
                case 3:
                    //全屏
                    mPlayerView.setFocusable(true);
                    break;
                case 10:
                    mLiveDetailPlayType = 1;
                    break;
                case 36:
                    //播放前
                    boolean isCanPlay = true;
                    // Paid content (needPay 1) plays only with valid sign info for its product
                    // code and confirmed rights; otherwise false is returned instead of the base
                    // result, and unpaid content falls through.
                    if (mLiveDetailInfo != null && 1 == mLiveDetailInfo.needPay) {
                        //可授权视频，先判断是否有该产品线的会员身份，再看是否有权利
                        MoreTvAMDefine.SignInfo signInfo = MemberManager.getInstance().findSupportItem(mLiveDetailInfo.productCode, false);
                        boolean hasRight = MemberManager.getInstance().checkMemberRightsWithNotice(mLiveDetailInfo.productCode, mLiveDetailInfo.sid, true);
                        if (!(signInfo != null && signInfo.isValid && hasRight)) {
                            isCanPlay = false;
                        }
                    }
                    if (!isCanPlay) {
                        return false;
                    }
                    break;
                case 23:
                    mLiveDetailPlayType = 4;
                    break;
                case 22:
                    //第一次开始播放
                    if (playerStatemsg.getObj() instanceof Boolean && (Boolean) playerStatemsg.getObj()) {
                        setLiveDetailPlayType(2);
                    } else {
                        PlayController playController = PlayInfoCenter.getPlayParams();
                        if (playController != null && !playController.isSeeking) {
                            LiveDetailManager.getInstance().handleEvent(1, true);
                        }
                        setLiveDetailPlayType(1);
                    }
                    break;
            }
            return super.onPlayEvent(playerStatemsg);
        }

        @Override
        public void onPlayInfoReady(PlayInfo2 playInfo, PlayInfo2 playInfo2, int i) {
            super.onPlayInfoReady(playInfo, playInfo2, i);
        }
    };

    private void playEnd() {
        ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "playEnd liveDetailPlayType:" + mLiveDetailPlayType);
        // Maps 1 to 8, 2 to 21 and 9 to 8 and leaves other types unchanged, then returns to the
        // window and reports status key 3 with no object as manager event 11.
        if (mLiveDetailPlayType == 1) {
            mLiveDetailPlayType = 8;
        } else if (mLiveDetailPlayType == 2) {
            mLiveDetailPlayType = 21;
        } else if (mLiveDetailPlayType == 9) {
            mLiveDetailPlayType = 8;
        }
        setLiveDetailPlayType(mLiveDetailPlayType);
        setPlayFullScreenStatus(false);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("live_status_key", 3);
        paramMap.put("live_status_object", null);
        LiveDetailManager.getInstance().handleEvent(11, paramMap);
    }

    /**
     * 点播错误处理
     */
    private void doPlayErrorEvent(int errorType) {
        ServiceManager.getLogService().publish("LiveDetail-LiveDetailPlayView", "doPlayErrorEvent errorType:" + errorType);
        // Same outcome as the failure exits: type 25, windowed, then the error dialog, whose
        // dismissal navigates back.
        mLiveDetailPlayType = 25;
        setLiveDetailPlayType(mLiveDetailPlayType);
        setPlayFullScreenStatus(false);
        showErrorDialog();
    }
}
