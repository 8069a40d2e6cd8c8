/*
 * Connects BasePlayPresenter to an IPlayView: show and hide call the view's onShow and onHide,
 * focus goes to its default focus view, and destroy releases it.
 */
package app.player.presenter;

import android.view.View;

import com.hm.playsdk.viewModule.base.IPlayView;

public abstract class PlayViewPresenter<T extends IPlayView> extends BasePlayPresenter<T> {
    public PlayViewPresenter(String groupId, String presenterId) {
        super(groupId, presenterId);
    }

    @Override
    public View getFocusView() {
        return view == null ? null : view.getDefaultFocueView();
    }

    @Override
    public void hide() {
        if (view != null) {
            view.onHide();
        }
    }

    @Override
    public void show() {
        if (view != null) {
            view.onShow();
        }
    }

    @Override
    public void onDestory() {
        // The view is released before super.onDestory, because the super call sets view to null.
        if (view != null) {
            view.release();
        }
        super.onDestory();
    }
}
