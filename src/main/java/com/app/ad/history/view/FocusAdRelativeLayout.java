/*
 * Base layout for ad views that tracks exposure and click reporting for one ad. Exposure is
 * reported at most once per instance. onLayout reports when the view's screen Y lies within the
 * screen, and SCROLLER events report when ViewExposureChecker approves given the previous Y. Valid
 * clicks report a click, write banner path info into the current BI page entry and route to the ad
 * detail. The reporter is chosen from mAdType: HISTORY_PAGE_AD and SEARCH_PAGE_AD each have one,
 * and other types report nothing.
 */
package com.app.ad.history.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.history.controller.HistoryAdDataManager;
import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdRouter;
import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.service.ServiceManager;
import ad.exposure.HistoryAdReport;
import ad.exposure.SearchAdReport;
import ad.exposure.ViewExposureChecker;

import ui.layout.util.DimensionUtil;

public abstract class FocusAdRelativeLayout extends FocusRelativeLayout implements IAdView, View.OnClickListener {
    /**
     * Set by the subclass's setAdData. While it is null, exposure and click handling only log.
     */
    public AdData.AdExposureInfo mAdData;
    public AdDefine.AdType mAdType;
    public HistoryAdDataManager mDetailAdDataManager;
    /**
     * Screen Y from the last layout or scroll check, used as the baseline for the next scroll
     * check.
     */
    public int mLastYPosition = 0;
    public boolean mHasExposureFlag = false;

    public FocusAdRelativeLayout(Context context, HistoryAdDataManager adDataManager) {
        super(context);
        mDetailAdDataManager = adDataManager;
    }

    /**
     * Mutates the shared current page entry in place and does nothing when no entry or ad data
     * exists.
     */
    private void fixPathInfo() {
        ExposureParams pageInfo = BiLogHelper.getInstance().getCurrentPageEntry();
        if (pageInfo != null) {
            if (mAdData != null) {
                pageInfo.accessArea = "banner";
                // Numbers become strings by concatenation, so position 2 is stored as "2".
                pageInfo.locationIndex = mAdData.position + "";
                if (mAdData.contentInfo != null) {
                    pageInfo.linkType = mAdData.contentInfo.linkType + "";
                    pageInfo.linkValue = mAdData.contentInfo.linkValue;
                }
            }
        }
    }

    private void exposureShowCount() {
        if (mHasExposureFlag) {
            ServiceManager.getLogService().publish("MedusaAdSdk", " exposureShowCount break for having exposure");
            return;
        }
        // The flag is set before the data check, so even a call that finds invalid data blocks
        // every later exposure report.
        mHasExposureFlag = true;
        // All three of ad data, extraInfo and monitorList must be present before a reporter is
        // built.
        if (mAdData != null && mAdData.extraInfo != null && mAdData.monitorList != null) {
            AdExposureReporter reporter = null;
            switch (mAdType) {
                case HISTORY_PAGE_AD:
                    reporter = new HistoryAdReport();
                    break;
                case SEARCH_PAGE_AD:
                    reporter = new SearchAdReport();
                    break;
                default:
                    break;
            }
            if (reporter != null) {
                reporter.reportShow(mAdData);
            }
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk:", " exposureShowCount break homeAdInfo is null");
        }
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle page) {

    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent adInteractEvent) {
        switch (adInteractEvent) {
            case SCROLLER:
                if (getParent() != null) {
                    // Y is read before the check, which compares against the previous position and
                    // only then overwrites it.
                    int y = ViewExposureChecker.getScreenY(this);
                    if (ViewExposureChecker.shouldReportExposure(this, mLastYPosition)) {
                        exposureShowCount();
                    }
                    mLastYPosition = y;
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only jumpStatus 1 with content info leads to a click report and navigation. Anything
        // else just logs.
        if (mAdData != null && mAdData.contentInfo != null && mAdData.jumpStatus == 1) {
            if (mAdData != null && mAdData.extraInfo != null && mAdData.monitorList != null) {
                AdExposureReporter reporter = null;
                switch (mAdType) {
                    case HISTORY_PAGE_AD:
                        reporter = new HistoryAdReport();
                        break;
                    case SEARCH_PAGE_AD:
                        reporter = new SearchAdReport();
                        break;
                    default:
                        break;
                }
                if (reporter != null) {
                    reporter.reportClick(mAdData);
                }
            } else {
                // Navigation still proceeds when monitoring data is missing. Only the click report
                // is skipped.
                ServiceManager.getLogService().publish("MedusaAdSdk", " exposureShowCount break monitorInfo is invalid");
            }
            // Path info is written before routing so the page entry holds this banner's data when
            // routing happens.
            fixPathInfo();
            AdRouter.routeToAdDetail(mAdData.contentInfo);
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk", " exposureShowCount onClick break mAdData is invalid");
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int y = ViewExposureChecker.getScreenY(this);
        mLastYPosition = y;
        // The range includes both edges. With screenHeight 1080, a Y of 900 or 1080 reports, while
        // -5 or 1200 does not.
        if (y >= 0 && y <= DimensionUtil.screenHeight) {
            ServiceManager.getLogService().publish("MedusaAdSdk", " exposureShowCount onLayout");
            exposureShowCount();
        }
    }

    public abstract AdDefine.AdType getAdType();

    /**
     * The remaining IAdView methods are empty defaults returning null or doing nothing. Subclasses
     * override only the ones they need.
     */
    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public View getFocusView() {
        return null;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setAdData(Object object) {
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
    }
}
