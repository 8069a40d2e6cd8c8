/*
 * Image form of the pause ad: it inflates the pause layout, binds the image render view and hint
 * views, and loads resUrl as an image through the render view. When the image is ready it tells
 * the presenter the show has started, makes the view visible and sets adShowing. A load failure
 * goes to presenter.onLoadFailed, which reports it and closes the ad.
 */
package ad.pause.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.R;
import com.zalmefen.ad.widget.AdRenderView;
import com.youku.xadsdk.playerad.pause.PauseAdContract;

import androidx.annotation.NonNull;

/**
 * <p>暂停广告图像广告实现类</p>
 */

public class PauseAdImageView extends BasePauseAdView {

    public static final String TAG = "PauseAdImageView";

    public PauseAdImageView(@NonNull Context context, @NonNull ViewGroup container, @NonNull AdvInfo advInfo, @NonNull AdvItem item, @NonNull String resUrl, @NonNull PauseAdContract.Presenter presenter) {
        super(context, container, advInfo, item, resUrl, presenter);
    }

    @Override
    public void inflateViews() {
        // Inflated with no parent; the base show adds it to the container afterwards.
        adView = LayoutInflater.from(context).inflate(R.layout.xadsdk_layout_plugin_pause, null);
        renderView = adView.findViewById(R.id.ad_img);
        hintLayout = adView.findViewById(R.id.pause_ad_layout_hint);
        keyBackImage = adView.findViewById(R.id.media_img_key_back);
        hideText = adView.findViewById(R.id.txt_dec_hide);
        upImage = adView.findViewById(R.id.media_img_key_up);
        detailText = adView.findViewById(R.id.txt_dec_see_detail);
    }

    @Override
    public void loadContent() {
        prepareRender();
    }

    /**
     * 准备图像渲染
     */
    private void prepareRender() {
        renderView.prepareAsync(0, resUrl, "img", new AdRenderView.AdRenderListener() {
            @Override
            public void onFail(int errCode) {
                presenter.onLoadFailed(errCode);
            }

            @Override
            public void onPrepared(int videoDurationMs) {
                // The load is asynchronous, and release sets adView to null, so a callback that
                // arrives after the ad closed does not start a show.
                if (adView != null) {
                    presenter.onShowStart();
                    adView.setVisibility(View.VISIBLE);
                    adShowing = true;
                }
            }
        });
    }
}
