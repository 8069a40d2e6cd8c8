/*
 * Runs one playback session on a PlayerView. The constructor creates the presenter manager, the
 * player core and the action model. It puts a black full-size container behind the existing views
 * and registers for controller messages and outer playback-control messages. onMsg routes each
 * ControllerMsg by its subtype: parameter messages go to the view presenters, state messages go to
 * the page listener, and extra messages go to the action model together with the player core.
 * Plain ids start preload, handle errors, update progress, exit, or notify the listener. Errors
 * pass first to the info requester, then to the page listener, and finally to a dialog that exits
 * playback. Play params, data and info are shared through PlayInfoCenter, and destroy clears them
 * unless PlayInfoCenter already reports a release.
 */
package app.player.core.controller.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.IMsgReceiver;
import com.hm.playsdk.define.msg.IPlayMsg;
import com.hm.playsdk.define.msg.MsgDefine;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadModel;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.tc.storage.StorageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.core.AppBootstrap;
import app.control.PageManager;
import app.ui.dialog.DialogPresenter;
import lorvavia.BIActionManager;
import app.playback.AlignedTimer;
import app.playback.TempPlayRecordHelper;
import app.live.play.PlayInfoManager;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.VodPlayInfoRequester;
import app.cycle.request.CyclePlayInfoRequester;
import app.playback.webcast.WebCastPlayInfoRequester;
import com.hm.playsdk.info.impl.sportlive.SportLivePlayInfoRequester;
import app.timer.mid.MidPlayer;
import app.timer.mid.TimerMidAdapter;
import app.model2.ModelManager;
import app.player.msg.MainMsgCenter;
import app.player.msg.MsgCenter;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayParamMsg;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;
import app.player.settings.PlaySettings;
import app.play.util.PlayTimeUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.play.view.PresenterManager;

import java.util.HashMap;
import java.util.Map;

public class PlayController implements IMsgReceiver<ControllerMsg>, IPlayBase {
    /**
     * Used as the Activity that owns the error dialogs, because every dialog builder below casts
     * it to Activity, so it has to be an Activity context whenever an error is shown.
     */
    public Context context;
    /**
     * Presenter manager for the views layered over the video. destroy sets it to null, and after
     * that dispatchCommand returns null and getPresenter returns null. start creates a new one if
     * it is missing.
     */
    public PresenterManager viewModule;
    /**
     * Receives named actions together with playerCore. Once destroy has released it and set it to
     * null, dispatchAction returns false.
     */
    public ModelManager actionHandler;
    /**
     * Renders into the black container built in the constructor. destroy releases it and sets it
     * to null, and the methods that check for null then do nothing.
     */
    public MidPlayer playerCore;
    /**
     * Page-level listener for state events, errors and exit. It should be replaced through
     * setEventListener so that time-listener registration follows the change.
     */
    public IPlayerEventListener eventListener;
    /**
     * playerView是播放器的最外层容器，和播放相关的视图都在该容器里
     * 该容器既有可能是全屏的view，也有可能是播放器列表里的一个item等
     */
    public PlayerView playerView;

    /**
     * Handles outer playback-control messages from MainMsgCenter. It is registered in the
     * constructor and unregistered at the end of destroy. Id 0 clears the pause state, id 2 pauses
     * with both flags true and sets jump type 2 in the play data, and id 1 tears down the whole
     * session.
     */
    public IMsgReceiver msgReceiver = new IMsgReceiver(){

        @Override
        public Object onMsg(IPlayMsg msg) {
            switch (msg.getMsgId()){
                case 0:
                    playerCore.setPauseStatus(false,false);
                    break;
                case 2:
                    playerCore.setPauseStatus(true,true);
                    PlayInfoCenter.getPlayData().changeJumpType(2);
                    break;
                case 1:
                    destroy();
                    break;
                default:
                    break;
            }

            // Every id replies null, so senders on this channel never receive a result.
            return null;
        }
    };

