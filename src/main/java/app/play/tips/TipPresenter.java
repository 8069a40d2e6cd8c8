/*
 * Base presenter for tip overlays: it registers under the "tips" group with weight 70 and never
 * asks for focus.
 */
package app.play.tips;

import com.hm.playsdk.viewModule.base.IPlayView;

import app.player.presenter.PlayViewPresenter;

public abstract class TipPresenter<T extends IPlayView> extends PlayViewPresenter<T> {

    public TipPresenter(String tag) {
        super("tips", tag);
    }

    @Override
    public int getWeight() {
        return 70;
    }

    @Override
    public boolean needFoucs() {
        return false;
    }

}
