/*
 * Keeps the parsed A/B interface configs in a single shared map and turns them into
 * recommendation-service requests. ABTestTask fills the map through putConfig, and
 * loadDefaultInterfaces runs that task on the bundled defaults inside a pipeline step.
 * requestInterface maps a prefix and the caller's parameters to a config key. It then resolves
 * each configured parameter name from the caller's map or from device and account values, and
 * sends the request to the rec domain joined with the config path. When no config matches, the
 * caller's feedback gets a failure instead.
 */
package app.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.lib.control.activity.BaseActivity;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.control.PageManager;
import app.event.http.PipelineStep;
import device.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import static app.abtest.AbTestConstants.InterfaceKeys.KEY_PLAY_LIST;
import static app.abtest.AbTestConstants.InterfaceKeys.KEY_RETURN;
import static app.abtest.AbTestConstants.TAG_AB_TEST;

public class AbTestManager {
    public static AbTestManager instance;

    /**
     * Keyed by interface key such as homePageAggregation or returnTV. putConfig overwrites
     * entries, so the last parse for a key wins.
     */
    public Map<String, AbTestConstants.InterfaceConfig> interfaceConfigs = new HashMap<String, AbTestConstants.InterfaceConfig>();

    public static synchronized AbTestManager getInstance() {
        if (null == instance) {
            instance = new AbTestManager();
        }
        return instance;
    }

    public void loadDefaultInterfaces() {
        // Loading runs as a pipeline step with no inputs or outputs. The step logs the keys
        // present afterwards and always returns true, even when the asset could not be read.
        Requests.execute(null, new PipelineStep[]{new PipelineStep() {
            @Override
            public <Params> void inputs(Params in) {
            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }

            @Override
            public boolean doTask() {
                ABTestTask _abtestTask = new ABTestTask();
                _abtestTask.loadLocalDefaults();
                ServiceManager.getLogService().publish(TAG_AB_TEST, interfaceConfigs.keySet().toString());
                return true;
            }
        }});
    }


    public void requestInterface(String prefix, Map<String, String> params, int what, EventParams.IFeedback feedBack, PipelineStep doTask) {

        //根据 contentType 选择接口 key
        String interfaceKey = prefix;
        // Only return and playlist get a suffix, and only when the caller passes contentType.
        // Otherwise the prefix itself is the key.
        if (KEY_RETURN.equals(prefix) || KEY_PLAY_LIST.equals(prefix)) {
            //return ， playlist
            if (params != null && params.containsKey("contentType")) {
                String contentType = params.get("contentType");
                // Example: prefix return with contentType tv gives returnTV. With contentType
                // movie, return gives returnHot, while playlist gives playlistMovie.
                if ("mv".equals(contentType) || "tv".equals(contentType)) {
                    interfaceKey = prefix + contentType.toUpperCase();
                } else {
                    //other
                    if (KEY_RETURN.equals(prefix)) {
                        interfaceKey = prefix + capitalize("hot");
                    } else {
                        interfaceKey = prefix + capitalize(contentType);
                    }
                }
            }
        }

        // An unknown key reports failure through feedBack with empty data, and no request is sent.
        if (TextUtils.isEmpty(interfaceKey) || !interfaceConfigs.containsKey(interfaceKey)) {
            ServiceManager.getLogService().publish(TAG_AB_TEST, "interfaceKey can't be found，interfaceKey = " + prefix);
            if (null != feedBack) {
                feedBack.processFeedback(what, "", false, null);
            }
            return;
        }

        AbTestConstants.InterfaceConfig interfaceConfig = interfaceConfigs.get(interfaceKey);


        //组装请求参数
        UrlBuilder urlParams = null;
        // When the config lists no parameters, urlParams stays null and nothing is appended to the
        // path.
        if (interfaceConfig.params != null && interfaceConfig.params.size() > 0) {
            urlParams = new UrlBuilder();
            for (String name : interfaceConfig.params) {
                // Names are appended in config order. Each value comes from resolveParam, which
                // prefers the caller's map.
                urlParams = urlParams.appendParam(name, resolveParam(name, params));
            }
            //带 userId 时添加 deviceId
            if (interfaceConfig.params.contains("userId")) {
                urlParams.appendParam("deviceId", CommonUtil.getDeviceId());
            }
        }

        String path = interfaceConfig.path;
        String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("rec"), path, urlParams);
        ServiceManager.getLogService().publish(TAG_AB_TEST, "url = " + url);

