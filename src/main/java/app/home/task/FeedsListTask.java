/*
 * Parses a feed-list response from inputParams into a FeedsInfo and hands it to HomeDataManager
 * under cacheKey and tabIndex, choosing the store by requestType. outputs() returns cacheKey, so a
 * caller learns which list was handled but not whether anything was stored.
 */
package app.home.task;

import android.text.TextUtils;

import com.app.home.entity.FeedsHttpInfo;
import com.app.home.entity.FeedsInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.base.RequestTask;
import app.home.data.HomeDataManager;
import app.home.init.HomeLogger;

import org.json.JSONObject;

public class FeedsListTask extends RequestTask {

    public static final String TAG = "FeedsListTask";
    public final String cacheKey;
    public final String feedsType;
    public final String feedsCode;
    public final int tabIndex;
    public final int requestType;

    public FeedsListTask(String cacheKey, String feedsType, int tabIndex, String feedsCode, int requestType) {
        this.cacheKey = cacheKey;
        this.feedsType = feedsType;
        this.feedsCode = feedsCode;
        this.tabIndex = tabIndex;
        this.requestType = requestType;
    }

    @Override
    public boolean doTask() {
        try {
            // Both the HTTP code and the body's status field must be 200; optInt yields 0 for an
            // absent status, so such a body is dropped.
            if (200 == inputParams.getStatusCode() && !TextUtils.isEmpty(inputParams.getMessage())) {
                JSONObject json = new JSONObject(inputParams.getMessage());
                int status = json.optInt("status");
                if (200 != status) {
                    return true;
                }

                FeedsInfo info = new FeedsInfo(inputParams.getMessage(), feedsType, feedsCode, cacheKey);
                // An empty parsed list stores nothing, so this call does not overwrite what is
                // kept for the key.
                if (CollectionUtil.isEmpty(info.feedsItemInfoList)) {
                    return true;
                }
                // Request types other than 6 and 9 parse the list but store nothing.
                if (6 == requestType) {
                    //网络接口请求
                    HomeDataManager.getInstance().saveFeedsListInfo(cacheKey, tabIndex, info);
                } else if (9 == requestType) {
                    //预取接口请求
                    FeedsHttpInfo feedsHttpInfo = new FeedsHttpInfo(info, ServiceManager.getTimeService().getMillis());
                    HomeDataManager.getInstance().savePreloadFeedsListInfo(cacheKey, tabIndex, feedsHttpInfo);
                }
            }
        } catch (Exception e) {
            HomeLogger.log(TAG, "parserFeedsList Exception = " + e.toString());
        }
        // Every path returns true, parse exceptions included, so the result never signals failure.
        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) cacheKey;
    }
}
