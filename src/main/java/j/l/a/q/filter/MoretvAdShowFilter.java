/*
 * Show filter that blocks any IMoretvAdPresenter while the current play params report live
 * content; other presenters, null input and missing params all pass.
 */
package j.l.a.q.filter;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;
import com.hm.playsdk.viewModule.tips.ad.IMoretvAdPresenter;

import app.player.model.PlayController;

import java.util.List;

public class MoretvAdShowFilter implements IPresentShowFilter {
    @Override
    public boolean handPresenter(IPlayPresenter presenter, List<IPlayPresenter> currents) {
        // A null presenter or a null list returns false here, so it passes rather than being
        // filtered.
        if (presenter == null || currents == null || !(presenter instanceof IMoretvAdPresenter)) {
            return false;
        }

        PlayController params = PlayInfoCenter.getPlayParams();

        if (params != null && params.isCurrentLive()) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {

    }
}
