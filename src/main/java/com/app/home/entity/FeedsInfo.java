/*
 * Turns a feed response JSON string into a list of FeedsItemInfo entries, each tagged with the
 * constructor's request id, feed type and page code. Item positions continue from a base read from
 * HomeDataManager. Parse errors are logged, not thrown, so a failed parse leaves a partly filled
 * object.
 */
package com.app.home.entity;

import com.lib.service.ServiceManager;

import app.home.data.HomeDataManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedsInfo implements Cloneable, Serializable {

    public static final String TAG = "FeedsInfo";
    public String code;
    public ArrayList<FeedsItemInfo> feedsItemInfoList;
    public String requestId;
    public String feedsType;
    public String pageCode;

    public FeedsInfo(String result, String requestId, String type, String pageCode) {
        this.requestId = requestId;
        this.feedsType = type;
        this.pageCode = pageCode;

        parserFeedsInfo(result);
    }

    private void parserFeedsInfo(String result) {
        try {
            JSONObject data = new JSONObject(result);
            JSONObject dataObj = data.optJSONObject("data");
            // If the response has no "data" object, dataObj is null and this line throws; the
            // catch logs it and both code and feedsItemInfoList stay null.
            code = dataObj.optString("code");
            JSONArray contentArray = dataObj.optJSONArray("elements");


            // A missing or empty "elements" array leaves feedsItemInfoList null, not empty, so
            // readers must null-check it.
            if (contentArray != null && contentArray.length() > 0) {
                feedsItemInfoList = new ArrayList<FeedsItemInfo>();

                // Positions are counted up from this base before each use: with a base of 10 and
                // three elements, the items get 11, 12 and 13.
                int position = HomeDataManager.getInstance().getPageContentMode();
                for (int i = 0; i < contentArray.length(); i++) {
                    position = position + 1;

                    FeedsItemInfo feedsItemInfo = new FeedsItemInfo(contentArray.optString(i), requestId, position, feedsType, pageCode);
                    feedsItemInfoList.add(feedsItemInfo);
                }
            }

        } catch (Exception exception) {
            ServiceManager.getLogService().publish(TAG, "parserFeedsInfo exception error = " + exception.toString());
        }
    }
}
