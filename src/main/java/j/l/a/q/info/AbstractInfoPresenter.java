/*
 * Base presenter for the small-window info layer, grouped under "info" with weight 20. Resume only
 * delegates, and stop hides the ad pause view taken from the current play params after the base
 * stop.
 */
package j.l.a.q.info;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.lib.ad.util.AdAccess;

import app.player.model.PlayController;
import app.player.presenter.PlayViewPresenter;

/**
 * @function: 小屏播放info
 */
public abstract class AbstractInfoPresenter<T extends IPlayView> extends PlayViewPresenter<T> {

    public AbstractInfoPresenter(String name) {
        super("info", name);
    }

    @Override
    public int getWeight() {
        return 20;
    }

    @Override
    public void onResume(Object arg) {
        super.onResume(arg);
    }

    @Override
    public void onStop(Object arg) {
        super.onStop(arg);
        PlayController params = PlayInfoCenter.getPlayParams();
        AdAccess.ins().actionPlayPauseHide(params.getPauseView());
    }
}
