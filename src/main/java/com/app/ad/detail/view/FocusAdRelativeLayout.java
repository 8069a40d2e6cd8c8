/*
 * Base layout for the detail-page ad views, holding the current ad, the data manager and the last
 * seen screen Y. It reports an exposure when layout puts the view's top between 0 and the screen
 * height, and on scroll events when the exposure checker approves the move from the last Y. The
 * data manager can block a report when its check on the ad's putting id returns true. Clicks on a
 * valid, jumpable ad report a click, update the current page entry's path fields and route to the
 * ad's content. Subclasses supply the ad data, focus view and children.
 */
package com.app.ad.detail.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.detail.controller.DetailAdDataManager;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.service.ServiceManager;

import app.ad.data.AdData;
import app.ad.data.AdRouter;
import ad.exposure.DetailAdReport;
import ad.exposure.ViewExposureChecker;
import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;
import ui.layout.util.DimensionUtil;

public class FocusAdRelativeLayout extends FocusRelativeLayout implements View.OnClickListener, IAdView {

    /**
     * Filled by the subclasses' setAdData and null until then. While it is null, exposure reports
     * stop early and clicks only log.
     */
    public AdData.AdExposureInfo mAdData;
    /**
     * Screen Y recorded at the last layout or scroll event. The exposure checker compares the next
     * scroll position against it.
     */
    public int mLastYPosition = 0;
    public DetailAdDataManager mDetailAdDataManager;

    public FocusAdRelativeLayout(Context context, DetailAdDataManager detailAdDataManager) {
        super(context);
        this.mDetailAdDataManager = detailAdDataManager;
    }

    @Override
    public void init() {

    }

    /**
     * Changes the shared current page entry so it carries the banner tab, the ad's position and,
     * when contentInfo exists, its link type and value. Without contentInfo, the link fields are
     * left as they were.
     */
    private void fixPathInfo() {
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams == null || mAdData == null){
            return;
        }
        exposureParams.pageTab = "banner";
        exposureParams.locationIndex = "" + mAdData.position;
        if(mAdData.contentInfo != null){
            exposureParams.linkType = "" +  mAdData.contentInfo.linkType;
            exposureParams.linkValue =  mAdData.contentInfo.linkValue;
        }
    }

    @Override
    public void setAdData(Object data) {

    }

    @Override
    public View getFocusView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Routing happens only when jumpStatus is 1 and contentInfo exists. A missing tracking object
        // skips only the click report, not the routing.
        if (mAdData != null && mAdData.contentInfo != null && mAdData.jumpStatus == 1) {
            if(mAdData.extraInfo != null && mAdData.monitorList !=null){
                DetailAdReport detailAdReport = new DetailAdReport();
                detailAdReport.reportClick(mAdData);
            }else{
                ServiceManager.getLogService().publish("MedusaAdSdk", " exposureShowCount break homeAdInfo is null");
            }
            fixPathInfo();
            // The page entry is updated before routing, so it already holds this ad's path when
            // the route is taken.
            AdRouter.routeToAdDetail(mAdData.contentInfo);
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk", " DetailAdMemberView onClick break mAdData is invalid");
        }
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {

        switch (event) {
            case SCROLLER:
                // A detached view has no screen position to check, so nothing is reported.
                if(getParent() == null) {
                    break;
                }

                int yPos = ViewExposureChecker.getScreenY(this);
                // The decision uses the previous Y, so it must be computed before mLastYPosition
                // is overwritten.
                boolean shouldReport = ViewExposureChecker.shouldReportExposure(this, mLastYPosition);

                mLastYPosition = yPos;

                if (yPos == 0 && !(this instanceof DetailAdTopBannerView)) {
                    // Example: at Y 0 with a height of 200, the stored Y becomes -201, a position
                    // fully above the screen, for the next scroll to compare against. The top
                    // banner is exempt and can report at Y 0.
                    mLastYPosition = yPos - getHeight() - 1;
                    break;
                }
                if(shouldReport){
                    exposureShowCount();
                }
                break;
            default:

                break;
        }
        // Always returns false, whatever the event.
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so repeated layouts inside the range each call
        // exposureShowCount. The data manager check is the only thing that stops repeated reports.
        mLastYPosition = ViewExposureChecker.getScreenY(this);
        if (mLastYPosition >= 0 && mLastYPosition <= DimensionUtil.screenHeight){
            ServiceManager.getLogService().publish("MedusaAdSdk", " exposureShowCount onLayout");
            exposureShowCount();
        }
    }

    /**
     * 上报展示数据
     */
    private void exposureShowCount() {
        if (mAdData == null || mAdData.extraInfo == null || mAdData.monitorList == null) {
            ServiceManager.getLogService().publish("MedusaAdSdk:", " exposureShowCount break homeAdInfo is null");
           return;
        }
        // With no data manager there is no such check, and every call reaches reportShow.
        if (mDetailAdDataManager != null && mDetailAdDataManager.checkExposureEvent(mAdData.extraInfo.adPuttingId)) {
            return;
        }

        DetailAdReport detailAdReport = new DetailAdReport();
        detailAdReport.reportShow(mAdData);
    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle lifeCircle) {

    }

    @Override
    public void release() {

    }


}
