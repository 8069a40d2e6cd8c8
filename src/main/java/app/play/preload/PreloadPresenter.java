/*
 * Base presenter for preload overlays: it registers under the "preload" group and reports a fixed
 * weight of 80. Resume and stop only delegate to the parent presenter.
 */
package app.play.preload;

import com.hm.playsdk.viewModule.base.IPlayView;

import app.player.presenter.PlayViewPresenter;

public abstract class PreloadPresenter<T extends IPlayView> extends PlayViewPresenter<T> {

    public PreloadPresenter(String tag) {
        super("preload", tag);
    }

    @Override
    public void onResume(Object data) {
        super.onResume(data);
    }

    @Override
    public void onStop(Object data) {
        super.onStop(data);
    }

    @Override
    public int getWeight() {
        return 80;
    }

}
