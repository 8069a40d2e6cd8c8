/*
 * Base class for banner ad views. It holds the context, listener and ad data passed in at
 * construction, lets clear drop them, and leaves bindAd to subclasses. The manager calls bindAd
 * right after construction.
 */
package ad.sdk.banner.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.banner.interfaces.IBannerAdListener;

public abstract class BaseNovelBannerAdView {
    public static final String TAG = "BaseNovelBannerAdView";

    public Context context;
    public IBannerAdListener listener;
    public AdvInfo advInfo;
    public AdvItem advItem;

    public BaseNovelBannerAdView(@NonNull Context context,
                                 @NonNull IBannerAdListener listener,
                                 @NonNull AdvInfo advInfo,
                                 @NonNull AdvItem advItem) {
        this.context = context;
        this.listener = listener;
        this.advInfo = advInfo;
        this.advItem = advItem;
    }

    /**
     * After clear, every field here is null, so a subclass must not use them afterwards.
     */
    public void clear() {
        context = null;
        listener = null;
        advInfo = null;
        advItem = null;
    }

    public abstract void bindAd(String showId, String vid, int adType);
}
