/*
 * Show filter for the period when auto-next is off. In that state it holds back every presenter
 * except animated BasePlayPresenters, vodinfo while an ad is showing, and a fixed list of ids.
 * With auto-next on, every non-null presenter passes, while null presenters and missing params are
 * rejected.
 */
package j.l.a.q.filter;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;

import app.player.model.PlayController;
import play.message.PlayerStateMsg;
import app.player.presenter.BasePlayPresenter;
import app.player.msg.MsgCenter;
import app.play.util.PlayUtil;

import java.util.List;

public class ScaleShowFilter implements IPresentShowFilter {
    @Override
    public boolean handPresenter(IPlayPresenter presenter, List<IPlayPresenter> currents) {
        if(presenter == null){
            return true;
        }
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if(playParams == null){
            return true;
        }
        boolean isIgnorePresenter = false;
        // The player state message is dispatched on every call with auto-next off, before any
        // presenter check, even when the presenter is not vodpreload.
        if(!playParams.isAutoNext){
            // The player state query's Boolean result decides whether "vodpreload" may show.
            Object stateMsg = MsgCenter.getInstance().dispatch(new PlayerStateMsg(PlayerStateMsg.SCALE_NEED_ENTERVIEW));
            if(presenter instanceof BasePlayPresenter){
                BasePlayPresenter present = (BasePlayPresenter)presenter;
                if(present.isAnimated()){//需要replay,不过滤, return false ;
                    PlayUtil.logInfo("scalefilter ,need replay rect, not filt, return.");
                    return false;
                }
            }

            if(playParams.isAdShowing){//广告时，vodinfo不过滤
                if("vodinfo".equals(presenter.getId())){
                    return false;
                }
            }
            // Ids are compared as exact, case-sensitive strings, so "pluginloadTip" must match the
            // presenter's id spelling. vodpreload passes only when the dispatch result is a
            // Boolean true; a null or non-Boolean result filters it.
            if( "loading".equals(presenter.getId())
                    || "watermask".equals(presenter.getId())
                    || "exceptiontip".equals(presenter.getId())
                    || ("vodpreload".equals(presenter.getId()) && stateMsg instanceof Boolean  && (Boolean)stateMsg == true)
                    || "preadtip".equals(presenter.getId())
                    || "tvbpreadtip".equals(presenter.getId())
                    || "time".equals(presenter.getId())
                    || "pluginloadTip".equals(presenter.getId())
                    ){
                PlayUtil.logInfo("scalePage , not filt, return.");
                return false;
            }
            // Any presenter that reaches this point is filtered.
            isIgnorePresenter = true;
        }
        return isIgnorePresenter;
    }

    @Override
    public void release() {

    }
}
