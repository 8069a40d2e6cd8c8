/*
 * Static helpers that build settings-related service URLs and send them through the inherited
 * Requests get and post calls. Each request is paired with a parser: the feedback QR code uses
 * FeedbackParser, the play-test task list uses PlayTestTaskParser, the play-test report uses
 * PlayTestResultParser, and the customer service list uses HelpLoader; the net monitor call passes
 * no parser. Results return through the caller's feedback, except the play-test report, which is
 * sent with no feedback.
 */
package app.settings.http;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.analytics.StatisticSdkHelper;
import app.base.Requests;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.feedback.parser.FeedbackParser;
import app.help.loader.HelpLoader;
import app.playtest.parser.PlayTestResultParser;
import app.playtest.parser.PlayTestTaskParser;
import app.setting.helper.UrlBuilder;
import device.info.DeviceInfo;
import device.info.NetUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SettingHttpRequests extends Requests{
    public static final String TAG = "SettingHttpRequests";


    /**
     * type is sent as "sid", value as "contentType", log_upload_type as "type", and dump_path as
     * "logName".
     */
    public static void requestFeedbackQrCode(String type, String value, int log_upload_type, String dump_path, EventParams.IFeedback feedback ) {

        String rurl = DomainUtil.buildDomainUrl("crm");
        String url = UrlBuilder.buildUrlWithParams(rurl,
                ResManager.getInstance().getString(R.string.service_user_report_create_qrcode),
                null);
        Map params = new HashMap();
        // pin and guid are always sent empty.
        params.put("pin", "");
        params.put("contentType", value);
        params.put("mac", NetUtils.getMacAddress2(CommonUtil.getAppContext()));
        params.put("type",log_upload_type + "");
        params.put("uid", CommonUtil.getAccountOrUserId());
        params.put("deviceId",  CommonUtil.getDeviceId());
        // Only the device model is URL-encoded. The single-argument encode uses the platform
        // default charset.
        params.put("device", URLEncoder.encode(DeviceInfo.getModel()));
        params.put("appVersion", DeviceInfo.getAppVersionCode(CommonUtil.getAppContext()) + "");
        params.put("logName", dump_path);
        // uniqueId carries the same value as uid.
        params.put("uniqueId",CommonUtil.getAccountOrUserId());
        params.put("accountId", CommonUtil.getAccountId());
        params.put("guid", "");
        params.put("sid", type);
        ServiceManager.getLogService().develop(TAG, "requestFeedBackQRCode feedback QRCodeURL:" + url +
                        ",,, map = " + params.toString());

        // Sends a form body built from params, with no raw body.
        Requests.postRequest(url, null,params, feedback, -1, new FeedbackParser());

    }

    public static void requestPlayTestTaskData(EventParams.IFeedback feedback) {
        // Task list from the "pc" domain; the response becomes a TreeSet of PlayTestTask through
        // PlayTestTaskParser.
        String url = UrlBuilder.buildUrlWithParams(DomainUtil.buildDomainUrl("pc"),"/play-ctrl/measure/resource/list", null);
        ServiceManager.getLogService().publish(TAG , "requestPlayTestTaskData URL: " + url);
        Requests.getRequest(url,feedback, new PlayTestTaskParser());
    }


    public static void requestNetMonitor(String body,EventParams.IFeedback feedback){
        // Here body is used as the base URL that the net-monitor path is appended to, not as a
        // request body.
        String url = UrlBuilder.buildUrlWithParams(body,ResManager.getInstance().getString(R.string.url_netMonitor), null);
        Requests.getRequest(url,feedback);
    }


    public static void requestPlayTestResult(String body) {
        String url = UrlBuilder.buildUrlWithParams(DomainUtil.buildDomainUrl("pc"),"/play-ctrl/report/deviceCapability", null);
        ServiceManager.getLogService().publish(TAG , "requestPlayTestResult URL: " + url);
        // Fire-and-forget: no feedback is passed, and the parser only logs the response.
        Requests.postRequest(url, body, null,  new PlayTestResultParser());
    }

    public static void requestCustomerServiceHelper(EventParams.IFeedback pollFeedback) {
        UrlBuilder urlBuilder = new UrlBuilder();
        String deviceId = CommonUtil.getDeviceId();
        String userId = CommonUtil.getAccountOrUserId();
        // An empty user id or device id falls back to the LAN MAC address, so both parameters are
        // always filled when a MAC is available.
        if(TextUtils.isEmpty(userId)) {
            userId = CommonUtil.getLanMacAddress();
        }
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getLanMacAddress();
        }
        urlBuilder.addParam("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
        urlBuilder.addParam("deviceId", deviceId);
        urlBuilder.addParam("userId", userId);
        // requestId is a timestamp from the statistics helper.
        urlBuilder.addParam("requestId", StatisticSdkHelper.getTimestamp());
        String url = UrlBuilder.buildUrlWithParams(DomainUtil.buildDomainUrl("crm"),ResManager.getInstance().getString(R.string.customer_service_helper_list),
                urlBuilder);
        ServiceManager.getLogService().develop(TAG,"requestCustomerServiceHelperData url = "+url);
        Requests.getRequest(url,pollFeedback, new HelpLoader());
    }

}
