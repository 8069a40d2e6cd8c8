/*
 * Builds the row view for channel advertising posters in a recommendation row. createView only
 * handles elements whose view type marks them as an ad recommendation. For those elements it wraps
 * a concrete poster view in a PosterAdProxyView. It picks the titled or untitled poster view from
 * the element's data, and passes the shared ChannelAdDataManager to both the proxy and the poster
 * view.
 */
package app.ad.channel.poster;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.ad.channel.controller.ChannelAdDataManager;
import com.app.ad.channel.controller.ChannelAdOperation;
import com.app.ad.channel.view.ChannelAdItemTitleView;
import com.app.ad.channel.view.ChannelAdItemView;
import com.app.ad.launcher.view.PosterAdProxyView;
import com.lib.baseView.rowview.templete.creater.IPosterCreater;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.base.IRowItemView;

public class ChannelAdPosterCreater implements IPosterCreater {
    public static final String AD_POSTER_PREFIX = "ad_poster_";

    /**
     * Stored from the constructor and never read by the shown methods; only dataManager is passed
     * on to the views.
     */
    public ChannelAdOperation operation;
    public ChannelAdDataManager dataManager;

    public ChannelAdPosterCreater(ChannelAdOperation operation, ChannelAdDataManager dataManager) {
        this.operation = operation;
        this.dataManager = dataManager;
    }

    @Override
    public String type(RecommendContentInfo templateRecommendInfo, ElementInfo elementInfo) {
        return null;
    }

    @Override
    public IRowItemView<ElementInfo> createView(ViewGroup parent, ElementInfo itemData) {
        // The literal is on the left of equals, so the null check before it is not needed to avoid
        // an exception. Any other view type, including null, gets a null view.
        if (itemData.getViewType() != null && "VIEW_TYPE_AD_REC".equals(itemData.getViewType())) {
            ServiceManager.getLogService().publish("MedusaAdSdk--ChannelAdPosterCreater", "createView:" + itemData.getData().imgUrl);
            PosterAdProxyView adProxyView = new PosterAdProxyView(dataManager);
            // A null or empty title picks ChannelAdItemView. For example, title "" gives the
            // untitled view, and title "Sale" gives ChannelAdItemTitleView.
            if (TextUtils.isEmpty(itemData.getData().title)) {
                adProxyView.attachPosterView(new ChannelAdItemView(parent.getContext(), dataManager));
            } else {
                adProxyView.attachPosterView(new ChannelAdItemTitleView(parent.getContext(), dataManager));
            }
            return adProxyView;
        } else {
            return null;
        }
    }
}
