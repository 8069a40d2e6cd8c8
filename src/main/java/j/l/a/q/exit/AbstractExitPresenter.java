/*
 * Base presenter for the small-window exit layer. Every subclass is registered in the "exit" group
 * under its own name. The class ties the layer's lifecycle to the ad exit view held by the current
 * play params: resume shows that view, stop hides it and reset clears it, each after the
 * superclass call.
 */
package j.l.a.q.exit;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.exit.AbstractExitView;
import com.lib.ad.util.AdAccess;

import app.player.model.PlayController;
import app.play.view.PlayTips;
import app.player.presenter.PlayViewPresenter;
import app.play.util.PlayUtil;

/**
 * @function: 小屏退出基类
 */
public abstract class AbstractExitPresenter<T extends AbstractExitView> extends PlayViewPresenter<T> {

    /**
     * Subclasses pass their own name, such as "exitmovie", while the group stays "exit".
     */
    public AbstractExitPresenter(String name) {
        super("exit", name);
    }

    @Override
    public void onReset(Object arg) {
        super.onReset(arg);
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            AdAccess.ins().actionPlayExitClear(params.getExitView());
        }
    }
    @Override
    public void onStop(Object arg) {
        super.onStop(arg);
        PlayTips.showLoading(-4);
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            AdAccess.ins().actionPlayExitHide(params.getExitView());
        }
    }
    @Override
    public int getWeight() {
        return 75;
    }
    @Override
    public void onResume(Object arg) {
        // When the "list" play source is enabled, resume returns before the superclass, the
        // loading tip or the ad show runs, so nothing in the layer is shown.
        if(PlayUtil.isPlaySourceEnabled("list")){
            return;
        }
        super.onResume(arg);
        PlayTips.showLoading(4);
        AdAccess.ins().actionPlayExitShow(PlayInfoCenter.getPlayParams().getExitView());
    }
    @Override
    public long getFocusDelay() {
        return 1;
    }
}
