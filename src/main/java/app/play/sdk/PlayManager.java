/*
 * Gives a PlayerView one entry point to its PlayController. attach records the context and view;
 * play reconciles the new PlayData with the shared state in PlayInfoCenter, builds the controller
 * on first use and starts it; release destroys the controller so the next play builds a new one.
 * The remaining methods forward to the controller and fall back to no-op, null or false while
 * there is none. attach must run before play, because play reads playerView.
 */
package app.play.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.lib.util.CollectionUtil;

import app.player.core.controller.main.PlayController;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelProgramInfo;
import app.live.play.PlayInfoManager;
import app.player.msg.MsgCenter;
import play.message.PlayParamMsg;
import app.playback.TempPlayRecordHelper;
import app.play.util.PlayUtil;

/**
 * 对常用接口进行统一的入口
 */
public class PlayManager {
    public Context context;
    public PlayerView playerView;
    /**
     * Null until the first play after construction or release. While it is null, every forwarding
     * method below does nothing or returns its default.
     */
    public PlayController player;
    /**
     * Kept here as well as on the controller, because play hands it to whatever controller exists
     * on every call, including one created later.
     */
    public IPlayerEventListener eventListener;

    /**
     * The view's hashCode is used as the current play view id; play checks it again before it
     * builds a controller.
     */
    public void attach(Context context, PlayerView playerView) {
        this.context = context;
        //设置当前播放view
        this.playerView = playerView;
        //保存当前播放界面id
        PlayInfoCenter.setCurrentPlayView(playerView.hashCode());
    }

    public boolean isPlaying() {
        return player != null && player.isPlayerReady();
    }

    //控制器内容可能已被销毁
    public void stop() {
        // Unlike release, the controller object is kept, so a later play reuses it instead of
        // building a new one.
        if (this.player != null) {
            this.player.releaseSubModules();
        }
    }

    public void setEventListener(IPlayerEventListener listener) {
        this.eventListener = listener;
        if (player != null) {
            player.setEventListener(listener);
        }
    }

    /**
     * data may be null: the comparison and list-helper steps are then skipped, but the controller
     * is still started with null.
     */
    public void play(final PlayData data) {
        initPlayParams(data);
    }

    public void release() {
        if (this.player != null) {
            this.player.destroy();
            // Clearing the field makes the next play build a new controller and reset the shared
            // info manager.
            this.player = null;
        }
    }

    public Object getProperty(int property) {
        if (this.player != null) {
            return this.player.getPlayStatus(property);
        }
        return null;
    }

    public void setProperty(int property, Object value) {
        if (this.player != null) {
            this.player.setPlayStatus(property, value);
        }
    }

    public void notifyFocusChange(boolean hasFocus, int num) {
        if (eventListener != null) {
            eventListener.onFocusChange(hasFocus, num);
        }
    }

    public void showNoticeTip(String tip, boolean flag) {
        // A null or empty tip sends the message with first argument 1, any other tip with 0; the
        // tip and flag are the payload in both cases.
        boolean isHide = TextUtils.isEmpty(tip);
        MsgCenter.getInstance().send(new PlayParamMsg(isHide ? 1 : 0, "tips", "noticetip", new Object[]{tip, flag}));
    }

