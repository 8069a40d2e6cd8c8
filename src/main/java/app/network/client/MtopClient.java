/*
 * Sends requests through the Mtop SDK on the calling thread and converts the MtopResponse into an
 * UpsResponse. The request must be an UpsRequest2, which supplies the API name, version,
 * parameters, secure flag and optional host. One shared instance is kept; later create calls with
 * a non-null Mtop overwrite its Mtop, app key and timeouts, so every holder of the instance uses
 * the new settings. After the call, isApiSuccess selects handleSuccess, which still checks the
 * HTTP status, or handleFailure, which maps the SDK's ret code.
 */
package app.network.client;

import app.log4.UpsLog;
import ups.play.MtopErrorMapper;
import ups.play.RequestBase;
import ups.play.UpsRequest2;
import ups.play.UpsResponse;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.request.client.RequestCallback;
import com.youku.ups.request.client.RequestClient;

import java.net.HttpURLConnection;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class MtopClient implements RequestClient {
    public static volatile MtopClient instance = null;
    public Mtop mtop;
    public String appKey;
    public int connectTimeout;
    public int readTimeout;

    public MtopClient(Mtop mtop, String appKey, int connectTimeout, int readTimeout) {
        this.mtop = mtop;
        this.appKey = appKey;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * When an instance already exists and mtop is null, every argument is ignored and the old
     * settings stay.
     */
    public static RequestClient create(Mtop mtop, String appKey, int connectTimeout, int readTimeout) {
        if (instance == null) {
            synchronized (MtopClient.class) {
                if (instance == null) {
                    instance = new MtopClient(mtop, appKey, connectTimeout, readTimeout);
                }
            }
        } else {
            if (mtop != null) {
                instance.setMtop(mtop);
                instance.setAppKey(appKey);
                instance.setConnectTimeout(connectTimeout);
                instance.setReadTimeout(readTimeout);
            }
        }
        return instance;
    }

    @Override
    public void execute(RequestBase request, RequestCallback callback) {

    }

    @Override
    public UpsResponse execute(RequestBase request) {
        UpsResponse response = new UpsResponse();
        // Callers must pass an UpsRequest2; any other RequestBase makes this cast throw
        // ClassCastException.
        UpsRequest2 upsRequest = (UpsRequest2) request;
        response.errorMessage = upsRequest.requestId;

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(upsRequest.apiName);
        mtopRequest.setVersion(upsRequest.apiVersion);
        mtopRequest.setNeedEcode(upsRequest.secureRequest);
        // The parameter map is serialized by the SDK helper into the data string the request
        // carries.
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(upsRequest.params));

        // The builder reads the mtop and appKey fields at this moment, so a later create that
        // replaces them only affects requests built after it.
        MtopBuilder mtopBuilder = mtop.build(mtopRequest, appKey);

        Map<String, String> headers = request.headers;
        if (headers != null) {
            mtopBuilder.headers(headers);
        }

        mtopBuilder.setConnectionTimeoutMilliSecond(connectTimeout);
        mtopBuilder.setSocketTimeoutMilliSecond(readTimeout);

        // With no host, the SDK's own default domain is used.
        if (upsRequest.host != null) {
            mtopBuilder.setCustomDomain(upsRequest.host);
        }

        // Blocks the calling thread until the SDK returns a response.
        MtopResponse mtopResponse = mtopBuilder.syncRequest();
        UpsLog.infoAll("getRetMsg:", mtopResponse.getRetMsg());
        UpsLog.infoAll("getRetCode:", mtopResponse.getRetCode());
        UpsLog.infoAll("isApiSuccess:", String.valueOf(mtopResponse.isApiSuccess()));
        UpsLog.infoAll("ResponseCode:", String.valueOf(mtopResponse.getResponseCode()));


        if (mtopResponse.isApiSuccess()) {
            return handleSuccess(response, mtopResponse);
        } else {
            return handleFailure(response, mtopResponse);

        }
    }

    /**
     * The ret code string is mapped to a number; a mapped value of 4060 is replaced by the
     * transport's HTTP response code and reported as LOCAL_ERROR, so 4060 with response code 500
     * yields errorCode 500. responseBody always keeps the raw ret code string.
     */
    private UpsResponse handleFailure(UpsResponse response, MtopResponse mtopResponse) {
        response.success = false;
        response.errorCode = MtopErrorMapper.toErrorCode(mtopResponse.getRetCode());
        response.errorType = ErrorCodeType.MTOP_ERROR;
        if (response.errorCode == 4060) {
            response.errorCode = mtopResponse.getResponseCode();
            response.errorType = ErrorCodeType.LOCAL_ERROR;
        }
        response.responseBody = mtopResponse.getRetCode();
        response.traceId = mtopResponse.getHeaderFields().toString();

        return response;
    }

    /**
     * An API-level success still needs HTTP 200; serverMessage holds the data JSON (or null when
     * there is none) even when the status is not 200.
     */
    private UpsResponse handleSuccess(UpsResponse response, MtopResponse mtopResponse) {
        response.errorCode = mtopResponse.getResponseCode();
        JSONObject data = mtopResponse.getDataJsonObject();
        response.serverMessage = data != null ? data.toString() : null;

        if (response.errorCode == HttpURLConnection.HTTP_OK) {
            response.success = true;
        } else {
            response.success = false;
            response.traceId = mtopResponse.getHeaderFields().toString();
            response.errorType = ErrorCodeType.HTTP_ERROR;
        }
        return response;
    }

    private void setMtop(Mtop mtop) {
        this.mtop = mtop;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
