/*
 * Supplies launcher ad poster views. type() returns an item's own view type only when the
 * operation reports it as ad info. createView() turns any view type starting with "ad_poster_"
 * into a PosterAdProxyView that wraps an inner poster built by createPosterView. The data manager
 * sits in a static field, so all instances, and AdQrCodeHelper.reportExposure, share whichever
 * manager the last constructor received. createPosterView reads the subtype as an optional "R_"
 * circle marker, then a head type, then after a comma the type of the view that a proxy kind
 * wraps.
 */
package app.ad.poster.creater;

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

public class LauncherAdPosterCreater implements IPosterCreater {
    /**
     * 广告海报 viewType 的前缀
     */
    public static final String TYPE_AD_POSTER_PRE = "ad_poster_";

    public LauncherAdOperation mOperation;
    /**
     * Static, so each new creator replaces the manager that every existing proxy and helper reads
     * afterwards.
     */
    public static LauncherAdDataManager sDataManager;

    public LauncherAdPosterCreater(LauncherAdOperation operation, LauncherAdDataManager manager) {
        mOperation = operation;
        sDataManager = manager;
    }

    @Override
    public IRowItemView<ElementInfo> createView(ViewGroup parent, ElementInfo item) {
        // A null view type, or one without the prefix, yields null from this creator.
        if (item.getViewType() != null && item.getViewType().startsWith(TYPE_AD_POSTER_PRE)) {
            // For example, "ad_poster_R_title" gives the subtype "R_title".
            String subType = item.getViewType().substring(TYPE_AD_POSTER_PRE.length());
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdPosterCreater", "createView:" + subType);
            PosterAdProxyView adProxyPoster = new PosterAdProxyView(sDataManager);
            IRowItemView<ElementInfo> posterView = createPosterView(parent, subType);
            adProxyPoster.attachPosterView(posterView);
            return adProxyPoster;
        }
        return null;
    }

    @Override
    public String type(RecommendContentInfo recommendContentInfo, ElementInfo item) {
        // A null operation means no item is treated as an ad here.
        if (mOperation != null && mOperation.isAdInfo(item)) {
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdPosterCreater", "type isAdInfo:" + item.getData().imgUrl);
            return item.getViewType();
        }
        return null;
    }

    /**
     * 根据类型创建海报view，"R_" 前缀表示圆形，","后为内层海报的类型
     */
    public static IRowItemView<ElementInfo> createPosterView(ViewGroup parent, String type) {
        // A null subtype builds a plain AdPosterView.
        if (type == null) {
            type = "default";
        }
        boolean isCircle = false;
        // The "R_" marker is removed before parsing, so "R_shortVideo,title" continues as
        // "shortVideo,title" with isCircle set.
        if (type.startsWith("R_")) {
            type = type.substring(2);
            isCircle = true;
        }
        IRowItemView<ElementInfo> posterView;
        String bottomType = null;
        if (type != null && type.contains(",")) {
            // The limit of -1 keeps empty trailing parts, so "shortVideo," gives an empty
            // bottomType, which falls to the final else and becomes an AdPosterView. Parts after
            // the second one are ignored.
            String[] type_split = type.split(",", -1);
            type = type_split[0];
            bottomType = type_split[1];
        } else {
            // Without a comma, a proxy head type wraps a default poster.
            bottomType = "default";
        }

        if ("title".equals(type)) {
            posterView = new AdTitlePosterView(parent.getContext());
        } else if ("tag".equals(type)) {
            posterView = new AdTagPosterView(parent.getContext());
        } else if ("default".equals(type)) {
            posterView = new AdPosterView(parent.getContext());
        } else if ("gif".equals(type)) {
            posterView = new AdPosterView(parent.getContext());
        } else if ("carousel".equals(type)) {
            posterView = new AdPosterView(parent.getContext());
        } else if ("layer".equals(type)) {
            posterView = new AdPosterView(parent.getContext());
        } else if ("interestRecommend".equals(type)) {
            posterView = new AdInterestRecommendPosterView(parent.getContext());
        } else if ("recentlyWatched".equals(type)) {
            posterView = new AdRecentPosterView(parent.getContext());
        } else if ("recentlyWatchedKids".equals(type)) {
            posterView = new AdKidsRecentPosterView(parent.getContext());
        } else if ("accountcenter".equals(type)) {
            posterView = new AdAccountcenterPosterView(parent.getContext());
        } else if ("shortVideo".equals(type)) {
            AdShortVideoProxyView adProxyPoster = new AdShortVideoProxyView(parent.getContext());
            posterView = adProxyPoster;
            // The recursion parses bottomType, so "shortVideo,R_title" gives a short-video proxy
            // around a circular title poster. bottomType never contains a comma, so a nested proxy
            // can only wrap a default poster, and nesting stops two levels down.
            adProxyPoster.attachPosterView(createPosterView(parent, bottomType));
        } else if ("shortVideoMulti".equals(type)) {
            AdShortVideoMultiProxyView adProxyPoster = new AdShortVideoMultiProxyView(parent.getContext());
            posterView = adProxyPoster;
            adProxyPoster.attachPosterView(createPosterView(parent, bottomType));
        } else if ("titleUnder".equals(type)) {
            AdTitleUnderProxyView adProxyPoster = new AdTitleUnderProxyView(parent.getContext());
            posterView = adProxyPoster;
            adProxyPoster.attachPosterView(createPosterView(parent, bottomType));

        } else if ("titleCenter".equals(type)) {
            posterView = new AdTitleCenterPosterView(parent.getContext());
        } else {
            posterView = new AdPosterView(parent.getContext());
        }
        // The circle flag reaches a view only if that view is a PosterView. An inner view gets its
        // own flag from an "R_" at the start of bottomType.
        if (posterView instanceof PosterView) {
            ((PosterView) posterView).setCircle(isCircle);
        }
        return posterView;
    }
}
