/*
 * Show filter that only acts while the play params are in reset. During reset it filters every
 * presenter except a fixed set of types: preload, loading, exception, time, list, ad tip, cycle,
 * live, exit, watermark, buy-member and brand-logo presenters. Outside reset, or with no play
 * params, every presenter passes, and a null presenter is always rejected.
 */
package j.l.a.q.filter;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;

import app.player.model.PlayController;
import j.l.a.q.exit.AbstractExitPresenter;
import app.ui.list.ListHandler;
import live.list.LiveListPresenter;
import app.play.preload.PreloadPresenter;
import app.play.tips.ad.PreAdTipPresenter;
import app.play.tips.ad.TvbPreAdTipPresenter;
import app.play.tips.ad.YoukuPreAdTipPresenter;
import app.play.sdk.view.tips.logo.BrandLogoTipPresenter;
import app.tips.buymember.BuyMemberTip;
import app.tips.cycleguide.CycleGuideTip;
import app.tips.cycleinfo.CycleInfoTip;
import app.tips.exception.ExceptionTip;
import app.tips.liveinfo.LiveInfoTip;
import app.tips.loading.LoadingTip;
import app.play.view.tips.watermask.WaterMaskPresenter;
import app.play.view.tips.time.TimePresenter;
import app.play.sdk.view.tips.pluginload.PluginLoadTipPresenter;

import java.util.List;

public class RestrictedPresenterShowFilter implements IPresentShowFilter {

    @Override
    public boolean handPresenter(IPlayPresenter presenter, List<IPlayPresenter> currents) {
        if(presenter == null){
            return true;
        }
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams == null) {
            return false;
        }
        // isReset is read once and combined with seventeen negated type checks; any single match
        // makes the result false.
        boolean isReset = playParams.isReset;
        // Example: during reset a TvExitPresenter matches AbstractExitPresenter and gets false, so
        // it shows, while any type not listed here gets true and is held back. Subclasses of a
        // listed type pass as well, because these are instanceof checks. To let another presenter
        // show during reset, its type has to be added to this chain.
        boolean res = isReset
                && !(presenter instanceof PreloadPresenter)
                && !(presenter instanceof LoadingTip)
                && !(presenter instanceof ExceptionTip)
                && !(presenter instanceof TimePresenter)
                && !(presenter instanceof ListHandler)
                && !(presenter instanceof PreAdTipPresenter)
                && !(presenter instanceof CycleGuideTip)
                && !(presenter instanceof CycleInfoTip)
                && !(presenter instanceof TvbPreAdTipPresenter)
                && !(presenter instanceof YoukuPreAdTipPresenter)
                && !(presenter instanceof PluginLoadTipPresenter)
                && !(presenter instanceof LiveInfoTip)
                && !(presenter instanceof LiveListPresenter)
                && !(presenter instanceof AbstractExitPresenter)
                && !(presenter instanceof WaterMaskPresenter)
                && !(presenter instanceof BuyMemberTip)
                && !(presenter instanceof BrandLogoTipPresenter) ;
        return res;

    }

    @Override
    public void release() {

    }
}
