/*
 * Wraps a poster row item and forwards the row-view calls to it, while keeping the ad record that
 * matches the poster's current element. setData passes the element to the wrapped poster first.
 * When the controller is a LauncherAdDataManager, it then looks up the HomeAdInfo for that
 * element. setContentListener keeps the caller's listener but installs proxyListener on the
 * poster, so a click first sends CLICKED to the poster (when it is an IAdView) and then reaches
 * the caller. attachPosterView must run before the forwarding methods, because most of them
 * dereference posterView directly.
 */
package com.app.ad.launcher.view;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ad.data.AdData;
import com.app.ad.launcher.controller.LauncherAdDataManager;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

/**
 * Launcher Ad代理View，转发交互数据到广告View中
 */
public class PosterAdProxyView implements IProxyItemView<ElementInfo>,IAdView, IConverterPosterView {

    /**
     * Controller used by setData to map an element to its ad record; cleared by doRelease.
     */
    public IAdDataCtrl adDataCtrl;
    /**
     * Ad record for the current element, filled by setData or setAdData.
     */
    public AdData.HomeAdInfo adData;
    /**
     * Wrapped poster that receives nearly every call; set only by attachPosterView.
     */
    public IRowItemView<ElementInfo> posterView;
    /**
     * The row's own listener, reached through proxyListener after the ad handling.
     */
    public IRowItemListener contentListener;

    public PosterAdProxyView(IAdDataCtrl adDataCtrl) {
        this.adDataCtrl = adDataCtrl;
    }

    public void attachPosterView(IRowItemView<ElementInfo> posterView) {
        this.posterView = posterView;
        ServiceManager.getLogService().publish(TAG,"attachPosterView:"+posterView);
    }

    @Override
    public void doRelease() {
        // Releases the wrapped poster, then drops every reference; afterwards setData skips the ad
        // lookup because adDataCtrl is null.
        if (posterView != null) {
            posterView.doRelease();
        }
        contentListener = null;
        proxyListener = null;
        adData = null;
        adDataCtrl = null;
    }

    @Override
    public IConverter getConverter() {
        // Returns null when the wrapped poster does not support converters, including when none is
        // attached.
        if (posterView instanceof IConverterPosterView){
            return ((IConverterPosterView) posterView).getConverter();
        }
        return null;
    }

    @Override
    public IRowData getRowData() {
        return posterView.getRowData();
    }

    @Override
    public IRowItemView<ElementInfo> getRowItemView() {
        return posterView;
    }

    @Override
    public void onScrollState(int i) {
        posterView.onScrollState(i);
    }

    @Override
    public void recycleImg() {
        posterView.recycleImg();
    }

    @Override
    public void setConverter(IConverter iConverter) {
        // If the poster does not support converters, the converter is silently dropped.
        if (posterView instanceof IConverterPosterView) {
            ((IConverterPosterView) posterView).setConverter(iConverter);;
        }
    }

    @Override
    public void setImgRecyleTag(String tag) {
        posterView.setImgRecyleTag(tag);
    }

    @Override
    public String getImgRecyleTag() {
        return posterView.getImgRecyleTag();
    }

    @Override
    public ElementInfo getData() {
        // Logs each read of the element before delegating to the poster.
        ServiceManager.getLogService().publish(TAG,"getData");
        return posterView.getData();
    }

    @Override
    public void initPosition(Rect rect) {
        posterView.initPosition(rect);
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        // The poster gets the element before the ad lookup, so its display updates even when no ad
        // record is found.
        posterView.setData(elementInfo);
        // Only a LauncherAdDataManager controller is asked for a HomeAdInfo. With any other
        // controller, or after doRelease, adData keeps its previous value.
        if (adDataCtrl != null && adDataCtrl instanceof LauncherAdDataManager){
            adData = (AdData.HomeAdInfo) adDataCtrl.getApiDataBySdkData(elementInfo.getData());
        }
        ServiceManager.getLogService().publish(TAG,"setData:"+elementInfo.getData().imgUrl);
    }

    @Override
    public View getFocusView() {
        return posterView.getFocusView();
    }

    @Override
    public void init() {
    }

    @Override
    public void setAdData(Object adData) {
        ServiceManager.getLogService().publish(TAG,"setAdData:"+posterView);
        // A value that is not a HomeAdInfo leaves this.adData unchanged, but it is still forwarded
        // to the poster when the poster is an IAdView.
        if (adData instanceof AdData.HomeAdInfo){
            this.adData = (AdData.HomeAdInfo) adData;
        }
        if (posterView!=null && posterView instanceof IAdView){
            ((IAdView)posterView).setAdData(adData);
        }
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {
    }

    /**
     * The proxy handles no events itself and returns false; clicks reach the poster's ad handling
     * through proxyListener instead.
     */
    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent adInteractEvent) {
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
    public void release() {
    }

    private static final String TAG ="MedusaAdSdk--PosterAdProxyView";
    /**
     * Listener installed on the poster in place of the row's listener. It adds ad handling in
     * front of each forwarded callback.
     */
    public IRowItemListener proxyListener = new IRowItemListener() {
        @Override
        public void onClick(View view) {
            ServiceManager.getLogService().publish(TAG,"onClick");
            // The poster is told about the click before the row listener runs, so ad reporting
            // happens even if the row listener navigates away.
            if (posterView!=null && posterView instanceof IAdView){
                ((IAdView)posterView).onInteractEvent(AdDefine.AdInteractEvent.CLICKED);
            }
            if (contentListener!=null){
                contentListener.onClick(view);
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            ServiceManager.getLogService().publish(TAG,"onFocusChange:"+hasFocus);
            if (contentListener!=null){
                contentListener.onFocusChange(view,hasFocus);
            }
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // With no row listener, the key is reported as not handled.
            if (contentListener!=null){
                return contentListener.onKey(view,i,keyEvent);
            }
            return false;
        }
    };

    @Override
    public void setContentListener(IRowItemListener iRowItemListener, int i) {
        contentListener = iRowItemListener;
        // The poster receives proxyListener, not the caller's listener, and the int argument is
        // passed through unchanged.
        posterView.setContentListener(proxyListener,i);
        ServiceManager.getLogService().publish(TAG,"setContentListener");
    }

    @Override
    public View getView() {
        // The cast requires the attached poster to be a View; it returns null if none is attached.
        return (View) posterView;
    }

}