    public PlayController(Context content, PlayerView view, PlayData data) {
        // Makes onMsg the receiver for controller-type messages on MsgCenter.
        MsgCenter.getInstance().registerReceiver(this, MsgDefine.MsgType.msgController);
        this.context = content;
        playerView = view;
        viewModule = new PresenterManager(content, view);
        playerCore = new MidPlayer();
        actionHandler = new ModelManager();

        // Inserting at child index 0 puts the black container under every view already in the
        // PlayerView, and MATCH_PARENT makes it fill the view.
        FocusFrameLayout frameLayout = new FocusFrameLayout(view.getContext());
        frameLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(frameLayout, 0, lp);

        // The player core is initialised inside that container, using the rectangle supplied by
        // the play data.
        playerCore.initPlayer(content, frameLayout, data.getRect());

        //关联播放器容器到播放参数中
        app.player.model.PlayController pc = PlayInfoCenter.getPlayParams();
        // Saving the container and context in the shared play params lets other modules use them.
        // destroy later empties this same container and makes it transparent. Only data that
        // reports isYueyuChannel turns on isPrepareNext.
        if(pc != null) {
            pc.container = frameLayout;
            pc.context = this.context;
            if (data != null && data.isYueyuChannel()) {
                pc.isPrepareNext = true;
            }
        }

        MainMsgCenter.getInstance().registerReceiver(msgReceiver,MsgDefine.MsgType.msgOutPlayControll);

        // Starts the init step of the current BI action, if there is one.
        if (BIActionManager.getInstance().getCurrentAction() != null) {
            BIActionManager.getInstance().getCurrentAction().startInit();
        }
    }

