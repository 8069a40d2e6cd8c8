/*
 * Show filter where returning true holds a presenter back. It holds back PlayToSeePresenter only
 * while one of the current presenters is a VodInfoHandler with status 1.
 */
package j.l.a.q.filter;

import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;

import app.ui.info.VodInfoHandler;
import app.play.view.tips.playtosee.PlayToSeePresenter;

import java.util.List;

/**
 * Blocks PlayToSeePresenter while a VodInfoHandler is shown.
 */
public class ActivePresenterShowFilter implements IPresentShowFilter {

    @Override
    public boolean handPresenter(IPlayPresenter presenter, List<IPlayPresenter> currents) {
        // Null input is not filtered.
        if (presenter == null || currents == null) {
            return false;
        }
        if (presenter instanceof PlayToSeePresenter) {
            for(IPlayPresenter current : currents){
                if(current instanceof VodInfoHandler){
                    // Only status 1 counts; a VodInfoHandler in any other status lets the
                    // presenter through.
                    if(current.getStatus() == 1){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void release() {

    }

}
