/*
 * Parses a page's table content from inputParams and stores it in HomeDataManager. The slot is
 * chosen by requestType, tabIndex, the navigation level of naviCard, and whether selectedNaviCard
 * points at the same page. outputs() returns naviCard so the caller can tell which page was
 * handled. doTask() returns true on every path, including non-200 responses, empty tables and
 * exceptions, so its result never reports failure.
 */
package app.home.task;

import android.text.TextUtils;

import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeTableInfos;
import com.lib.data.table.TableDataHelp;
import com.lib.util.CollectionUtil;

import app.base.RequestTask;
import app.cardlink.CardLinkUtil;
import app.common2.PreferenceStore;
import app.home.data.HomeDataManager;
import app.home.init.HomeLogger;
import app.home.theme.HomeThemeManager;

import org.json.JSONObject;

public class HomePageContentTask extends RequestTask {

    public static final String TAG = "HomePageContentTask";

    public final HomeNaviCardInfo naviCard;
    public final int tabIndex;
    public final int requestType;
    public final HomeNaviCardInfo selectedNaviCard;

    public HomePageContentTask(HomeNaviCardInfo naviCard, HomeNaviCardInfo selectedNaviCard, int tabIndex, int requestType) {
        this.naviCard = naviCard;
        this.selectedNaviCard = selectedNaviCard;
        this.tabIndex = tabIndex;
        this.requestType = requestType;
    }

    @Override
    public boolean doTask() {
        try {
            // naviCard must be non-null; otherwise the exception is caught here and only logged.
            String pageCode = naviCard.pageCode;
            int pageType = naviCard.pageType;
            int index = naviCard.index;
            HomeLogger.log(TAG, "doTask pageCode = " + pageCode
                    + ", pageType = " + pageType + ", naviIndex = " + index + ", requestType = " + requestType);
            // Both the HTTP code and the body's status field must be 200; an absent status reads
            // as 0 and ends processing.
            if (200 == inputParams.getStatusCode() && !TextUtils.isEmpty(inputParams.getMessage())) {
                JSONObject json = new JSONObject(inputParams.getMessage());
                int status = json.optInt("status");
                HomeLogger.log(TAG, "status = " + status);
                if (200 != status) {
                    return true;
                }
                HomeTableInfos tableInfo = new HomeTableInfos(inputParams.getMessage());
                if (CollectionUtil.isEmpty(tableInfo.tables)) {
                    HomeLogger.log(TAG, "tableInfo tables is empty!");
                    return true;
                }
                // Type 7 goes to refresh storage only, skipping the theme, fault-tolerance and
                // card-link steps below.
                if (7 == requestType) {
                    //刷新
                    HomeDataManager.getInstance().saveHomePageContentRefreshInfo(pageCode, tabIndex, tableInfo);
                } else {
                    // Only tab 1 on requests other than 8 and 16 replaces theme data: the stored
                    // theme preference is removed before the new themeData is saved, and member
                    // info is kept only when pageType is 1.
                    if (1 == tabIndex && 8 != requestType && 16 != requestType) {
                        //如果是首页第一次进来的时候需要保存theme、我的页面信息
                        PreferenceStore.removePreference("key_home_page_theme_data");
                        HomeThemeManager.getInstance().saveThemeData(tableInfo.themeData);
                        if (1 == pageType) {
                            HomeDataManager.getInstance().saveMyPageMemberInfo(tableInfo);
                        }
                    }
                    // This runs on the parsed tables before any memory store below, so what gets
                    // stored is the tableInfo after this call.
                    TableDataHelp.getInstance().recommendDataFaulttolerance(tableInfo, Integer.MAX_VALUE, false);
                    //CardLink业务-订阅专题
                    CardLinkUtil.saveSubjectRefresh(tableInfo, pageCode, hostInfo);
                    // A first-level card is stored and registered under its own code, type and
                    // index.
                    if (1 == naviCard.naviLevel) {
                        //保存Tab页的数据
                        HomeDataManager.getInstance().savePageContentMemory(pageCode, tabIndex, pageType, tableInfo);
                        //将Tab页添加到缓存
                        HomeDataManager.getInstance().addPageNaviCardInfo(pageCode, pageType, index);
                    } else {
                        // A lower-level card whose pageCode matches the selected card is stored
                        // and registered under the selected card's type and index; any other
                        // lower-level page goes to sub-navigation memory without registration.
                        if (null != selectedNaviCard && TextUtils.equals(selectedNaviCard.pageCode, naviCard.pageCode)) {
                            HomeDataManager.getInstance().savePageContentMemory(selectedNaviCard.pageCode, tabIndex, selectedNaviCard.pageType, tableInfo);
                            HomeDataManager.getInstance().addPageNaviCardInfo(selectedNaviCard.pageCode, selectedNaviCard.pageType, selectedNaviCard.index);
                        } else {
                            HomeDataManager.getInstance().saveSubNaviPageContentMemory(pageCode, tabIndex, tableInfo);
                        }
                    }
                }
                HomeLogger.log(TAG, "doTask parser success! pageCode = " + pageCode);
                return true;
            }
            HomeLogger.log(TAG, "inputs error!!! HttpNetCode = " + inputParams.getStatusCode() + ", result = " + inputParams.getMessage());
            return true;
        } catch (Exception e) {
            HomeLogger.log(TAG, "doTask Exception = " + e);
        }
        return true;
    }

    @Override
    public <Result> Result outputs() {
        return (Result) naviCard;
    }

}
