/*
 * Banner view subclass that keeps the ad item a second time as nativeAdItem. Its bindAd does
 * nothing, so binding produces no listener callback.
 */
package ad.sdk.banner.view;

import android.content.Context;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.banner.interfaces.IBannerAdListener;

public class NovelBannerAdView extends BaseNovelBannerAdView {

    public static final String TAG = "NovelBannerAdNativeView";
    /**
     * Holds the same item as advItem, but clear does not reset it, so it still refers to the item
     * afterwards.
     */
    public AdvItem nativeAdItem;

    public NovelBannerAdView(Context context, IBannerAdListener listener, AdvInfo advInfo, AdvItem advItem) {
        super(context, listener, advInfo, advItem);
        this.nativeAdItem = advItem;
    }

    @Override
    public void bindAd(String showid, String vid, int adType) {
    }
}
