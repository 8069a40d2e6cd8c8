/*
 * Embeds the player in a layout and routes its visibility, focus, drawing and remote-key events to
 * a PlayManager attached at construction, with shared play state read from the PlayInfoCenter
 * singleton. Callers drive playback through startPlay, store, resume, clearPlay and finishPlay.
 * Full-screen versus small-window mode is read through manager property 12 and switched through
 * property 11. Entering full screen saves the focused view and the focus-search root of the shared
 * FocusManagerLayout and narrows focus to this view; leaving restores both. After finishPlay nulls
 * the manager, every call guarded by a manager null check does nothing, and paths that check
 * isRelease do nothing once the info center is released.
 */
package com.hm.playsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.base.IPlayViewKeyEventListener;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.belravex.third.ThirdPlayerPreloadManager;

import app.play.sdk.PlayManager;
import app.playback.AdBuyMemberHelper;
import app.playback.TvbAdHelper;
import lorvavia.BIActionManager;
import lorvavia.PlaySession;
import app.play.view.PlayTips;
import app.play.view.PlayViewManager;
import app.player.msg.MsgCenter;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelProgramInfo;
import app.sport.model.SportChannelInfo;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import app.play.util.PlayUtil;
import app.key.KeyPressTracker;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.List;
import java.util.UUID;

/**
 * 播放器View，只需要在要添加播放组件的布局中添加该类即可
 * 暴露很多方法，由调用方决定何时播放何时停止
 */
public class PlayerView extends FocusRelativeLayout implements IPlayViewKeyEventListener {

    /**
     * Created with the view and attached in init. finishPlay sets it to null, after which isAlive
     * returns false, getPlayStatus returns null and setPlayStatus does nothing.
     */
    public PlayManager mPlayManager = new PlayManager();
    //是否收到了遥控器按键的按下事件
    public boolean mHasGetKeyDown;
    /**
     * 遥控器按键处理类
     */
    public KeyPressTracker mKeyIntercept;
    /**
     * 小窗模式下的背景和区域
     */
    public Drawable mRectDrawable;
    /**
     * Small-window area. When both this and mRectDrawable are set, dispatchDraw paints the
     * drawable here before the children. setFocusStatus without a rect also reuses it as the focus
     * frame area.
     */
    public Rect mRect;

    /**
     * 自定义焦点框绘制相关的属性参数
     */
    public FocusDrawable mFocusDrawable;
    /**
     * 焦点框的位置
     */
    public Rect mFocusRect;
    /**
     * Design-unit margins added outward around mFocusRect before the frame is drawn; they are
     * converted to screen pixels with DimensionUtil.designToScreen on every draw.
     */
    public Rect mFocusDrawablePadding;
    /**
     * Frame opacity from 0 to 1, scaled to 0..255 when drawn, so 0.5 becomes setAlpha(127). A
     * value of 0 or below skips the frame entirely.
     */
    public float mFocusFrameAlpha;

    /**
     * 全屏前保存的焦点View和焦点搜索根View，退出全屏时还原
     */
    public View mLastFocusView;
    /**
     * Search root saved the first time setFullPlayMode narrows focus search to this view.
     * restoreRootSearchView puts it back, or uses the container when it is missing or not visible,
     * and then clears it.
     */
    public View mLastSearchRootView;

    /**
     * 播放器View是否需要隐藏
     */
    public boolean mPlayerViewNeedHide = false;
    /**
     * Last value passed to onFocusChanged. onGetKeyUp needs it true before Enter or centre
     * switches to full screen in small-window mode. The back-key path in full screen also sets it
     * true directly.
     */
    public boolean mHasGainFocus;

