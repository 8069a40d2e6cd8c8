/*
 * Show filter that holds back the loading tip while an ad is playing; a null presenter is also
 * rejected, and every other presenter passes.
 */
package j.l.a.q.filter;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;

import app.tips.loading.LoadingTip;
import app.play.util.PlayUtil;

import java.util.List;

public class AdPlayingShowFilter implements IPresentShowFilter {

    @Override
    public boolean handPresenter(IPlayPresenter presenter, List<IPlayPresenter> currents) {
        if(presenter == null){
            return true;
        }
        // The ad state is read before the type check, so play params must be set whenever a
        // non-null presenter arrives.
        boolean isBusy = PlayInfoCenter.getPlayParams().isAdPlaying();
        if(isBusy && presenter instanceof LoadingTip){
            PlayUtil.logInfo("ad filter , is playing ad,ignore loading show event");
            return true;
        }
        return false;
    }

    @Override
    public void release() {

    }
}