    /**
     * Does nothing once the session is released. Both the neutral button and cancelling exit with
     * "accountmultiloginexit", and the dialog code is reported to BI after the dialog is shown.
     */
    private void showMultiLoginDialog() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("--user has called stop, dont show accountMultiLogin dialog----");
            return;
        }
        DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) context);
        builder.setMessage("播放失败");
        builder.setTitle("当前账号同时播放设备达到上限，请切换账号或退出其它设备后再观看。");
        builder.setNeutralButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitPlay("accountmultiloginexit");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitPlay("accountmultiloginexit");
            }
        });
        DialogPresenter dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        PlayBiReporter.reportErrorDialog("002-003-0015");
    }

    /**
     * Reuses the router's not-supported dialog. Back and cancel both exit with "checkvipbackexit",
     * and click does nothing. This one has no release check and sends no BI report.
     */
    private void showVipDialog() {
        AppRouterUtil.showRouterNotSupportDialog(context, new AppRouterUtil.DialogClickListener() {
            @Override
            public void back() {
                exitPlay("checkvipbackexit");
            }

            @Override
            public void cancle() {
                exitPlay("checkvipbackexit");
            }

            @Override
            public void click() {
            }
        });
    }

    /**
     * Skipped after release. The button and cancel both exit with "expiredexit", and "-1404" is
     * reported once the dialog is shown.
     */
    private void showExpiredDialog() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("--user has called stop,dont show error dialog----");
            return;
        }
        DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) context);
        builder.setMessage("节目已下线，请观看其他节目。");
        builder.setNeutralButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitPlay("expiredexit");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitPlay("expiredexit");
            }
        });
        DialogPresenter dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        PlayBiReporter.reportErrorDialog("-1404");
    }

    /**
     * Skipped after release. Confirming or cancelling exits with "neterrorexit".
     */
    private void showNetErrorDialog() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("--user has called stop,dont show error dialog----");
            return;
        }
        DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) context);
        builder.setMessage("获取内容失败，请稍后再试");
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitPlay("neterrorexit");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitPlay("neterrorexit");
            }
        });
        DialogPresenter dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        PlayBiReporter.reportErrorDialog("002-001-0002");
    }

    /**
     * Skipped after release. Both paths exit with "nocopyrightexit".
     */
    private void showNoCopyrightDialog() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("--user has called stop, dont show nocopyright dialog----");
            return;
        }
        DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) context);
        builder.setMessage("播放失败");
        builder.setTitle("抱歉，由于版权限制，您所在的地区无法观看该视频");
        builder.setNeutralButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitPlay("nocopyrightexit");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitPlay("nocopyrightexit");
            }
        });
        DialogPresenter dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        PlayBiReporter.reportErrorDialog("002-002-0007");
    }

    /**
     * Unlike the other dialogs, this reports to BI before showing and has no release check. The
     * extra true argument goes to the router dialog unchanged.
     */
    private void showNotSupportDialog() {
        PlayBiReporter.reportErrorDialog("002-001-0013");
        AppRouterUtil.showRouterNotSupportDialog(context, true, new AppRouterUtil.DialogClickListener() {
            @Override
            public void back() {
                exitPlay("notsupportexit");
            }

            @Override
            public void cancle() {
                exitPlay("notsupportexit");
            }

            @Override
            public void click() {

            }
        });
    }

    /**
     * The button label and the link value are picked together from OTA availability. With an
     * update available the label is APP_UPDATE_NOW and the link is "upgrade"; without one they are
     * APP_CONTACT_CUSTOMER and "feedback". The button routes from the top activity rather than
     * exiting, so only cancelling calls exitPlay.
     */
    private void showNotSupportSourceDialog() {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logInfo("--user has called stop,dont show error dialog----");
            return;
        }
        // Kept final so the click listener uses the same value that chose the label when the
        // dialog was built.
        final boolean updateAvailable = OtaUpdateManager.getInstance().isUpdateAvailable();
        DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) context);
        final String title = ResManager.getInstance().getString(updateAvailable ? R.string.APP_UPDATE_NOW : R.string.APP_CONTACT_CUSTOMER);

        builder.setMessage(ResManager.getInstance().getString(R.string.not_support_source_title));
        builder.setTitle(ResManager.getInstance().getString(R.string.not_support_source_content));
        builder.setNeutralButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                builder.setLinkType(78);
                builder.setLinkValue(updateAvailable ? "upgrade" : "feedback");
                builder.setOperateMode("keyFinishAndStart");
                AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitPlay("notsupportsourceexit");
            }
        });

        // The dismiss listener is empty, so dismissing the dialog without cancelling it does not
        // exit playback.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        DialogPresenter dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        PlayBiReporter.reportErrorDialog("002-001-0020");
    }

    /**
     * 第一次启动要做的是
     * 1、启动播放数据请求
     * 2、发加载框通知
     */
    public void startPreload() {
        // Each of the three early returns covers a session that was already released or replaced,
        // so a late preload request does nothing.
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();

        if (info == null) {
            PlayUtil.logDebug("info has release, is starting a new task, ignore");
            return;
        }
        if (playerCore == null) {
            PlayUtil.logDebug("info has release, player is null, ignore");
            return;
        }
        app.player.model.PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            PlayUtil.logDebug("info has release, playerParams is null, ignore");
            return;
        }

        //发送预加载消息
        VodPreloadModel.PreloadInfo preloadInfo = new VodPreloadModel.PreloadInfo();
        preloadInfo.title = info.getTitle();
        VideoItem videoItem = params.getCurrentItem();
        if(videoItem != null) {
            preloadInfo.subtitle = videoItem.source;
        }
        preloadInfo.definition = "";
        Map<Integer, Object> args = new HashMap<>();
        args.put(0x02, preloadInfo);
        MsgCenter.getInstance().send(new PlayParamMsg(3, "preload", "vodpreload", args));

        PlayTips.showBrandLogo(true);

        // Starts playback through the action model as action 0, "doStartPlay", with no argument.
        actionHandler.dispatchAction(playerCore, 0, "doStartPlay", null);
    }

    /**
     * Clears presenters and releases actions but keeps both references, so this controller can
     * still be used afterwards, unlike after destroy.
     */
    public void releaseSubModules() {
        if (viewModule != null) viewModule.clear();
        if (actionHandler != null) actionHandler.releaseAll();
    }

    public void prepareStartPlay() {
        PlayUtil.logInfo("startInfo PlayerView " + (playerView != null ? "" + playerView.getVisibility() : " is null"));
        // A PlayerView that is present but not VISIBLE stops the start here. A null view still
        // continues.
        if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
            return;
        }
        dispatchAction(new ControllerExtraMsg(29, "playOptimizeInit"));

        app.player.model.PlayController playerParams = PlayInfoCenter.getPlayParams();
        // Flags the shared params as reset before the state queries below.
        if(playerParams != null) playerParams.isReset = true;

        boolean loadFromParent = false;
        // The preload view is shown when the player has no play rect yet or when state query 25
        // replies Boolean true. Any reply of another type counts as false.
        Object reply = MsgCenter.getInstance().dispatch(new PlayerStateMsg(25));
        if(reply instanceof Boolean && (Boolean)reply){
            loadFromParent = true;
        }
        if(!isPlayerReady() || loadFromParent) {
            if (viewModule != null) {
                viewModule.show("preload", null, null);
            }
        }

        // The play mode is copied only when query 30 replies with an Integer, so a null reply
        // leaves the previous mode in place.
        reply = MsgCenter.getInstance().dispatch(new PlayerStateMsg(30));
        if(reply instanceof Integer && playerParams != null){
            playerParams.playMode = (Integer)reply;
        }

        IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
        // For VOD, cycle, webcast and sport live requesters, the cover URL request drives the next
        // step, so the generic start message below is skipped.
        if (infoRequester instanceof DelegatingPlayInfoRequester) {
            // Only the delegate is inspected, so a requester that is not wrapped in
            // DelegatingPlayInfoRequester always receives the generic start message.
            IPlayInfoRequest requester = ((DelegatingPlayInfoRequester)infoRequester).getDelegate();
            if (requester instanceof VodPlayInfoRequester || requester instanceof CyclePlayInfoRequester
                    || requester instanceof WebCastPlayInfoRequester || requester instanceof SportLivePlayInfoRequester) {
                PlayInfoCenter.getManager().getCoverUrl();
                return;
            }
        }
        MsgCenter.getInstance().send(new ControllerMsg(1, 1));
    }

    @Override
    public void release() {
        // Delegates to destroy, so IPlayBase callers get the same teardown that is guarded by
        // isRelease.
        destroy();
    }

    /**
     * Prepares a session on a controller that is already built: it binds the play data to the
     * presenters, adds optional views, starts the timer, attaches the player callback, and
     * requests a wake lock and the speed list.
     */
    public void start(Context content, PlayerView view, PlayData data) {
        //创建mvp模块
        if (viewModule == null) {
            viewModule = new PresenterManager(content, view);
        }
        viewModule.setPlayData(data);

        app.player.model.PlayController params = PlayInfoCenter.getPlayParams();
        // The focus image is created only once per params and only if query 49 replies true. It is
        // added at index 0 and hidden until something shows it.
        if (params != null && params.focusImage == null) {
            Object reply = MsgCenter.getInstance().dispatch(new PlayerStateMsg(49));
            if (reply instanceof Boolean && (Boolean) reply) {
                FocusImageView iv = new FocusImageView(view.getContext());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.addView(iv, 0, lp);
                params.focusImage = iv;
                iv.setVisibility(View.GONE);
            }
        }

        Object reply = MsgCenter.getInstance().dispatch(new PlayerStateMsg(40));
        if(reply instanceof Boolean && (Boolean)reply){
            MsgCenter.getInstance().send(new ControllerMsg(8));
        }

        //启动计时器
        AlignedTimer.getInstance().startTimer();

        // The skip-title/trailer setting applies only when the data's play mode is 0, and null
        // data skips it.
        if(data!= null && data.getPlayMode() == 0) {
            playerCore.setSkipTitleTailEnabled(PlaySettings.isSkipTitleTrailer());
        }

        playerCore.setPlayerCallBack(new TimerMidAdapter());

        dispatchAction(new ControllerExtraMsg(28, "acquireWakeLock"));

        // Announces the play data as extra message 12 through MsgCenter instead of calling
        // dispatchAction directly.
        MsgCenter.getInstance().send(new ControllerExtraMsg(12, data));

        //创建播放倍速的数据
        dispatchAction(new ControllerExtraMsg(8, "doPlaySpeedList"));
    }

    /**
     * 播放器事件处理
     */
    @Override
    public Object onMsg(ControllerMsg msg) {
        // Subtype checks come before the id switch, so a subclass message never reaches the
        // switch, even when its id matches a case.
        if (msg instanceof PlayParamMsg) {
            return dispatchCommand((PlayParamMsg) msg);
        }else if(msg instanceof PlayerStateMsg){
            return dispatchPlayEvent((PlayerStateMsg)msg);
        }else if(msg instanceof ControllerExtraMsg){
            return dispatchAction((ControllerExtraMsg) msg);
        }

        switch (msg.getMsgId()) {
            case 0:
                startPreload();
                break;
            case 1: {
                app.player.model.PlayController params = PlayInfoCenter.getPlayParams();
                // An error raised while an ad is playing is dropped, and null is returned.
                if(params != null && params.adPlaying) break;

                //连续出错达到10次后直接按错误处理
                if (params != null && ++params.sourceIndex >= 10) {
                    params.sourceIndex = 0;
                    handlePlayerError(msg.getObj());
                    return true;
                }

                // Codes 9 and 12 send state 21 and go straight to generic handling, then break, so
                // the sender receives null rather than true.
                if(msg.getObj() instanceof Integer && ((Integer)msg.getObj() == 9 || (Integer)msg.getObj() == 12)){
                    MsgCenter.getInstance().send(new PlayerStateMsg(21));
                    handlePlayerError(msg.getObj());
                    break;
                }
                // Code 11 goes on to the action model only if query 42 replies Boolean true.
                // Otherwise it is handled like 9 and 12.
                if (msg.getObj() instanceof Integer && (Integer) msg.getObj() == 11) {
                    Object reply = MsgCenter.getInstance().dispatch(new PlayerStateMsg(42));
                    if (!(reply instanceof Boolean) || !(Boolean) reply) {
                        MsgCenter.getInstance().send(new PlayerStateMsg(21));
                        handlePlayerError(msg.getObj());
                        return true;
                    }
                }
                if (msg.getObj() instanceof Integer && (Integer) msg.getObj() == 12) {
                    Object reply = MsgCenter.getInstance().dispatch(new PlayerStateMsg(44));
                    if (!(reply instanceof Boolean) || !(Boolean) reply) {
                        MsgCenter.getInstance().send(new PlayerStateMsg(21));
                        handlePlayerError(msg.getObj());
                        return true;
                    }
                }
                // The remaining errors go to the "completePlayError" action. Generic handling runs
                // only when the reply is exactly Boolean false, so a null or true reply counts as
                // handled.
                Object handled = actionHandler.dispatchAction(playerCore, 17, "completePlayError", msg.getObj());
                if (handled instanceof Boolean && !(Boolean) handled) {
                    handlePlayerError(msg.getObj());
                }
                break;
            }
            case 3:
                sendProgressUpdate();
                break;
            case 4:
                sendSpeedUpdate();
                break;
            case 5:
                // The exit flag is read from arg1 and has to be a String.
                exitPlay((String) msg.getArg1());
                break;
            case 6:
                prepareStartPlay();
                // Returns true while the other simple ids fall through to null.
                return true;
            case 7:
                // The manager is told about the start whether or not a listener is set.
                PlayInfoCenter.getManager().onStartPlay();
                // The listener receives the play info, the playlist item at the current index
                // (null without a helper) and that index (0 without play data).
                if (eventListener != null) {
                    PlayData param = PlayInfoCenter.getPlayData();
                    int playIndex = 0;
                    PlayInfo2 item = null;
                    if (param != null)
                        playIndex = param.getPlayIndex();

                    IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                    if (playListHelper != null)
                        item = playListHelper.getItemData(playIndex);
                    eventListener.onStartPlay(PlayInfoCenter.getPlayInfo(), item, playIndex);
                }
                return true;
            case 8:
                if (viewModule != null) {
                    viewModule.stopOthersExcept((String) msg.getArg1());
                }
                return true;
            case 10:
                // Uses the same lookup as start-play, but reports that the play info is ready.
                if (eventListener != null) {
                    PlayData param = PlayInfoCenter.getPlayData();

                    int playIndex = 0;
                    PlayInfo2 item = null;
                    if (param != null)
                        playIndex = param.getPlayIndex();
                    IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                    if (playListHelper != null)
                        item = playListHelper.getItemData(playIndex);
                    eventListener.onPlayInfoReady(PlayInfoCenter.getPlayInfo(), item, playIndex);
                }
                return true;
            case 11:
                if (eventListener != null) {
                    PlayData param = PlayInfoCenter.getPlayData();
                    // Passes the sid instead of the play info. The sid stays "" when there is no
                    // play data.
                    String sid = "";
                    int playIndex = 0;
                    PlayInfo2 item = null;
                    if (param != null) {
                        playIndex = param.getPlayIndex();
                        sid = param.getSid();
                    }
                    IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                    if (playListHelper != null)
                        item = playListHelper.getItemData(playIndex);
                    eventListener.onPreparePlayInfo(sid, item, playIndex);
                }
                return true;
            case 12:
                // Forwards a tip click with the same info, item and index lookup.
                if (eventListener != null) {
                    PlayData param = PlayInfoCenter.getPlayData();
                    int playIndex = 0;
                    PlayInfo2 item = null;
                    if (param != null)
                        playIndex = param.getPlayIndex();
                    IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                    if(playListHelper != null)
                        item = playListHelper.getItemData(playIndex);
                    eventListener.onTipClick(PlayInfoCenter.getPlayInfo(), item, playIndex);
                }
                return true;
            default:
                break;
        }
        return null;
    }

    /**
     * 退出播放
     */
    private void exitPlay(String exitFlag) {
        PlayBiReporter.reportPlayExit(exitFlag);
        TempPlayRecordHelper.getInstance().saveTempPlayRecord();
        if("backexit".equals(exitFlag)) {
            //点返回键退出要保存历史记录
            IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
            if (infoRequester != null)
                infoRequester.savePlayRecord(true);
        }
        // 广告中退出不做任何处理
        app.player.model.PlayController params = PlayInfoCenter.getPlayParams();
        if (params != null && params.adPlaying) {
            return;
        }
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        if (info != null)
            PlayTimeUtil.getInstance().endProgramPlayTime(info.getContentType(), info.getSid(), "exit");

        // 页面需要关闭
        if(this.eventListener != null) {
            this.eventListener.exit(exitFlag);
        }
    }

    /**
     * Every state message updates play-time tracking for the current content type and sid. The
     * listener's reply then becomes the sender's reply, or null when there is no listener, which
     * callers such as prepareStartPlay treat as false.
     */
    private Object dispatchPlayEvent(PlayerStateMsg msg) {
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        if (info != null) {
            PlayTimeUtil.getInstance().onPlayerMessage(msg, info.getContentType(), info.getSid());
        }
        if (eventListener != null) {
            return eventListener.onPlayEvent(msg);
        }
        return null;
    }


    /**
     * 获取错误时，更新页面
     *
     * 把播放错误统一交给业务代码处理，通过页面的{@link IPlayerEventListener#handPlayerError(int)}
     * 来处理错误，这样比较灵活，每个业务可根据需求处理错误。
     *
     * 这儿没被业务处理的错误，做一些通用的错误处理
     * @param errorCodeObj
     */
    public void handlePlayerError(Object errorCodeObj) {
        // errorCodeObj has to be an Integer.
        int errorCode = (Integer) errorCodeObj;
        IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
        // Code 11 skips the info requester, so the requester cannot claim a source-not-supported
        // error.
        if (errorCode != 11) {
            if (infoRequester != null && infoRequester.handPlayerError(errorCode))
                return;
        }

        // A stored error string can turn the code into 4. For example, "x_201001004" becomes 4, so
        // the expired dialog is shown unless the listener handles code 4.
        Object errorObj = AppBootstrap.getStorageManager().getMemoryData("key_error_code");
        String errCode = "";
        if(errorObj instanceof String) {
            errCode = (String) errorObj;
            if(!TextUtils.isEmpty(errCode)) {
                if(errCode.contains("201001004") || errCode.contains("201003003")) {
                    errorCode = 4;
                }
            }
        }
        /**
         * 通用错误处理
         */
        final PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        if (info != null) {
            // Play time ends with "error" before the listener decides, so it is ended even when
            // the page handles the error.
            PlayTimeUtil.getInstance().endProgramPlayTime(info.getContentType(), info.getSid(), "error");
        }
        IPlayerEventListener listener = eventListener;
        // If the page handles the error, no dialog is shown, and in play mode 1 the loading tip is
        // shown again.
        if (listener != null && listener.handPlayerError(errorCode)) {
            PlayUtil.logPlayMessage("errorType:" + errorCode + " has hand by Page,return");
            PlayData param = PlayInfoCenter.getPlayData();
            if(param != null && param.getPlayMode() == 1){
                PlayTips.showLoadingTip(true);
            }
            return;
        }

        //显示错误提示
        if (errorCode == 9) {
            showNoCopyrightDialog();
        } else if (errorCode == 12) {
            showMultiLoginDialog();
        } else if (errorCode == 4) {
            //节目下线
            showExpiredDialog();
        } else if (errorCode == 5) {
            showVipDialog();
        } else if (errorCode == 2) {
            showNetErrorDialog();
        } else if (errorCode == 6) {
            showNotSupportDialog();
        } else if (errorCode == 11) {
            showNotSupportSourceDialog();
        } else {
            // Codes without a dedicated dialog end up here, and the text depends on the stored
            // error string.
            DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) context);
            String msg = "视频播放失败，请重新尝试。";
            String tips = "";
            // The fallback code depends on whether the play info has any play items, and it is
            // used only when no error string is stored.
            String code = (info != null && info.getPlayItems() != null && info.getPlayItems().size() > 0) ? "002-001-0003" : "002-001-0004";
            PlayUtil.logInfo("Show error dialog, errorCode=" + errCode);

            if(!TextUtils.isEmpty(errCode)) {
                // A token must match an entry in the list exactly, ignoring case, but the wording
                // is chosen by substring over the whole string. For example, "500_1300094"
                // matches, so the device-protection text is shown. "500" matches nothing, so its
                // code is appended and tips becomes "无法播放".
                String codes[] = errCode.split("_");
                boolean multiLogin = false;
                for (String s : codes) {
                    if (s.equalsIgnoreCase("1300080")
                            || s.equalsIgnoreCase("130005")
                            || s.equalsIgnoreCase("1300094")
                            || s.equalsIgnoreCase("201003009")
                            || s.equalsIgnoreCase("201004001")
                            || s.equalsIgnoreCase("101001004")
                            || s.equalsIgnoreCase("100000300")
                            || s.equalsIgnoreCase("111001004")) {
                        multiLogin = true;
                        break;
                    }
                }
                if (multiLogin) {
                    if (errCode.contains("1300094") ||
                            errCode.contains("201003009")) {
                        msg = "检测到您的账号多设备使用，已为您开启临时账号保护措施，请过段时间再试。";
                    } else if (errCode.contains("1300080") || errCode.contains("130005")
                            || errCode.contains("201004001")) {
                        msg = "抱歉，因版权原因无法观看此视频。";
                    } else {
                        msg = "网络无法连接，请检查网络设置后重试。";
                    }
                } else {
                    // The literal string "null" keeps the default message with no code appended.
                    if (!"null".equalsIgnoreCase(errCode))
                        msg = "视频播放失败，请重新尝试。错误码" + errCode;
                    tips = "无法播放";
                }
            }else{
                // With no stored string, the fallback code becomes the code reported to BI.
                errCode = code;
                tips = "无法播放";
            }
            builder.setMessage(tips);
            builder.setTitle(msg);
            builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitPlay("errorexit");
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    exitPlay("errorexit");
                }
            });
            DialogPresenter dialog = builder.create();
            dialog.setCancelable(true);
            dialog.show();
            // The stored string, or the fallback code, is reported after the dialog is shown.
            PlayBiReporter.reportErrorDialog(errCode);
        }
    }

    /**
     * 把播放器控制器所收到的命令，传递给相应的视图模块
     *
     * @param cmd
     */
    public Object dispatchCommand(PlayParamMsg cmd) {
        // Ids 0 to 7 map to presenter operations, with arg1 and arg2 cast to String. Id 6 returns
        // the isActive result, and a null viewModule or an unknown id returns null.
        if (viewModule == null) return null;
        switch (cmd.getMsgId()) {
            case 0:
                viewModule.show((String)cmd.getArg1(), (String)cmd.getArg2(), cmd.getObj());
                return true;
            case 1:
                viewModule.hide((String)cmd.getArg1(), (String)cmd.getArg2(), cmd.getObj());
                return true;
            case 2:
                viewModule.create((String)cmd.getArg1(), (String)cmd.getArg2(), cmd.getObj());
                return true;
            case 3:
                viewModule.reset((String)cmd.getArg1(), (String)cmd.getArg2(), cmd.getObj());
                return true;
            case 4:
                viewModule.remove((String)cmd.getArg1(), (String)cmd.getArg2(), cmd.getObj());
                return true;
            case 5:
                viewModule.setFullScreen((String)cmd.getArg1(), (String)cmd.getArg2(), cmd.getObj());
                return true;
            case 7:
                viewModule.update((String)cmd.getArg1(), (String)cmd.getArg2(), cmd.getObj());
                return true;
            case 6:
                return viewModule.isActive((String)cmd.getArg1(),  (String)cmd.getArg2());
        }

        return null;
    }

    /**
     * 接收视图模块扩展命令并进行执行
     *
     * @param msg
     */
    public Object dispatchAction(ControllerExtraMsg msg) {
        // Returns false when the message is null or the action model has been released, for
        // example after destroy.
        if(msg != null && actionHandler != null){
            return actionHandler.dispatchAction(playerCore, msg.getMsgId(), (String)msg.getArg1(),  msg.getObj());
        }
        return false;
    }

    public void setEventListener(IPlayerEventListener eventListener) {
        // The old listener is unregistered before it is replaced, and the new value is registered
        // even when it is null.
        if (this.eventListener != null) {
            //取消注册以前的时间监听器
            dispatchAction(new ControllerExtraMsg(16, "unRegistTimeListener", this.eventListener));
        }
        this.eventListener = eventListener;
        dispatchAction(new ControllerExtraMsg(16, "registTimeListener", eventListener));
    }

    /**
     * 销毁播放器以及所有依赖的资源
     *
     */
    public void destroy() {
        // Returns immediately if PlayInfoCenter already reports a release, so calls from release,
        // msgReceiver and elsewhere tear down only while the session is live.
        if (PlayInfoCenter.getInstance().isRelease) return;
        if(playerCore != null)
            playerCore.clearAdData();
        PlayData param = PlayInfoCenter.getPlayData();
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        // When jump type is 1 and the info is channel program info, the rank flag of the item at
        // programIndex is cleared. programIndex has to be inside the group's items, or the get
        // throws.
        if (param != null && param.getJumpType() == 1 && info instanceof ChannelProgramInfo) {
            ChannelProgramInfo newInfo = (ChannelProgramInfo) info;

            if (newInfo.currentGroup != null && !CollectionUtil.isEmpty(newInfo.currentGroup.items)) {
                newInfo.currentGroup.items.get(newInfo.programIndex).rank = false;
            }
        }

        PlayBiReporter.reportPlayDispatch("userexit");
        // Records are saved and ad data is cleared while presenters, actions and play info still
        // exist.
        TempPlayRecordHelper.getInstance().saveTempPlayRecord();
        dispatchAction(new ControllerExtraMsg(32, "clearADData"));

        app.player.model.PlayController params = PlayInfoCenter.getPlayParams();
        // If an ad is still playing, the pause, trailer and preview flags are reset.
        if (params != null && params.isAdPlaying()) {

            params.isPaused = false;
            params.isTrailer = false;
            params.isPreview = false;
        }
        PlayInfoManager manager = PlayInfoCenter.getManager();
        if (manager != null) {
            PlayUtil.logPlayData(PlayInfoCenter.getPlayData());
            manager.savePlayRecord(false);
        }

        if (viewModule != null) {
            viewModule.destroy();
            viewModule = null;
        }

        if (actionHandler != null) {
            actionHandler.releaseAll();
            actionHandler = null;
        }

        // The shared params are reset, and the container from the constructor is emptied and made
        // transparent so no old frame stays visible.
        if (params != null) {
            params.playerTag = "";
            params.resetState();
            if (params.container != null) {
                params.container.removeAllViews();
                params.container.setBackgroundColor(0x00000000);
            }
        }
        // Play time is ended with "finish" here, before PlayInfoCenter.release below, because it
        // still reads the play info.
        if (PlayInfoCenter.getPlayInfo() != null) {
            PlayTimeUtil.getInstance().endProgramPlayTime(PlayInfoCenter.getPlayInfo().getContentType(),
                    PlayInfoCenter.getPlayInfo().getSid(), "finish");
        }
        if (playerCore != null) {
            // The callback is detached before the core is released so the released core no longer
            // holds the TimerMidAdapter.
            playerCore.setPlayerCallBack((IPlayerCallBack) null);
            playerCore.release();
            playerCore = null;
        }
        AlignedTimer.getInstance().stopTimer();
        // The shared play state is released only after every step above that reads it.
        PlayInfoCenter.getInstance().release();
        StorageManager.getInstance().deleteSharedPreferenceData("key_play_record", 2);

        //清空播放公共参数
        BIActionManager.getInstance().clearExtraParams();

        BIActionManager.reset();
        // The outer control receiver is unregistered last, so an outer message with id 1 can still
        // reach destroy until this point.
        MainMsgCenter.getInstance().unregisterReceiver(MsgDefine.MsgType.msgOutPlayControll);
    }

    /**
     * 获取播放状态
     *
     * @param code
     * @return
     */
    public Object getPlayStatus(int code) {
        // Sent through MsgCenter rather than straight to the action model, so the reply comes from
        // the registered receiver, which here is onMsg routing it to dispatchAction.
        return MsgCenter.getInstance().dispatch(new ControllerExtraMsg(27, "getPlayStatus", code));
    }

    /**
     * 设置播放状态
     *
     * @param key
     * @param param
     */
    public void setPlayStatus(int key, Object param) {
        // The key and the parameter are packed under "playStatusKey" and "playStatusParam" and
        // handed directly to the action model as id 27.
        Map<String, Object> args = new HashMap<>();
        args.put("playStatusKey", key);
        args.put("playStatusParam", param);
        dispatchAction(new ControllerExtraMsg(27, "setPlayStatus", args));
    }

    /**
     * 把按键事件交给播放器处理
     *
     * @param event
     * @return
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go only to the player core's ad key handler, and after destroy they are never
        // consumed.
        if(playerCore != null){
            return playerCore.dispatchAdKeyEvent(event);
        }
        return false;
    }


    /**
     * 发送进度更新
     */
    private void sendProgressUpdate() {
        // Current position and duration come from the shared params, while the rounded position
        // and speed come from the core. All of it goes as "updateTime" with id 16, the same id
        // used for time-listener registration.
        app.player.model.PlayController controller = PlayInfoCenter.getPlayParams();
        if (playerCore != null && controller != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("current", controller.position);//当前播放时间
            data.put("currentRint", (long)playerCore.getCurrentPositionRounded());
            data.put("total", controller.duration);//视频时长
            data.put("speed", playerCore.getSpeed());
            dispatchAction(new ControllerExtraMsg(16, "updateTime", data));
        }
    }

    /**
     * 发送播放速度更新
     */
    private void sendSpeedUpdate() {
        // Sends only the speed, using the same "updateTime" action as the progress update.
        Map<String, Object> data = new HashMap<>();
        data.put("speed", playerCore.getSpeed());
        dispatchAction(new ControllerExtraMsg(16, "updateTime", data));
    }

    public boolean isPlayerReady() {
        // Ready means the core already has a play rect, and prepareStartPlay shows the preload
        // view until then.
        return playerCore.hasPlayRect();
    }

    public IPlayPresenter getPresenter(){
        // Returns the focused presenter, or null after destroy.
        return viewModule != null ? viewModule.getFocusedPresenter() : null;
    }
}
