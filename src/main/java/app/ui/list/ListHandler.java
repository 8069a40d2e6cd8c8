/*
 * Base for list presenters: it passes list and a subclass name to the parent presenter, hides the
 * list tip after each reset, gives focus with no delay and reports weight 60.
 */
package app.ui.list;

import com.hm.playsdk.viewModule.list.AbstractPlayListView;

import app.play.view.PlayTips;
import app.player.presenter.PlayViewPresenter;

/**
 * 负责列表的逻辑管理
 */
public abstract class ListHandler<T extends AbstractPlayListView> extends PlayViewPresenter<T> {

    public ListHandler(String name) {
        super("list", name);
    }

    @Override
    public void onReset(Object params) {
        super.onReset(params);
        PlayTips.showList(false);
    }

    @Override
    public long getFocusDelay() {
        return 0;
    }

    @Override
    public int getWeight() {
        return 60;
    }
}