    /**
     * Every constructor runs init, so the PlayManager is attached as soon as the view is created,
     * whether it is built in code or inflated from XML.
     */
    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Uses the context itself if it is an Activity, otherwise whatever PlaySDK.getCurrentActivity
     * returns. The window format is set to PixelFormat.TRANSPARENT before the manager is attached.
     */
    private void init(Context context) {
        //播放的时候需要使用Activity
        Activity activity = context instanceof Activity ? (Activity) context : PlaySDK.getCurrentActivity();
        activity.getWindow().setFormat(PixelFormat.TRANSPARENT);

        //默认清空FocusDrawable
        clearFocusDrable();

        this.setFocusable(false);

        //不裁剪子View的绘制区域
        this.setClipChildren(false);

        mPlayerViewNeedHide = false;

        mPlayManager.attach(activity, this);
        // Each PlayerView writes a fresh random display ID into the shared info center, so the
        // most recently created view's ID is the one kept.
        PlayInfoCenter.getInstance().displayID = UUID.randomUUID().toString();
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching fully releases the player through finishPlay. A view that is removed and
        // re-added therefore stays without a PlayManager, and startPlay on it returns immediately.
        super.onDetachedFromWindow();

        if (mPlayManager != null) {
            PlayUtil.logDebugMessage("PlayerView.onDetachedFromWindow", "finish player ....!!!");
            finishPlay();
        }
    }

    /**
     * 可见性变化时同步播放器的隐藏状态和焦点
     * @param visibility 参数值
     */
    @Override
    public void setVisibility(int visibility) {
        // Captured before super.setVisibility, so the mode changes below run only on a real
        // transition, such as VISIBLE to INVISIBLE, and not on repeated calls with the same value.
        int originVisibility = getVisibility();

        super.setVisibility(visibility);

        if (!PlayInfoCenter.getInstance().isRelease) {
            PlayController controller = PlayInfoCenter.getPlayParams();

            //标记当前播放器是否被隐藏掉
            if (controller != null) {
                // Any value other than VISIBLE, whether GONE or INVISIBLE, marks the player
                // hidden. This is written on every call, even when the visibility does not change.
                controller.playerViewHidden = (visibility != VISIBLE);
            }
        }

        //必须跟原始状态不一样才进行相应变化
        if (originVisibility != visibility) {
            if (visibility == VISIBLE) {
                mPlayerViewNeedHide = false;

                PlayController controller = PlayInfoCenter.getPlayParams();
                if (controller != null && controller.playerRunning) {
                    // Becoming visible while the player is still running takes full-play focus
                    // again. It also posts mResumeRunnable, so the presenter resumes on a later
                    // pass of the message loop rather than inside this call.
                    setFullPlayMode();

                    this.post(mResumeRunnable);
                }
            } else {
                mPlayerViewNeedHide = true;
                // Hiding gives focus back to the saved view and restores the focus-search root.
                clearPlayerFocus(true);
            }
        }
    }

