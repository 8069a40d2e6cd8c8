package app.ad.home.creater;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.ad.home.controller.HomeAdDataManager;
import com.app.ad.home.view.HomeAdItemTitleView;
import com.app.ad.home.view.HomeAdItemView;
import com.app.ad.launcher.view.PosterAdProxyView;
import com.lib.baseView.rowview.templete.creater.IPosterCreater;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.daldadex.base.IRowItemView;

/**
 * Builds ad poster views for home rows, as ChannelAdPosterCreater does for channel rows; null for
 * any element that is no ad.
 */
public class HomeAdPosterCreater implements IPosterCreater {
    public HomeAdDataManager dataManager;

    public HomeAdPosterCreater(HomeAdDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public String type(RecommendContentInfo templateRecommendInfo, ElementInfo elementInfo) {
        return null;
    }

    @Override
    public IRowItemView<ElementInfo> createView(ViewGroup parent, ElementInfo itemData) {
        if (!"VIEW_TYPE_AD_REC".equals(itemData.getViewType())) {
            return null;
        }
        PosterAdProxyView adProxyView = new PosterAdProxyView(dataManager);
        if (TextUtils.isEmpty(itemData.getData().title)) {
            adProxyView.attachPosterView(new HomeAdItemView(parent.getContext(), dataManager));
        } else {
            adProxyView.attachPosterView(new HomeAdItemTitleView(parent.getContext(), dataManager));
        }
        return adProxyView;
    }
}
