/*
 * Bridges BI agent events to BiApi. init configures BiApi from a BIConfig and keeps that config.
 * Each post call turns an event, or a logs and base-info pair, into a JSON string and records it
 * through BiApi.recordEvent. For BISDK_2 the string is built by filling the config's
 * reportTemplate, and a non-empty base info replaces the stored baseInfo used by later events.
 * init must run before any post call, because both post methods read biConfig.
 */
package bi.rpc;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.bi.client.BIConfig;
import com.bi.server.db.BIConstants;
import com.bi.client.provider.IBinderProvider;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.bi.BiApi;
import bi.agent.event.BIEvent;

public class RpcProvider implements IBinderProvider {

    public static final String TAG = "RPCProvider";
    /**
     * Set in init. The post methods and payload builders read it and overwrite its baseInfo.
     */
    public BIConfig biConfig;
    public IBinder binder;

    @Override
    public void init(Context context, BIConfig config) {
        BiApi.initialize(context,config.hostVersion);
        biConfig = config;
        binder = new Binder();
        // Failures in the nine-argument configure are logged and swallowed, so init still
        // completes with biConfig and binder set.
        try {
            config(biConfig.debug,biConfig.enableLogging,biConfig.eventKey,biConfig.postURL,biConfig.launcherAction,biConfig.partnerAction,biConfig.packageName,biConfig.version,biConfig.hostVersion);
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    @Override
    public void addHttpHeader(Map<String, String> map) {
        // A null or empty map is ignored; otherwise each entry is passed to BiApi.putConfigExtra.
        if(map!=null && !map.isEmpty()){
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                BiApi.putConfigExtra(key,map.get(key));
            }
        }
    }

    @Override
    public synchronized void postBI(BIEvent event) throws JSONException {
        String data = buildPayload(event);
        BiApi.recordEvent(event.category,event.priority, biConfig.productName, BIConstants.API_VERSION.getVersion(biConfig.apiVersion),data);
    }

    @Override
    public void postBi(String key, String value) throws JSONException, RemoteException {
        // key is parsed as the logs JSON object and value is used as the base info. The event goes
        // out with an empty category and priority 1.
        String data = mergeLogsAndBaseInfo(key, value);
        BiApi.recordEvent("",1,biConfig.productName, BIConstants.API_VERSION.getVersion(biConfig.apiVersion),data);
    }

    @Override
    public void config(boolean debug, boolean enableLogging, String eventKey, String postURL) throws RemoteException {
        BiApi.configure(debug,enableLogging,eventKey,postURL);
    }

    @Override
    public void config(boolean debug, boolean enableLogging, String eventKey, String postURL, String launcherAction, String partnerAction, String packageName, String version, String hostVersion) {
        BiApi.configure(debug,enableLogging,eventKey,postURL,launcherAction,partnerAction,packageName,version,hostVersion);
    }

    private String buildPayload(BIEvent event) throws JSONException {
        String data = "";
        switch (biConfig.apiVersion) {
            case BISDK_2:
                // With reportTemplate {"logs":{},"base_info":{}} and event.name {"uid":"1"}, the
                // result is {"logs":<event.data>,"base_info":{"uid":"1"}}, and that text also
                // becomes the stored baseInfo. Keys missing from the template are never added.
                JSONObject object = new JSONObject(biConfig.reportTemplate);
                if (object.has("logs")) {
                    object.put("logs", event.data);
                }
                if (object.has("base_info")) {
                    if (!TextUtils.isEmpty(event.name)) {
                        biConfig.baseInfo = event.name;
                        object.put("base_info", new JSONObject(biConfig.baseInfo));
                    } else {
                        // With no event name and no stored baseInfo, new JSONObject("") throws
                        // JSONException, which propagates out of postBI.
                        object.put("base_info", new JSONObject(TextUtils.isEmpty(biConfig.baseInfo) ? "" : biConfig.baseInfo));
                    }
                }
                data = object.toString();
                break;
            case BISDK_DEF:
                data = event.data.toString();
                break;
            // Any other API version yields an empty payload string.
            default:
                break;
        }
        return data;
    }

    /**
     * 把BASE_INFO & LOGS添加到原BASE_INFO & LOGS中
     */

    private String mergeLogsAndBaseInfo(String logs, String baseInfo) throws JSONException {
        String data = "";
        // This fills the template the same way as buildPayload, except that logs arrives as text
        // and must parse as a JSON object, or JSONException is thrown.
        JSONObject object = new JSONObject(biConfig.reportTemplate);
        if (object.has("logs")) {
            object.put("logs", new JSONObject(logs));
        }
        if (object.has("base_info")) {
            if (!TextUtils.isEmpty(baseInfo)) {
                biConfig.baseInfo = baseInfo;
                object.put("base_info", new JSONObject(biConfig.baseInfo));
            } else {
                object.put("base_info", new JSONObject(TextUtils.isEmpty(biConfig.baseInfo) ? "" : biConfig.baseInfo));
            }
        }
        data = object.toString();
        return data;
    }
}
