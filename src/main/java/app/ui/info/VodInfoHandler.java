/*
 * Runs the on-demand playback info panel. It builds a VodPlayInfoView, fills it from
 * PlayInfoCenter with the title, clarity name, position and duration, and shows or hides it as the
 * player calls its lifecycle methods. needFoucs gates resuming, so a panel that may not take focus
 * is hidden unless a menu query answers true. Resume and stop also switch the loading and time
 * tips through PlayTips.
 */
package app.ui.info;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.viewModule.info.vod.VodPlayInfoView;
import com.lib.ad.util.AdAccess;

import app.play.info.model.PlayInfo2;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.PlayParamMsg;
import app.play.view.PlayTips;
import j.l.a.q.info.AbstractInfoPresenter;
import app.play.util.PlayUtil;

import java.util.Map;

/**
 * vod 播放信息
 */
public class VodInfoHandler extends AbstractInfoPresenter<VodPlayInfoView> {

    public VodInfoHandler() {
        super("vodinfo");
    }

    @Override
    public boolean needFoucs() {
        // Focus is refused while the menu or exit source is active or when no info requester
        // exists; otherwise only non-live content takes it.
        if (PlayUtil.isPlaySourceEnabled("menu")) {
            return false;
        }
        if (PlayUtil.isPlaySourceEnabled("exit")) {
            return false;
        }

        IPlayInfoRequest playInfoRequest = PlayInfoCenter.getInstance().infoRequester;
        if (playInfoRequest != null) {
            return !playInfoRequest.isLive();
        }
        return false;
    }

    @Override
    public void onCreate(Context context, RelativeLayout layout, int layerIndex) {
        // The view is built and titled before the parent onCreate runs; the title is skipped when
        // no play info exists yet.
        view = new VodPlayInfoView(context);
        if (PlayInfoCenter.getPlayInfo() != null) {
            view.setTitle(PlayInfoCenter.getPlayInfo().getTitle());
        }

        super.onCreate(context, layout, layerIndex);
    }

    @Override
    public void onFullScreen(boolean fullscreen, Rect rect) {
        PlayController playController = PlayInfoCenter.getPlayParams();
        // While an ad shows, the parent handling is skipped: the view only toggles its begin text
        // and is made visible when the status is 1 or 2.
        if (playController != null && playController.isAdShowing && view != null) {
            ((VodPlayInfoView) view).showToBeginText(fullscreen);
            if ((getStatus() == 1 || getStatus() == 2)) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else {
            super.onFullScreen(fullscreen, rect);
        }
    }

    @Override
    public void onReset(Object param) {
        super.onReset(param);

        // Clears the ad layer's pause action for the play params' pause view; skipped when there
        // are no play params.
        if (PlayInfoCenter.getPlayParams() != null) {
            AdAccess.ins().actionPlayPauseClear(PlayInfoCenter.getPlayParams().getPauseView());
        }
    }

    @Override
    public void onResume(Object params) {
        //不需要焦点时隐藏播放信息界面
        if (!needFoucs()) {
            Object result = MsgCenter.getInstance().dispatch(new PlayParamMsg(6, "menu", null));
            // Unless the menu query answers Boolean true, the info tip is hidden and resume ends
            // here, skipping the view refresh and the parent onResume.
            if (!(result instanceof Boolean && (boolean) result)) {
                PlayUtil.logError("current is not need focus , hide vod play info view");
                PlayTips.showInfo(false);
                return;
            }
        }

        PlayInfo2 playInfo2 = PlayInfoCenter.getPlayInfo();
        // The title is refreshed only after a reset.
        if (reset && view != null && playInfo2 != null) {
            view.setTitle(playInfo2.getTitle());
        }

        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (view != null && playParams != null) {
            view.setClarity(playParams.playName);
            view.setProgress(playParams.position, playParams.duration);
            if (params instanceof Integer) {
                view.setViewType((Integer) params);
            }
        }

        super.onResume(params);

        PlayTips.showLoading(Integer.valueOf(2));
        PlayTips.showTime(true, Integer.valueOf(2));
    }

    @Override
    public void onStop(Object param) {
        super.onStop(param);

        PlayTips.showLoading(Integer.valueOf(-2));
        PlayTips.showTime(false, Integer.valueOf(2));
    }

    @Override
    public void onUpdate(Object extra) {

        if (extra != null && extra instanceof Integer && view != null) {
            // Integer extras pick a thumbnail action: 0 releases, 1 updates, 2 switches to mini;
            // other values do nothing.
            int updateType = (int) extra;
            if (updateType == 0) {
                view.releasePlayThumbnailView();
            } else if (updateType == 1) {
                view.updatePlayThumbnailView();
            } else if (updateType == 2) {
                view.changeToMini();
            }
        }

        //seek
        if (extra != null && extra instanceof Map && view != null) {

            // Seek state travels in a Map under seek_data_key and is applied only when the value
            // is a SeekInfo.
            Map<String, Object> map = (Map<String, Object>) extra;
            if (map.containsKey("seek_data_key")) {
                Object seekParams = map.get("seek_data_key");
                if (seekParams instanceof PlayDefine.SeekInfo) {
                    PlayDefine.SeekInfo info = (PlayDefine.SeekInfo) seekParams;
                    view.startSeek(info.seekPosition, info.seeking, info.seekEnabled);
                }
            }
        }

    }
}