        // doTask is the only pipeline step run on the response.
        Requests.getRequest(url, feedBack, what, new PipelineStep[]{doTask});

    }

    /**
     * Builds the group-request URL from the top activity's path resource plus userId, deviceId,
     * version and accountId. It returns an empty string when there is no user id or no top
     * activity.
     */
    private String buildRequestUrl() {
        String userId = CommonUtil.getUserId();
        Context context = PageManager.getInstance().getTopActivity();
        if (TextUtils.isEmpty(userId) || context == null) {
            ServiceManager.getLogService().publish(TAG_AB_TEST, "mac user id or context is null, userId = " + userId);
            return "";
        }

        String path;
        path = DomainUtil.buildDomainUrl("rec") + context.getString(R.string.path_ab_test);

        UrlBuilder urlParams = new UrlBuilder()
                .appendParam("userId", userId)
                .appendParam("deviceId", CommonUtil.getDeviceId())
                .appendParam("version", DeviceInfo.getAppVersionName(context))
                .appendParam("accountId", CommonUtil.getAccountId());

        String url = UrlBuilder.concatUrl(path, urlParams);

        ServiceManager.getLogService().publish(TAG_AB_TEST, "url = " + url);

        return url;
    }

    //===========================================================

    public void putConfig(String key, AbTestConstants.InterfaceConfig config) {
        // Overwrites any existing config for the key.
        interfaceConfigs.put(key, config);
    }

    /**
     * Uppercases only the first character: hot gives Hot, Movie is returned unchanged, and null or
     * empty gives an empty string.
     */
    public String capitalize(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        char chars[] = string.toCharArray();
        if (Character.isUpperCase(chars[0])) {
            return string;
        } else {
            chars[0] = Character.toUpperCase(chars[0]);
            return new String(chars);
        }
    }


    private String resolveParam(String paramName, Map<String, String> inParams) {

        String param = "";
        // A caller-supplied entry wins even if its value is null or empty, because only the key's
        // presence is checked.
        if (!TextUtils.isEmpty(paramName) && inParams != null && inParams.containsKey(paramName)) {
            return inParams.get(paramName);
        } else if (paramName.equalsIgnoreCase("accountId")) {
            param = CommonUtil.getAccountId();
        } else if (paramName.equalsIgnoreCase("userId")) {
            param = CommonUtil.getUserId();
        } else if (paramName.equalsIgnoreCase("acode")) {
            param = CommonUtil.getAreaCode(false);
        } else if (paramName.equalsIgnoreCase("modelGroupCode")) {
            //modelGroupCode 不取值
        } else if (paramName.equalsIgnoreCase("promotionChannel")) {
            param = CommonUtil.getChannelNo();
        } else if (paramName.equalsIgnoreCase("desc")) {
            param = AppShareManager.getInstance().getRiskCityCode();
        } else if (paramName.equalsIgnoreCase("version")) {
            // version and appVersion stay empty when there is no top activity to read them from.
            BaseActivity ctx = PageManager.getInstance().getTopActivity();
            if (ctx != null) {
                param = DeviceInfo.getAppVersionName(ctx);
            }
        } else if (paramName.equalsIgnoreCase("multiSource")) {
            param = "true";
        } else if (paramName.equalsIgnoreCase("appVersion")) {
            BaseActivity ctx = PageManager.getInstance().getTopActivity();
            if (ctx != null) {
                param = CommonUtil.getAppVersion(ctx);
            }
        }

        return param;
    }


}
