/*
 * Plugs ad posters into the row-view template system. type returns an element's view type only
 * when the LauncherAdOperation marks it as an ad. createView handles only types prefixed with
 * "ad_poster_": it wraps the poster built by createPosterView in a PosterAdProxyView. The
 * constructor writes the data manager into a static field that every proxy view and
 * AdExposureUtil's duplicate check read, so the most recently built creator's manager is the one
 * used.
 */
package advertise;

import android.view.ViewGroup;

import com.app.ad.launcher.controller.LauncherAdDataManager;
import com.app.ad.launcher.controller.LauncherAdOperation;
import com.app.ad.launcher.view.PosterAdProxyView;
import com.app.ad.launcher.view.userPortrait.AdAccountcenterPosterView;
import com.app.ad.launcher.view.userPortrait.AdInterestRecommendPosterView;
import com.app.ad.launcher.view.userPortrait.AdKidsRecentPosterView;
import com.app.ad.launcher.view.userPortrait.AdPosterView;
import com.app.ad.launcher.view.userPortrait.AdRecentPosterView;
import com.app.ad.launcher.view.userPortrait.AdShortVideoMultiProxyView;
import com.app.ad.launcher.view.userPortrait.AdShortVideoProxyView;
import com.app.ad.launcher.view.userPortrait.AdTagPosterView;
import com.app.ad.launcher.view.userPortrait.AdTitleCenterPosterView;
import com.app.ad.launcher.view.userPortrait.AdTitlePosterView;
import com.app.ad.launcher.view.userPortrait.AdTitleUnderProxyView;
import com.lib.baseView.rowview.templete.creater.IPosterCreater;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.base.IRowItemView;

public class AdPosterCreater implements IPosterCreater
{
    public static final String TYPE_AD_POSTER_PRE = "ad_poster_";
    /**
     * Static and replaced by each constructor call; it stays null until one has run.
     */
    public static LauncherAdDataManager dataManager = null;
    private LauncherAdOperation operation = null;

    public AdPosterCreater(LauncherAdOperation opreation, LauncherAdDataManager data)
    {
        operation = opreation;
        dataManager = data;
    }

    @Override
    public String type(RecommendContentInfo info, ElementInfo data)
    {
        // A null type means this creator does not handle the element.
        String viewType = null;
        if(operation != null && operation.isAdInfo(data))
        {
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdPosterCreater", "type isAdInfo:"+data.getData().imgUrl);
            viewType = data.getViewType();
        }
        
        return viewType;
    }

    @Override
    public IRowItemView<ElementInfo> createView(ViewGroup parent, ElementInfo data)
    {
        IRowItemView<ElementInfo> view = null;
        // View types without the ad prefix give a null view.
        if(data.getViewType() != null && data.getViewType().startsWith(TYPE_AD_POSTER_PRE))
        {
            // For example, "ad_poster_R_title" leaves "R_title" for createPosterView.
            String viewType = data.getViewType().substring(TYPE_AD_POSTER_PRE.length());
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdPosterCreater","createView:"+viewType);
            PosterAdProxyView posterAdProxyView = new PosterAdProxyView(dataManager);
            IRowItemView<ElementInfo> realView = createPosterView(parent, viewType);
            posterAdProxyView.attachPosterView(realView);
            view = posterAdProxyView;
        }
        return view;
    }

    /**
     * Reads a type string made of an optional "R_" prefix for a round poster, then a kind,
     * optionally followed by a comma and an inner type used by wrapper kinds.
     */
    public static IRowItemView<ElementInfo> createPosterView(ViewGroup parent, String viewType)
    {
        String typeStr;
        boolean roundPoster = false;
        if (viewType == null)
        {
            viewType = "default";
        }

        // For example, "R_shortVideo,tag" sets roundPoster, kind "shortVideo" and inner type
        // "tag".
        if (viewType.startsWith("R_"))
        {
            viewType = viewType.substring(2);
            roundPoster = true;
        }

        String realType = viewType;
        if (realType != null && realType.contains(","))
        {
            // Only the first two comma-separated parts are used.
            String[] strArray = realType.split(",");
            realType = strArray[0];
            typeStr = strArray[1];
        } else
        {
            // With no comma, wrapper kinds build a default poster inside.
            typeStr = "default";
        }

        IRowItemView view = null;

        if ("title".equals(realType))
        {
            view = new AdTitlePosterView(parent.getContext());
        } else if ("tag".equals(realType))
        {
            view = new AdTagPosterView(parent.getContext());
        }
        else if ("default".equals(realType))
        {
            view = new AdPosterView(parent.getContext());
        }
        // 广告不支持gif
        else if ("gif".equals(realType))
        {
            view = new AdPosterView(parent.getContext());
        } else if ("carousel".equals(realType))
        {
            view = new AdPosterView(parent.getContext());
        } else if ("layer".equals(realType))
        {
            view = new AdPosterView(parent.getContext());
        } else if ("interestRecommend".equals(realType))
        {
            view = new AdInterestRecommendPosterView(parent.getContext());
        } else if ("recentlyWatched".equals(realType))
        {
            view = new AdRecentPosterView(parent.getContext());
        } else if ("recentlyWatchedKids".equals(realType))
        {
            view = new AdKidsRecentPosterView(parent.getContext());
        } else if ("accountcenter".equals(realType))
        {
            view = new AdAccountcenterPosterView(parent.getContext());
        }
        else if ("shortVideo".equals(realType))
        {
            // Wrapper kinds call this method again on the inner type, which can carry its own "R_"
            // prefix or be another wrapper.
            AdShortVideoProxyView shortVideoProxyView = new AdShortVideoProxyView(parent.getContext());
            IRowItemView<ElementInfo> realView = createPosterView(parent, typeStr);
            shortVideoProxyView.attachPosterView(realView);
            view = shortVideoProxyView;
        }
        else if ("shortVideoMulti".equals(realType))
        {
            AdShortVideoMultiProxyView shortVideoMultiProxyView = new AdShortVideoMultiProxyView(parent.getContext());
            IRowItemView<ElementInfo> realView = createPosterView(parent, typeStr);
            shortVideoMultiProxyView.attachPosterView(realView);
            view = shortVideoMultiProxyView;
        }
        else if ("titleUnder".equals(realType)){
            AdTitleUnderProxyView proxyView = new AdTitleUnderProxyView(parent.getContext());
            IRowItemView<ElementInfo> realView = createPosterView(parent, typeStr);
            proxyView.attachPosterView(realView);
            view = (IRowItemView) proxyView;
        }else if ("titleCenter".equals(realType)){
            view = new AdTitleCenterPosterView(parent.getContext());
        }
        else
        {
            // Unknown kinds fall back to the plain ad poster.
            view = new AdPosterView(parent.getContext());
        }

        // The round flag is applied only when the returned view is a PosterView; an inner view's
        // roundness comes from its own type string.
        if (view instanceof PosterView)
        {
            PosterView posterView = (PosterView) view;
            posterView.setCircle(roundPoster);
        }
        return view;
    }
}
