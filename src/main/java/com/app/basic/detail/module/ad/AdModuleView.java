/*
 * Shows the detail page's home ad as one row module. setData takes the first ad item of a row,
 * asks the ad manager for a detail-home-ad operation, builds its ad view once, registers it with
 * the shared DetailDataManager and attaches it as the only child. The ad view is kept in mAdView
 * across calls, so a later setData only re-attaches it when it has lost its parent. Focus restore
 * hands the ad's focus view to DetailDataManager. The preview lengths center the module within a
 * 1920 by 1080 design screen.
 */
package com.app.basic.detail.module.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.basic.detail.module.BaseDetailModuleView;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.util.CollectionUtil;

import app.detail.data.DetailItemData;
import app.detail.data.DetailRowItemData;
import app.detail.data.DetailRowData;
import app.detail.cache.DetailDataManager;
import app.detail.stat.DetailStatistics;
import app.daldadex.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class AdModuleView extends BaseDetailModuleView<DetailRowData, DetailItemData> implements IItemFocusPositionListener {
    /**
     * Created by the first setData that gets a view from the ad operation, then reused. It stays
     * null if no view could be built, so the next setData tries again.
     */
    public IAdView mAdView;

    public AdModuleView(Context context) {
        super(context);
    }

    /**
     * Attached to the ad's focus view. Each time focus leaves the ad, an area exposure for
     * "detail_home_ad" is reported.
     */
    public View.OnFocusChangeListener mFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                DetailStatistics.reportAreaExpose("detail_home_ad", "", "");
            }
        }
    };

    @Override
    public void setData(DetailRowData detailRowData, RowViewFactory<DetailRowData, DetailItemData> rowViewFactory) {
        if (CollectionUtil.isEmpty(detailRowData.adItems)) {
            return;
        }
        List<DetailRowItemData> adDataList = detailRowData.adItems;
        // Only the first ad item is used. Its position info decides which ad is built, and a
        // missing one leaves the module empty.
        DetailRowItemData itemData = adDataList.get(0);
        AdDefine.AdTypePositionInfo positionInfo = itemData.adPosition;
        if (positionInfo == null) {
            return;
        }
        if (null == mAdView) {
            IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(getContext(), AdDefine.AdType.DETAIL_HOME_AD);
            mAdView = adOperation.createAdViewByAdInfo(positionInfo);
            if (null == mAdView) {
                return;
            }
            // Clears earlier children so the ad view is the single child, and registers it with
            // DetailDataManager before adding it.
            removeAllViews();
            DetailDataManager.getInstance().addAdView(mAdView);
            addView((View) mAdView);
            View focusView = mAdView.getFocusView();
            focusView.setOnFocusChangeListener(mFocusListener);
        } else {//考虑第二次setData清理的情况吧
            // A null parent means the view was detached since the last call. It is re-registered
            // and re-added without creating a new ad and without attaching the focus listener
            // again.
            if (((View) mAdView).getParent() == null) {
                removeAllViews();
                DetailDataManager.getInstance().addAdView(mAdView);
                addView((View) mAdView);
            }
        }
    }

    public int getRealWidth() {
        return getWidth();
    }

    @Override
    public void onFocusStore(Bundle args) {

    }

    @Override
    public void onFocusRestore(Bundle args) {
        if (mAdView != null) {
            DetailDataManager.getInstance().setFocusedView(mAdView.getFocusView());
        }
    }

    @Override
    public String getFocusMemoryTag() {
        return "detail_banner_ad";
    }

    @Override
    public int getPreviewTopLength() {
        // Half of the space left above and below this view on the scaled 1080 design height. For
        // example, if designToScreen(1080) gives 1080 and the view is 400 tall, both this and the
        // bottom length are 340.
        return (DimensionUtil.designToScreen(1080) - getHeight()) / 2;
    }

    @Override
    public int getPreviewRightLength() {
        // The same centering across the scaled 1920 design width: a 1600-wide view gives (1920 -
        // 1600) / 2 = 160 when no scaling applies.
        return (DimensionUtil.designToScreen(1920) - getRealWidth()) / 2;
    }

    @Override
    public int getPreviewLeftLength() {
        return (DimensionUtil.designToScreen(1920) - getRealWidth()) / 2;
    }

    @Override
    public int getPreviewBottomLength() {
        return (DimensionUtil.designToScreen(1080) - getHeight()) / 2;
    }
}
