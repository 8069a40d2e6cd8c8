/*
 * Shows the launcher navigation-bar ad button backed by the manager's top-banner item, so
 * transformApiDataToSdkData must run first for it to have data. It reports a show each time it is
 * attached, and it swaps the item's text images for the ad's own. It wraps the content listener so
 * that a click reports the click and routes to the ad content, while focus and key events pass
 * through to the original listener.
 */
package com.app.ad.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.launcher.controller.LauncherAdDataManager;
import app.ad.data.AdData;
import app.ad.data.AdRouter;
import ad.exposure.LauncherAdReport;
import app.common2.CommonUtil;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.navi.NaviButtonView;
import com.lib.data.table.TableItemInfo;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;

/**
 * 启动页面导航栏的广告按钮
 */
public class AdNaviButtonView extends NaviButtonView implements IAdView {

    /**
     * Only the context-and-manager constructor sets this; the AttributeSet constructors leave it
     * null.
     */
    public LauncherAdDataManager mAdDataManager;

    public AdNaviButtonView(Context context, LauncherAdDataManager adDataManager) {
        super(context);

        mAdDataManager = adDataManager;
    }

    public AdNaviButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdNaviButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdDataManager != null) {
            // A show is reported on every attach; unlike the poster view, this path does not go
            // through checkExposureEvent.
            AdData.HomeAdInfo homeAdInfo = mAdDataManager.getTopBannerAdInfo();
            if (null!=homeAdInfo) {
                LauncherAdReport adReport = new LauncherAdReport();
                adReport.reportShow(homeAdInfo);
            }
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void setContentListener(IContentListener contentListener) {

        // The outer listener receives focus and key events, but not clicks.
        super.setContentListener(new IContentListener() {

            @Override
            public void onClick(View view) {
                // Clicks do nothing unless both the top-banner item and its content info are
                // present.
                AdData.AdExposureInfo adExposureInfo = mAdDataManager.getTopBannerAdInfo();
                if (null != adExposureInfo && null != adExposureInfo.contentInfo) {
                    // 点击上报
                    LauncherAdReport adReport = new LauncherAdReport();
                    adReport.reportClick(adExposureInfo);

                    // The route is built from the ad's content info and started with the
                    // application context.
                    BasicRouterInfo.Builder builder = AdRouter.createRouterInfoBuilder(adExposureInfo.contentInfo);
                    AppRouterUtil.routerTo(CommonUtil.getAppContext(), builder.build());
                }
            }

            @Override
            public void onFocusChange(View view, boolean focus) {
                if (null != contentListener) {
                    contentListener.onFocusChange(view, focus);
                }
            }

            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (null != contentListener) {
                    return contentListener.onKey(view, i, keyEvent);
                }
                // With no listener, key events are not consumed.
                return false;
            }

        });
    }

    @Override
    public void setData(INaviItemInfo iInfo, int position) {

        try {
            if (iInfo instanceof TableItemInfo) {
                // A clone is changed, so the original item keeps its own text image URLs.
                TableItemInfo newInfo = (TableItemInfo) ((TableItemInfo) iInfo).clone();

                AdData.HomeAdInfo homeAdInfo = mAdDataManager.getTopBannerAdInfo();
                if (null != homeAdInfo) {
                    newInfo.textDefaultUrl = homeAdInfo.textDefaultUrl;
                    newInfo.textFocusUrl = homeAdInfo.textFocusUrl;
                }

                // Only TableItemInfo data reaches the base view; other types leave the button
                // unbound.
                super.setData(newInfo, position);
            }
        } catch (Exception e) {
            String message = "setData exception:" + e.getMessage();
        }

        String message = "setData" + iInfo.getDefaultUrl();
    }

    @Override
    public void setAdData(Object adData) {

    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle event) {

    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        return false;
    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public View getFocusView() {
        return null;
    }
}
