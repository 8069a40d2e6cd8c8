/*
 * Show filter for list presenters. Carousel and live lists always pass. Any other ListHandler is
 * held back unless the play list helper exists and holds more than limit items. Non-list
 * presenters pass, and null is rejected.
 */
package j.l.a.q.filter;

import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;

import app.ui.list.ListHandler;
import app.ui.list.carousel.CarouselListHandler;
import live.list.LiveListPresenter;
import app.play.util.PlayUtil;

import java.util.List;

public class ListCountShowFilter implements IPresentShowFilter {

    /**
     * Public threshold, 0 by default; with 0, a list needs at least one item to be shown.
     */
    public int limit = 0;

    @Override
    public boolean handPresenter(IPlayPresenter presenter, List<IPlayPresenter> currents) {
        if(presenter == null){
            return true;
        }
        if(presenter instanceof ListHandler){//列表类显示条件
            if (presenter instanceof CarouselListHandler) {
                return false;
            }
            if (presenter instanceof LiveListPresenter) {
                return false;
            }
            IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
            if(playListHelper == null){
                PlayUtil.logError("has no listHelper");
                return true;
            }
            // Equal counts are filtered too: with limit 2, a list of 2 is blocked and a list of 3
            // is shown.
            if(playListHelper.getTotleCount() <= limit){
                PlayUtil.logError("has listHelper but totalCount is littler than limit");
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {

    }
}