    /**
     * 设置小窗模式下的背景图或者是背景色
     * @param rect 背景图的矩阵大小
     * @param drawable 背景图，可以是Drawable也可以是ColorDrawable
     */
    public void setSmallRect(Rect rect, Drawable drawable) {
        // Both values are only stored. They take effect at the next dispatchDraw, and no
        // invalidate is requested here.
        mRect = rect;
        mRectDrawable = drawable;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Recorded before the checks, so onGetKeyUp sees the focus state even when the manager is
        // not notified.
        mHasGainFocus = gainFocus;
        if (!PlayInfoCenter.getInstance().isRelease) {
            // Only small-window mode, where property 12 is Boolean false, forwards focus changes
            // to the manager. A non-Boolean result, such as null after finishPlay, forwards
            // nothing.
            Object status = getPlayStatus(12);
            if (status instanceof Boolean && !(Boolean) status) {
                if (mPlayManager != null) {
                    mPlayManager.notifyFocusChange(gainFocus, direction);
                }
            }
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        //画出背景的小窗
        if (mRectDrawable != null && mRect != null) {
            // Painted before super.dispatchDraw, so the children are drawn on top of the
            // small-window background.
            mRectDrawable.setBounds(mRect);
            mRectDrawable.draw(canvas);
        }

        super.dispatchDraw(canvas);

        //全屏时不画自定义的焦点框
        final Object status = getPlayStatus(12);
        if (status instanceof Boolean && (Boolean) status) {
            return;
        }

        // The frame needs a drawable, padding and a positive alpha. mFocusRect is not checked
        // here, so it must be non-null whenever these three are set.
        if (null == mFocusDrawable || null == mFocusDrawablePadding || mFocusFrameAlpha <= 0) {
            return;
        }

        //焦点框区域需要向外加上padding值
        mFocusDrawable.setBounds(new Rect(mFocusRect.left - DimensionUtil.designToScreen(mFocusDrawablePadding.left),
                mFocusRect.top - DimensionUtil.designToScreen(mFocusDrawablePadding.top),
                mFocusRect.right + DimensionUtil.designToScreen(mFocusDrawablePadding.right),
                mFocusRect.bottom + DimensionUtil.designToScreen(mFocusDrawablePadding.bottom)));

        // Example: an alpha of 0.8 gives setAlpha(204). A rect with left 100 and a left padding of
        // 10 design units starts designToScreen(10) pixels left of 100.
        mFocusDrawable.setAlpha((int) (mFocusFrameAlpha * 255));
        mFocusDrawable.draw(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //当不是控制类遥控器时，不处理
        int keyType = KeyEventUtil.normalizeKey(event);
        // A normalized type of 0 leaves the event unconsumed, so it propagates to the rest of the
        // view hierarchy.
        if (keyType == 0) {
            return false;
        }

        //音量键不拦截
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }

        if (PlayInfoCenter.getInstance().isRelease) {
            return false; //do nothing while to released
        }

        //上下键遥控器切换节目
        if (PlayUtil.isRemoteVolumeMode()) {
            PlayController controller = PlayInfoCenter.getPlayParams();
            // In remote-volume mode, up and down adjust the volume only on key down, and only
            // while an ad plays, the exit source is off and the content is not a sport channel.
            // The matching key-up events fall through to the checks below.
            if (controller != null && controller.isAdPlaying() && !PlayUtil.isPlaySourceEnabled("exit")
                    && !(PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                // The argument is true for DPAD_UP and false for DPAD_DOWN.
                PlayUtil.adjustVolume(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP);
                return true;
            }
        }

        PlayController playController = PlayInfoCenter.getPlayParams();
        // During an ad with the exit source off, the member-purchase helper gets the first chance
        // at both down and up events.
        if (playController != null && playController.isAdPlaying() &&
                (!PlayUtil.isPlaySourceEnabled("exit"))) {
            //处理订购流程
            if (AdBuyMemberHelper.getInstance().doPreAdKeyEvent(event)) {
                return true;
            }
        }

        //tvb广告策略
        if (playController != null) {
            // For a preview with a TVB pre-roll selected, the ad SDK gets the key plus the current
            // ad's position in preAdList and the list size. The position comes from indexOf, which
            // uses equals and gives -1 if the ad is not in the list. When the SDK consumes the
            // key, playback is marked successful.
            if (playController.isPreview) {
                PreAdItemStruct adItemStruct = playController.tvbPreAd;
                List<PreAdItemStruct> preAdList = playController.preAdList;
                if (adItemStruct != null && preAdList != null && preAdList.size() > 0) {
                    int adIndex = preAdList.indexOf(adItemStruct);
                    if (AdAccess.ins().actionPlayTVBPreKeyEvent(event, playController.getTvbPreView(),
                            adIndex, preAdList.size())) {
                        TvbAdHelper.getInstance().setPlaySuccess(true);
                        return true;
                    }
                }
            }
        }

        //交给PlayManager分发按键
        if (mPlayManager != null && mPlayManager.dispatchKeyEvent(event)
                && (!PlayUtil.isPlaySourceEnabled("list")) && (!PlayUtil.isPlaySourceEnabled("exit"))) {
            //提示语拦截
            PlayInfo2 info = PlayInfoCenter.getPlayInfo();
            // Reached only when the manager's dispatch returned true and neither the list nor the
            // exit source is enabled. If either source is enabled, the event continues below even
            // though the manager has already processed it. On an Enter or centre release during an
            // ad on a sport channel, a tip is shown before the event is consumed.
            if (PlayInfoCenter.getPlayParams().isAdPlaying() && event.getAction() == KeyEvent.ACTION_UP
                    && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                    && info instanceof SportChannelInfo) {
                PlayTips.noopTip(true);
            }
            return true; //consume this event
        }

        //按下和抬起成对处理，没有收到按下事件的抬起事件直接消费掉
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A key-up is processed only if its key-down reached this point first. For example, an
            // up whose down was consumed by one of the handlers above is swallowed here.
            mHasGetKeyDown = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (!mHasGetKeyDown) {
                PlayUtil.logInfo("has not catch keyDown for this event,return");
                return true;
            }

            //clear
            mHasGetKeyDown = false;
        }

        Object playStatus = getPlayStatus(12);
        // Anything other than a Boolean, such as null after finishPlay, counts as small-window
        // mode.
        boolean isFullScreen = (playStatus instanceof Boolean ? (Boolean) playStatus : false);

        // Runs before routing, so in full screen the tracker sees every event that got past the
        // pairing check.
        doSpecialKeyIntercept(event, isFullScreen);

        // In small-window mode the result comes from onGetKeyDown or onGetKeyUp through this
        // view's own overrides.
        if (!isFullScreen) { //cannot dispatch key to subviews
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onKeyUp(event.getKeyCode(), event);
            } else {
                return onKeyDown(event.getKeyCode(), event);
            }
        } else {
            if (mPlayManager != null && mPlayManager.isPlaying()) {
                // On a back key, children get the event first. Only an unconsumed back release
                // leaves full screen through setPlayStatus(11, false) and restores the saved
                // focus. The back down is consumed as well, whatever the children return.
                if (KeyEventUtil.normalizeKey(event) == 4) {
                    //先交给子View处理，没有处理掉才退出全屏
                    if ((!super.dispatchKeyEvent(event))) { //not consumed
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            setPlayStatus(11, false);
                            clearPlayerFocus(true);
                        }
                    }
                    return true; //consume
                }

                //全屏时焦点搜索限制在播放器内
                FocusManagerLayout container = PlayInfoCenter.getInstance().managerLayout;
                // Sets the focus-search root to this view whenever another root is active. Unlike
                // setFullPlayMode, this does not record mLastSearchRootView.
                if (container != null && container.getRootSearchView() != this) {
                    container.setRootViewOfFocusSearch(this);
                }
            }
            if (PlayUtil.isPlaySourceEnabled("menu")) {
                // With the menu source enabled, the event is consumed whatever the children
                // return.
                super.dispatchKeyEvent(event);

                return true; //consume this event
            }
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Delegates to onGetKeyDown, which holds the logic shared with the listener interface;
        // onKeyUp does the same through onGetKeyUp.
        return onGetKeyDown(keycode, event);
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        return onGetKeyUp(keycode, event);
    }

