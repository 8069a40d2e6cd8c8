/*
 * Sends one HTTPS request through DomainClient and hands the response body to an optional parent
 * pipeline step for parsing. doTask builds a RequestInfo from params.url and passes this object to
 * DomainClient as the INetHandler, so the network work happens in handle. handle picks a CA file,
 * a PKCS file and a key from the URL, opens the two files from app assets and runs the request; it
 * reports 200 on success and 0 on any failure. The RequestListener turns that ResultInfo into an
 * HttpResult and a JsonResult, which outputs then returns. certKey, caCertPath, pkcsPath and the
 * two streams are instance state that selectCertificates writes and handle reads within the same
 * call.
 */
package app.base;

import android.text.TextUtils;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.alnofen.middleware.sschttps.SSCHttpsResponse;
import com.alnofen.middleware.sschttps.SSCHttpsURLConnection;
import com.alnofen.middleware.sschttps.SSCUtils;
import com.lib.service.ServiceManager;
import com.lib.tc.net.HttpNetCode;
import com.lib.trans.event.task.HttpTaskParams;

import app.common2.CommonUtil;
import app.event.http.HttpResult;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class HttpsRequestTask extends PipelineStep implements INetHandler {
    public static final String TAG = "SscHttpsRequestTask";
    public final static String UTV_DOMAIN_KEY = "utv-lelemore";
    public final static String BESTV_DOMAIN_KEY = "bestv-lelemore";
    public final static String UTV_CA_PATH = "https/utv_cacert.pem";
    public final static String BESTV_CA_PATH = "https/bestv-lelemore_cacert.pem";
    public final static String UTV_PKCS_PATH = "https/utv_pkcs.p12";
    public final static String BESTV_PKCS_PATH = "https/bestv-lelemore_pkcs.p12";
    public HttpTaskParams params;
    /**
     * response holds the HttpResult built in the listener. result holds either an error JsonResult
     * or the parent step's parsed output.
     */
    public HttpResult response;
    public JsonResult<?> result;
    /**
     * Optional parsing step. When it is null, outputs returns the raw HttpResult instead of parsed
     * data.
     */
    public PipelineStep parentTask;
    /**
     * These three stay empty until selectCertificates assigns them during handle.
     */
    public String certKey = "";
    public String caCertPath = "";
    public String pkcsPath = "";
    /**
     * The streams are fields so that the finally block in handle can close whatever was opened
     * before a failure.
     */
    public InputStream caStream = null;
    public InputStream pkcsStream = null;

    public HttpsRequestTask(HttpTaskParams params, PipelineStep parentTask) {
        this.params = params;
        this.parentTask = parentTask;
    }

    @Override
    public boolean doTask() {
        RequestInfo requestInfo = new RequestInfo();
        String url = params.url;
        // URL of the form scheme[domainKey]resource
        if (params.url.indexOf("[") >= 0 && params.url.lastIndexOf("]") >= 0) {
            String domainKey = url.substring(url.indexOf("[") + 1,
                    url.lastIndexOf("]"));
            String scheme = url.substring(0, url.lastIndexOf("["));
            String resource = url.substring(url.lastIndexOf("]") + 1, url.length());
            requestInfo.setScheme(scheme);
            requestInfo.setResource(resource);
            requestInfo.setDomainKey(domainKey);
        } else {
            // Without brackets, RequestInfo parses the whole URL itself.
            requestInfo.parseVisiableUrl(url);
        }

        DomainClient domainClient = new DomainClient(this,
                new RequestListener() {
                    public void onFinish(ResultInfo respondInfo) {
                        response = new HttpResult();
                        Object object = respondInfo.getData();
                        int respondCode = respondInfo.getStateCode();
                        response.setMessage(object == null ? null : String
                                .valueOf(object));
                        // Only a state code of exactly 200 maps to HTTP_SUCCESS. handle sets 0 on
                        // every failure path, so failures map to HTTP_ERROR.
                        response.setStatusCode((respondCode == 200 ? HttpNetCode.HTTP_SUCCESS : HttpNetCode.HTTP_ERROR).getStatusCode());
                        result = new JsonResult<Object>();
                        // On error the JsonResult carries only the status code and message, and
                        // the parent step is not run.
                        if (response.getStatusCode() != 200) {
                            result.statusCode = response.getStatusCode();
                            result.message = response.getMessage();
                        } else {
                            // The parent must get inputs before doTask, and its outputs replace
                            // result. With no parent, result stays the freshly created JsonResult.
                            if (parentTask != null) {
                                parentTask.inputs(response);
                                parentTask.doTask();
                                result = (JsonResult) parentTask.outputs();
                            }
                        }
                    }
                });
        domainClient.request(requestInfo);

        // Returns true whatever the outcome; the outcome is read through outputs once the listener
        // has run.
        return true;
    }

    @Override
    public int handle(RequestInfo requestInfo, ResultInfo resultInfo) {
        // Stays 0 unless the server answers 200. The same value is stored as the state code and
        // returned.
        int result = 0;
        if (requestInfo == null || resultInfo == null) {
            resultInfo.setStateCode(0);
            return 0;
        }
        // A request whose domain is not visible needs an extra domain; otherwise it is rejected
        // before any network work.
        if (!requestInfo.isVisibleDomain() && TextUtils.isEmpty(requestInfo.getExtraDomain())) {
            resultInfo.setStateCode(0);
            return 0;
        }
        ServiceManager.getLogService().develop(TAG, "Request url is: " + requestInfo.getRequestUrl());
        if (TextUtils.isEmpty(requestInfo.getRequestUrl())) {
            resultInfo.setStateCode(0);
            return 0;
        }
        // Must run before the assets are opened because it sets the paths and certKey. The
        // empty-URL check above ensures that all three get assigned.
        selectCertificates(requestInfo.getRequestUrl());
        try {
            caStream = CommonUtil.getAppContext().getAssets().open(caCertPath);
            pkcsStream = CommonUtil.getAppContext().getAssets().open(pkcsPath);
            SSCHttpsURLConnection conn = new SSCHttpsURLConnection();
            // Only GET maps to GET; every other request type is sent as POST.
            conn.setRequestMethod(params.requestType == HttpTaskParams.RequestType.GET ? SSCUtils.METHOD.GET : SSCUtils.METHOD.POST);

            Map<String, String> headParams = requestInfo.getHeadParams();
            if (headParams != null) {
                for (Map.Entry<String, String> p : headParams.entrySet()) {
                    conn.setRequestProperty(p.getKey(), p.getValue());
                }
            }
            SSCHttpsResponse response = conn.request(caStream, pkcsStream, requestInfo.getRequestUrl(), certKey);
            int respondCode = response.getStatusCode();
            // The HTTP code is recorded for every response, but data is set only on 200.
            resultInfo.setHttpCode(respondCode);
            if (200 == respondCode) {
                resultInfo.setData(response.getResult());
                result = 200;
            } else {
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
            }
        } catch (IOException e) {
            ServiceManager.getLogService().develop(TAG, "ssc http download request IOException| STATE_ERROR: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "ssc http download request Exception| STATE_ERROR: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closes both asset streams whether or not the request succeeded. Errors from close
            // are ignored.
            try {
                if (caStream != null) {
                    caStream.close();
                }
                if (pkcsStream != null) {
                    pkcsStream.close();
                }
            } catch (Exception e) {
            }
        }
        resultInfo.setStateCode(result);
        ServiceManager.getLogService().develop(TAG, "SscHttpsRequestTask resultCode : " + result);
        return result;
    }

    /**
     * Inputs are ignored; everything this step needs comes from the constructor's params.
     */
    @Override
    public <Params> void inputs(Params param) {
    }

    @Override
    public <TResult> TResult outputs() {
        if (result == null) {
            ServiceManager.getLogService().publish(TAG, "result is null");
        }
        if (null == parentTask) {
            return (TResult) response;
        } else {
            return result != null && result.statusCode == 200 ? (TResult) result.data : null;
        }
    }

    /**
     * A substring test on the full URL picks the set, so the marker anywhere in host, path or
     * query selects the BESTV_* files and key, and every other non-empty URL selects the UTV_*
     * ones. An empty URL leaves the previous values unchanged.
     */
    private void selectCertificates(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("bestv")) {
                certKey = BESTV_DOMAIN_KEY;
                caCertPath = BESTV_CA_PATH;
                pkcsPath = BESTV_PKCS_PATH;
            } else {
                certKey = UTV_DOMAIN_KEY;
                caCertPath = UTV_CA_PATH;
                pkcsPath = UTV_PKCS_PATH;
            }
        }
    }
}
