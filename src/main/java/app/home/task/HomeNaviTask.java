/*
 * Parses the home navigation response in inputParams into a HomeNaviInfo, stores it through
 * HomeDataManager and records the outcome in a JsonResult that outputs() returns. doTask() starts
 * each run with a fresh result and returns true only when navigation data was parsed and saved.
 * Every other path records a failure through updateResult and returns false.
 */
package app.home.task;

import com.app.home.entity.HomeNaviHttpInfo;
import com.app.home.entity.HomeNaviInfo;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.event.http.JsonResult;
import app.home.data.HomeDataManager;
import app.home.init.HomeLogger;

import org.json.JSONObject;

public class HomeNaviTask extends RequestTask {

    public static final String TAG = "HomeNaviTask";

    /**
     * This is replaced at the start of every doTask run, so it describes only the latest response.
     */
    public JsonResult<HomeNaviInfo> result;

    public final int requestType;

    public HomeNaviTask(int requestType) {
        this.requestType = requestType;
    }

    /**
     * code 200 marks success and -1 failure; message is set only on failure and data only on
     * success.
     */
    private void updateResult(boolean success, String errorMessage, HomeNaviInfo naviInfo) {
        if (null == result) {
            result = new JsonResult<>();
        }
        if (success) {
            result.statusCode = 200;
            result.data = naviInfo;
        } else {
            result.statusCode = -1;
            result.message = errorMessage;
        }
    }

    @Override
    public boolean doTask() {
        result = new JsonResult<>();
        try {
            // Success is judged by the body's status field alone; a null or non-JSON message
            // throws into the catch below and is reported as a parse exception.
            JSONObject jsonObject = new JSONObject(inputParams.getMessage());
            int code = jsonObject.optInt("status");
            if (200 == code) {
                HomeNaviInfo homeNaviInfo = new HomeNaviInfo(inputParams.getMessage(), requestType);
                if (homeNaviInfo.hasNaviData()) {
                    // Type 3 stores the parsed info together with the raw message and the current
                    // time; every other type stores the parsed info and separately caches the raw
                    // message.
                    if (3 == requestType) {
                        //长连接请求
                        HomeNaviHttpInfo naviHttpInfo = new HomeNaviHttpInfo(homeNaviInfo, inputParams.getMessage(), ServiceManager.getTimeService().getMillis());
                        HomeDataManager.getInstance().saveNaviInfoLongConnect(naviHttpInfo);
                        updateResult(true, "", homeNaviInfo);
                        HomeLogger.log(TAG, "doTask parser navi data success, long connect!");
                    } else {
                        HomeDataManager.getInstance().saveNaviHttpInfo(homeNaviInfo);
                        updateResult(true, "", homeNaviInfo);
                        HomeDataManager.getInstance().saveNaviCacheInfo(inputParams.getMessage());
                        HomeLogger.log(TAG, "doTask parser navi data success!");
                    }
                    return true;
                } else {
                    // When the body has no navigation data, requests other than type 3 clear the
                    // stored navigation info by saving null, while type 3 leaves what is stored
                    // untouched.
                    if (3 != requestType) {
                        HomeDataManager.getInstance().saveNaviHttpInfo((HomeNaviInfo) null);
                    }
                    updateResult(false, "homeNaviInfo parser error", null);
                    HomeLogger.log(TAG, "doTask parser navi data error!");
                }
            } else {
                updateResult(false, "homeNaviInfo status = " + code, null);
                HomeLogger.log(TAG, "001-001-0001-Home HomeNaviInfo request error");
            }
        } catch (Exception e) {
            updateResult(false, "homeNaviInfo parser exception ", null);
            HomeLogger.log(TAG, "parser navi data exception error = " + e.toString());
        }

        return false;
    }

    @Override
    public <Params> void inputs(Params params) {
        super.inputs(params);
    }

    @Override
    public <Result> Result outputs() {
        return (Result) result;
    }
}