    @Override
    public boolean onGetKeyDown(int keycode, KeyEvent event) {
        //小窗时不处理
        Object status = getPlayStatus(12);
        // A null status, as after finishPlay, does not count as small-window mode here, so
        // handling continues.
        if (status instanceof Boolean && !(Boolean) status) {
            return false; //没有处理，交给父类处理
        }

        PlayController controller = PlayInfoCenter.getPlayParams();
        //广告播放中的按键交给广告处理
        if (controller != null && controller.isAdPlaying() && KeyEventUtil.normalizeKey(event) != 4
                && !PlayUtil.isPlaySourceEnabled("list") && (!PlayUtil.isPlaySourceEnabled("exit"))) {
            // During an ad, every key except back is sent as a message (21, "playAd") and
            // consumed, unless the list or the exit source is enabled.
            ControllerExtraMsg msg = new ControllerExtraMsg(21, "playAd", event);
            MsgCenter.getInstance().send(msg);

            return true;
        }

        //消息分发处理掉了按键，直接拦截
        Object obj = MsgCenter.getInstance().dispatch(
                new ControllerExtraMsg(10, "onKeyDown", event));
        // Counts as handled only when dispatch returns Boolean true. Any other return value,
        // including null, falls through.
        if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
            return true;
        }

        // Otherwise the result is whether PlayUtil treats the key as a navigation key; any other
        // key returns false.
        return PlayUtil.isNavigationKey(event);
    }

    @Override
    public boolean onGetKeyUp(int keycode, KeyEvent event) {
        if (PlayInfoCenter.getInstance().isRelease) {
            return false; //do nothing while to released
        }

        //小窗时只处理确认键，进入全屏
        Object status = getPlayStatus(12);
        // In small-window mode, a release is handled only for Enter or centre, and only while this
        // view holds focus. It switches to full screen through setPlayStatus(11, true). Other keys
        // return false to the parent.
        if (status instanceof Boolean && !(Boolean) status) {
            if (mHasGainFocus && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                setPlayStatus(11, true);

                return true;
            }

            return false; //没有处理，交给父类处理
        }

        //返回键时恢复之前的焦点View
        if (KeyEventUtil.normalizeKey(event) == 4) {
            // On back while playing, focus moves to the view saved before full screen.
            // mLastFocusView is kept rather than cleared, so clearPlayerFocus can use it again.
            // Processing then continues below.
            if (mPlayManager != null && mPlayManager.isPlaying()) {
                mHasGainFocus = true;
                FocusManagerLayout container = PlayInfoCenter.getInstance().managerLayout;
                if (container != null) {
                    if (null != mLastFocusView) {
                        container.setFocusedView(mLastFocusView, -1);
                    }
                }
            }
        }

        //广告播放中的按键交给广告处理
        PlayController controller = PlayInfoCenter.getPlayParams();
        // Same ad-forwarding rule as onGetKeyDown. Back is excluded, so it reaches the message
        // center below.
        if (controller != null && controller.isAdPlaying() && KeyEventUtil.normalizeKey(event) != 4
                && !PlayUtil.isPlaySourceEnabled("list") && (!PlayUtil.isPlaySourceEnabled("exit"))) {
            ControllerExtraMsg msg = new ControllerExtraMsg(21, "playAd", event);
            MsgCenter.getInstance().send(msg);

            return true;
        }

        Object obj = MsgCenter.getInstance().dispatch(
                new ControllerExtraMsg(10, "onKeyUp", event));
        if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
            return true;
        }

        // Falls back to the superclass's onKeyUp rather than this class's override, so it does not
        // recurse.
        return super.onKeyUp(keycode, event);
    }

    /**
     * 将内部变量置位null等运算
     */
    public void clearLastFocusView() {
        // Only drops the reference; the current focus is not changed.
        mLastFocusView = null;
    }

    /**
     * 开始播放
     */
    public void startPlay(PlayData data) {
        // Does nothing once finishPlay has released the manager.
        if (mPlayManager == null) return;

        //通知屏保进入播放页
        IScreenSaver ss = ServiceManager.getScreenSaver();
        if (ss != null) {
            // Tells the screen saver that a play page is active; finishPlay sends false.
            ss.onPageChanged(true);
        }

        // The flag is reset here and checked again after PlayViewManager.init, which is the only
        // call between the two.
        mPlayerViewNeedHide = false;

        if (!PlayViewManager.isInitialized()) {
            //初始化播放View的配置
            PlayUtil.logInfo("PlayerView initViewConfig");
            // The view configuration is initialized lazily, only when PlayViewManager reports that
            // it is not yet initialized.
            PlayViewManager.init(getContext());
        }

        if (mPlayerViewNeedHide) {
            return;
        }
        // If a player is already running, making the view visible can take full-play focus and
        // post a presenter resume before play(data) starts the new data.
        setVisibility(VISIBLE);

        mPlayManager.play(data);
    }

    public void setPlayEventListener(IPlayerEventListener iPlayerStatusListener) {
        if (mPlayManager != null) {
            mPlayManager.setEventListener(iPlayerStatusListener);
        }
    }

    public void stopPlay() {
        // Stopping is a property write (16, true) to the manager. The view stays visible and the
        // manager is kept.
        setPlayStatus(16, true);
    }

    /**
     * 释放掉持有的mPlayManager对象，即释放掉绑定的播放器实例
     */
    public void finishPlay() {
        //通知屏保离开播放页
        IScreenSaver ss = ServiceManager.getScreenSaver();
        if (ss != null) {
            ss.onPageChanged(false);
        }

        if (PlayInfoCenter.getInstance().managerLayout != null) {
            // Only runs when the shared layout exists. It restores the search root but passes
            // false, so focus is not moved back to the saved view, which is then dropped.
            clearPlayerFocus(false);
        }

        if (mPlayManager != null) {
            mPlayManager.release();
            // After this the view cannot play again: startPlay, setPlayStatus and showTip do
            // nothing and isAlive returns false.
            mPlayManager = null;
        }

        //onDetachedFromWindow也会调用到这里，所以状态标志需要清除掉
        mPlayerViewNeedHide = (false);

        //清除第三方播放器预加载持有的引用
        ThirdPlayerPreloadManager.getInstance().release();
    }

    /**
     * 隐藏播放器View，并根据播放状态停止或暂停播放
     */
    public void store() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("store with released");
            return; //do nothing while to released
        }

        PlayController controller = PlayInfoCenter.getPlayParams();
        if (controller == null) {
            return;
        }

        PlayUtil.logInfo("store()");

        IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
        PlayData data = PlayInfoCenter.getPlayData();
        // Counts as VOD only when both the data and the requester exist, the request is not live
        // and the play mode is not 2.
        boolean isVODMode = (data != null && request != null && !request.isLive()
                && data.getPlayMode() != 2);

        // Stops unless an ad is playing or both pauseOnStore and VOD mode hold; in those cases
        // property 0 is set to false instead. Example: a live stream with pauseOnStore true is
        // stopped, while a VOD item with pauseOnStore true keeps its session.
        if ((!controller.isAdPlaying()) && (!controller.pauseOnStore || !isVODMode)) {
            stopPlay();
        } else {
            setPlayStatus(0, false);
        }

        // The flag is set before setVisibility, so mShowRunnable will not show the view again.
        // setVisibility then drops full-screen focus.
        mPlayerViewNeedHide = true;
        setVisibility(INVISIBLE);
    }

    public void resume() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("resume with released");
            return; //do nothing while to released
        }

        //恢复之前，清除隐藏标志
        mPlayerViewNeedHide = (false);
        // Made visible before deciding, so a player that is still running gets full-play focus and
        // a posted presenter resume.
        setVisibility(VISIBLE);
        PlayUtil.logInfo("resume()");
        // When canResume holds, property 0 is set to true. Otherwise the current PlayData is
        // started again through startPlay.
        if (canResume()) {
            setPlayStatus(0, true);
        } else {
            startPlay(PlayInfoCenter.getPlayData());
        }
    }

    public boolean canResume() {
        IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
        // A missing requester is treated as live, which rules out the session-based resume below.
        boolean isLive = (request == null || request.isLive()) ? true : false;

        PlayController controller = PlayInfoCenter.getPlayParams();
        if (controller == null) {
            return false;
        }

        // Holds isAdPlaying(); an ad in progress always allows resume.
        boolean isPlaying = controller.isAdPlaying();

        //根据记忆播放状态的参数判断
        if ((!isPlaying) && controller.resumeOnReturn && PlayInfoCenter.getPlayInfo() != null
                && PlayUtil.isShortVideoType(PlayInfoCenter.getPlayInfo().getContentType())) {
            // Short-video content with resumeOnReturn set can resume when no ad is playing.
            return true;
        }

        if (isPlaying) {
            return true;
        }

        if ((!isLive) && PlayInfoCenter.getPlayInfo() != null) {
            PlaySession current = BIActionManager.getInstance().getCurrentSession();
            // Non-live content also resumes when the current BI session's config supports resume
            // and the controller's resumeEnabled flag is set. Every other case returns false, and
            // resume() then restarts playback.
            if (current != null && current.getConfig().supportResume && controller.resumeEnabled) {
                return true;
            }
        }

        return false;
    }

    public void resume(PlayData data) {
        if (data == null) {
            return;
        }

        if (!PlayInfoCenter.getInstance().isRelease) {
            PlayData currentPlayData = PlayInfoCenter.getPlayData();
            // Identity comparison: only the very same PlayData object resumes. An equal but
            // distinct object starts playback afresh.
            if (currentPlayData != null && currentPlayData == data) {
                resume();
                return;
            }
        }

        startPlay(data);
    }

    /**
     * 停止播放，可以同时隐藏播放器View
     */
    public void clearPlay(boolean setInvisibility) {
        // Sets the stop property and then also calls stop on the manager directly.
        stopPlay();

        if (mPlayManager != null) {
            mPlayManager.stop();
        }

        if (setInvisibility) {
            // The flag is set before hiding, so mShowRunnable will not show the view again later.
            mPlayerViewNeedHide = true;
            setVisibility(INVISIBLE);
        }
    }

    public void clearPlay() {
        clearPlay(true);
    }

    /**
     * 播放器是否还没有被释放
     */
    public boolean isAlive() {
        return mPlayManager != null;
    }

    /**
     * 调整小窗矩阵位置，同时通知播放器内部
     * @param rect
     */
    public void changeRect(Rect rect) {
        changeRect(rect, true);
    }

    /**
     * 重新设置播放器大小的时候，可以告诉播放器内部
     * @param rect 小窗位置，长度等参数
     * @param needNotify 是否需要通知内部播放器
     */
    public void changeRect(Rect rect, boolean needNotify) {
        // Updates the rect on the current PlayData. Without data or a controller, nothing changes
        // and no message is sent.
        PlayData data = PlayInfoCenter.getPlayData();
        PlayController controller = PlayInfoCenter.getPlayParams();
        if (data != null && controller != null) {
            data.changeRect(rect);
            if (needNotify) {
                // Message 15 carries whether the player is currently running.
                MsgCenter.getInstance().send(new ControllerExtraMsg(
                        15, controller.playerRunning));
            }
        }
    }

    public void setPlayStatus(int status, Object value) {
        if (mPlayManager != null) {
            // Only property 11 with a Boolean value gets focus handling. It needs the shared
            // layout; without one, the call returns and the manager is not informed at all.
            if (11 == status && value instanceof Boolean) {
                FocusManagerLayout container = PlayInfoCenter.getInstance().managerLayout;
                if (null == container) return;

                if (((Boolean) value).booleanValue()) {
                    this.setFocusable(true);

                    //在切换模式的时候，统一切换透明还是不透明
                    OtaUpdateManager.getInstance().setPageVisible(false);

                    // The save here is unconditional, so setFullPlayMode keeps this view instead
                    // of saving its own. setFullPlayMode then sets page visibility again from the
                    // transparent setting, which replaces the false set just above.
                    mLastFocusView = container.getFocusedView();

                    setFullPlayMode();

                    //通知PlayManager状态变化
                    mPlayManager.setProperty(status, value);

                    this.post(mResumeRunnable);
                } else {
                    //清除播放器焦点，使得全屏播放状态退出
                    clearPlayerFocus(true);

                    //通知PlayManager状态变化
                    mPlayManager.setProperty(status, value);
                }
            } else {
                // Every other property, and property 11 with a non-Boolean value, is passed
                // straight to the manager.
                mPlayManager.setProperty(status, value);
            }
        }
    }

    public Object getPlayStatus(int status) {
        if (mPlayManager != null) {
            // Returns null once the manager is gone. Callers treat that as not full screen or as
            // not handled.
            return mPlayManager.getProperty(status);
        }
        return null;
    }

    //播放器PlayerView隐藏掉或者要销毁的时候，需要还原FocusSearch的RootView
    private void restoreRootSearchView() {
        FocusManagerLayout container = PlayInfoCenter.getInstance().managerLayout;
        if (container == null) {
            return;
        }

        // Falls back to the container as the root when no root was saved or the saved one is no
        // longer visible.
        if (mLastSearchRootView != null && mLastSearchRootView.getVisibility() == View.VISIBLE) {
            container.setRootViewOfFocusSearch(mLastSearchRootView);
        } else {
            container.setRootViewOfFocusSearch(container);
        }

        mLastSearchRootView = null;
    }

    private void setFullPlayMode() {
        final FocusManagerLayout container = PlayInfoCenter.getInstance().managerLayout;

        //只有全屏模式才能获取焦点
        this.setFocusable(true);

        // The page-visibility flag follows the transparent value in the player settings.
        boolean isTransparent = AppShareManager.getInstance().getPlayerSettings().transparent;

        //在切换模式的时候，统一切换透明还是不透明
        OtaUpdateManager.getInstance().setPageVisible(isTransparent);

        if (null != container) {
            // Keeps a view that is already saved. Without this check, a second call would save
            // this view itself, since it was given focus on the first call.
            if (null == mLastFocusView) {
                mLastFocusView = container.getFocusedView();
            }

            container.setFocusedView(this, -1);

            //焦点搜索限制在播放器内
            if (mLastSearchRootView == null) {
                // Only the first narrowing saves the old root. Later calls leave it alone until
                // restoreRootSearchView clears it.
                mLastSearchRootView = container.getRootSearchView();
                container.setRootViewOfFocusSearch(this);
            }
        }
    }

    private void clearPlayerFocus(boolean requestLastView) {
        //退出全屏，恢复正常的焦点状态
        this.setFocusable(false);

        restoreRootSearchView();

        // Page visibility and focus are restored only when a view was saved. Focus moves back only
        // if requested and the view is still focusable and shown. The saved view is cleared either
        // way.
        if (mLastFocusView != null) {
            OtaUpdateManager.getInstance().setPageVisible(true);

            if (mLastFocusView.isFocusable() && mLastFocusView.isShown() && requestLastView) {
                FocusManagerLayout container = PlayInfoCenter.getInstance().managerLayout;
                if (container != null) {
                    container.setFocusedView(mLastFocusView, -1);
                }
            }

            mLastFocusView = null;
        }
    }

    //不需要隐藏时才显示播放器View
    public Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips showing when store, clearPlay or a non-visible setVisibility has flagged the
            // view as needing to stay hidden.
            if (mPlayerViewNeedHide) {
                return;
            }
            setVisibility(View.VISIBLE);
        }
    };

    public Runnable mResumeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after being posted, so the manager may have been released in between. The
            // presenter's onResume receives null.
            if (mPlayManager != null) {
                IPlayPresenter presenter = mPlayManager.getPresenter();
                if (presenter != null) {
                    presenter.onResume(null);
                }
            }
        }
    };

    /**
     * 设置自定义焦点框的位置、透明度、Drawable和边距
     */
    public void setFocusStatus(Rect rect, float alpha, FocusDrawable drawable, Rect paddings) {
        this.mFocusFrameAlpha = alpha;
        this.mFocusDrawable = drawable;
        this.mFocusDrawablePadding = paddings;
        this.mFocusRect = rect;

        // The values take effect at the next draw. postInvalidate lets this be called from any
        // thread.
        this.postInvalidate();
    }

    /**
     * 小窗的背景设置成黑色
     */
    public void setSmallBackground(Rect rect) {
        // A black ColorDrawable fills the rect behind the children.
        setSmallRect(rect, new ColorDrawable(Color.BLACK));
    }

    /**
     * 使用透明的FocusDrawable，不绘制默认焦点框
     */
    public void clearFocusDrable() {
        // mFocusParams is inherited. The transparent drawable and zero padding keep the layout's
        // own frame invisible, while the custom frame is drawn separately in dispatchDraw.
        mFocusParams = new FocusParams(1f, 1f, 0, 0);
        mFocusParams.setDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
        this.setFocusPadding(0, 0, 0, 0);
    }

    public void setFocusStatus(float alpha, FocusDrawable drawable, Rect paddings) {
        this.mFocusFrameAlpha = alpha;
        this.mFocusDrawable = drawable;
        this.mFocusDrawablePadding = paddings;
        // Uses the small-window rect as the frame area, so setSmallRect should be called first
        // whenever a frame is to be drawn.
        this.mFocusRect = mRect;

        this.postInvalidate();
    }

    /**
     * 播放界面显示提示语的方法
     * @param showText 要显示的提示语
     * @param autoClose 是否自动关闭
     */
    public void showTip(String showText, boolean autoClose) {
        if (mPlayManager != null) {
            // Ignored after finishPlay, because the manager is null then.
            mPlayManager.showNoticeTip(showText, autoClose);
        }
    }

    /**
     * 全屏时对频道节目的按键进行跟踪处理
     * @param isFullScreen 是否全屏
     */
    private void doSpecialKeyIntercept(KeyEvent event, boolean isFullScreen) {
        // Tracks keys only in full screen and only for channel-program content. The tracker is
        // created on the first such key and reused after that.
        if (!isFullScreen){
            return;
        }

        //初始化播放器按键接管类
        if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
            if (mKeyIntercept == null) {
                mKeyIntercept = new KeyPressTracker();
            }

            mKeyIntercept.trackKeyPress(event);
        }
    }
}
