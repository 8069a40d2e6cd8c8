/*
 * Shows a tag ad over playback and reports playback progress to the ad library. It registers
 * itself for play-time callbacks in the constructor and unregisters in onDestory, so each instance
 * must be destroyed to stop receiving time updates. onCreate wraps the tag view from the play
 * parameters in a full-size RelativeLayout. Reset and time updates both fetch the tag view again
 * from the play parameters instead of using the wrapper.
 */
package app.play.tips.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hm.playsdk.base.IPlayerTimeListener;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.ad.IMoretvAdPresenter;
import com.lib.ad.util.AdAccess;

import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import app.player.msg.MsgCenter;
import app.player.presenter.BasePlayPresenter;

public class TagAdTipPresenter extends BasePlayPresenter<View> implements IPlayerTimeListener, IMoretvAdPresenter {

    public TagAdTipPresenter() {
        super("tips", "tagadtip");
        animated = true;
        // Registration happens at construction, before onCreate, so onPlayTimeChanged can fire
        // while view is still null; that method does not touch view.
        MsgCenter.getInstance().send(new ControllerExtraMsg(16, "registTimeListener", this));
    }

    @Override
    public void onCreate(Context context, RelativeLayout layout, int weight) {
        // A full-size wrapper is created on every onCreate, and the shared tag view is moved into
        // it after being removed from any previous parent.
        view = new RelativeLayout(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View tagView = PlayInfoCenter.getPlayParams().getTagView();
        if (tagView != null) {
            if (tagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
        }
        if (tagView != null) {
            ((RelativeLayout) view).addView(tagView);
        }
        super.onCreate(context, layout, weight);
    }

    @Override
    public void onReset(Object data) {
        super.onReset(data);
        AdAccess.ins().actionPlayTagClear(PlayInfoCenter.getPlayParams().getTagView());
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // removeAllViews detaches the shared tag view from the wrapper, so a later onCreate can
        // add it to a new wrapper.
        MsgCenter.getInstance().send(new ControllerExtraMsg(16, "unRegistTimeListener", this));
        if (view != null) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public boolean needFoucs() {
        return false;
    }

    @Override
    public View getFocusView() {
        return null;
    }

    /**
     * Weight 0, compared with 100 for the pre-roll presenters and 70 for TipPresenter.
     */
    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void onPlayTimeChanged(long curPosition, long totalPosition, long totalBuffered) {
        PlayController playController = PlayInfoCenter.getPlayParams();
        // Progress is reported only for non-live playback, and curPosition is narrowed from long
        // to int with a plain cast.
        if (playController != null && !playController.isCurrentLive()) {
            AdAccess.ins().actionPlayTagProgress(playController.getTagView(), (int) curPosition);
        }
    }

    @Override
    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

}