    //PlayerView处理button事件
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player != null) {
            return player.dispatchKeyEvent(event);
        }
        return false;
    }

    public IPlayPresenter getPresenter() {
        if (player != null) {
            return player.getPresenter();
        }
        return null;
    }

    /**
     * curPlayData is read before any setPlayData call here, so all comparisons below are against
     * the previous playback.
     */
    private void initPlayParams(PlayData data) {
        PlayUtil.logDebug("PlayManager initPlayParams playData:" + data);
        app.player.model.PlayController playParams = PlayInfoCenter.getPlayParams();
        //对应PlayData的数据
        PlayData curPlayData = PlayInfoCenter.getPlayData();

        // For jump type 1 with a channel program as the current info, the item at programIndex in
        // the current group has its rank flag cleared.
        if (curPlayData != null && 1 == curPlayData.getJumpType()) {
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo instanceof ChannelProgramInfo) {
                ChannelProgramInfo info = (ChannelProgramInfo) playInfo;
                if (info.currentGroup != null && !CollectionUtil.isEmpty(info.currentGroup.items)) {
                    info.currentGroup.items.get(info.programIndex).rank = false;
                }
            }
        }
        //播放序号改变且换了视频时,更新当前数据的播放序号
        if (playParams != null && !playParams.isError && (curPlayData != null && data != null && curPlayData.getPlayIndex() != data.getPlayIndex())
                && ((!TextUtils.isEmpty(curPlayData.getVid()) && !TextUtils.isEmpty(data.getVid()) && !TextUtils.equals(curPlayData.getVid(), data.getVid()))
                || (!TextUtils.isEmpty(curPlayData.getSid()) && !TextUtils.isEmpty(data.getSid()) && !TextUtils.equals(curPlayData.getSid(), data.getSid())))) {
            // Example: previous index 2 with vid A, new index 3 with vid B, and no error on
            // playParams, so the previous data's index is updated. A new index with the same vid
            // and sid, or with empty ids on either side, does not trigger it.
            PlayUtil.updatePlayIndex(curPlayData);
        }
        if (playParams != null) {
            // The source index restarts at 0 on every play call.
            playParams.sourceIndex = 0;
        }

        if (player == null) {
            // If another view has taken the current play view id since attach, this view takes it
            // back before the controller is built.
            if (PlayInfoCenter.mCurrentPlayerId != playerView.hashCode()) {
                PlayInfoCenter.setCurrentPlayView(playerView.hashCode());
            }
            // The info manager and the release flag are reset only when a controller is created,
            // and the new data is stored before the constructor runs.
            PlayInfoCenter.getInstance().infoManager = new PlayInfoManager();//播放信息清空了
            PlayInfoCenter.getInstance().isRelease = false;
            PlayInfoCenter.getManager().setPlayData(data);
            player = new PlayController(context, playerView, data);
        }
        player.setEventListener(eventListener);
        TempPlayRecordHelper.getInstance().saveTempPlayRecord();

        // needRegistListHelper suppresses registration for this one call only, because it is
        // cleared right after in both cases.
        if (data != null && !PlayInfoCenter.getInstance().needRegistListHelper) {
            PlayInfoCenter.registPlayListHelper(data.getPlayListHelper(), false);
        }
        PlayInfoCenter.getInstance().needRegistListHelper = false;
        if (curPlayData != null && data != null) {
            PlayUtil.logDebug("PlayManager initPlayParams curPlayData:" + curPlayData);
            // PlayInfoCenter takes the new data when the vid or sid differs (both non-empty), when
            // the play mode changed, or for jump type 6, which also drops the current playlist
            // helper.
            boolean isUpdate = false;
            if ((!TextUtils.isEmpty(curPlayData.getVid()) && !TextUtils.isEmpty(data.getVid()) && !TextUtils.equals(curPlayData.getVid(), data.getVid()))
                    || (!TextUtils.isEmpty(curPlayData.getSid()) && !TextUtils.isEmpty(data.getSid()) && !TextUtils.equals(curPlayData.getSid(), data.getSid()))) {
                isUpdate = true;
            }
            if (data.getPlayMode() != curPlayData.getPlayMode()) {
                isUpdate = true;
            }
            if (6 == data.getJumpType()) {
                PlayInfoCenter.getInstance().playListHelper = null;
                isUpdate = true;
            }
            if (isUpdate) {
                PlayInfoCenter.getManager().setPlayData(data);
            }
        }
        player.start(context, playerView, data);
        // Read after start, so it reflects what registration, jump type 6 and start left in
        // PlayInfoCenter; a null helper gets nothing.
        IPlayListHelper helper = PlayInfoCenter.getInstance().playListHelper;
        if (helper != null) {
            helper.setData(data);
        }
    }

}
