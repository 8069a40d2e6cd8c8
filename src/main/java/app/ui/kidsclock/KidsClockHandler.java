/*
 * Passes kidsclock and the caller-given event type to its parent presenter and reports a fixed
 * weight of 100.
 */
package app.ui.kidsclock;

import com.hm.playsdk.viewModule.base.IPlayView;

import app.player.presenter.PlayViewPresenter;

public class KidsClockHandler<T extends IPlayView> extends PlayViewPresenter<T> {

    public KidsClockHandler(String eventType) {
        super("kidsclock", eventType);
    }

    @Override
    public int getWeight() {
        return 100;
    }

}
