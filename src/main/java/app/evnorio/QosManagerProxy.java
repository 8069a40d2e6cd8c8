/*
 * Forwards QoS commands to a content provider. init, send and uninit become ContentResolver.call
 * requests with fixed method names, and send packs the log as a Serializable under "qos".
 * Page-path entries go to a second provider through update. The context is taken once, when the
 * singleton is built, and failures of provider calls are logged and swallowed.
 */
package app.evnorio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.qos.BaseEvnoRio;
import com.lanvezo.ott.utils.LogUtils;

import app.common.AppConfig;
import app.context.AppContextHolder;

import java.lang.ref.WeakReference;

public class QosManagerProxy implements IQosManagerProxy {

    public static final String TAG = "Qos:QosManagerProxy";
    /**
     * The instance is built eagerly when the class loads, so the context holder must already hold
     * a context at that point.
     */
    public static QosManagerProxy instance = new QosManagerProxy();
    public Context context = AppContextHolder.getInstance().getContext();

    public Uri providerUri = null;

    public final static String METHOD_INIT = "init";
    public final static String METHOD_SEND = "send";
    public final static String METHOD_UNINIT = "uninit";

    /**
     * Held weakly, so getEvnoRio may return null once the log is collected.
     */
    public WeakReference<? extends BaseEvnoRio> evnoRioRef;

    public QosManagerProxy() {
        // The URI is parsed once, and every callProvider request targets it.
        providerUri = Uri.parse(AppConfig.PROVIDER_QOS);
    }

    @Override
    public BaseEvnoRio getEvnoRio() {
        return evnoRioRef == null ? null : evnoRioRef.get();
    }

    /**
     * Exceptions thrown by the call are logged and not rethrown, so callers cannot tell whether
     * the provider handled the request.
     */
    private void callProvider(String method, String arg, Bundle extras) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            LogUtils.error(TAG, " call method, resolver is null");
        }

        if (providerUri == null) {
            LogUtils.error(TAG, "call method, mQosProxyUri is null");
        } else {
            LogUtils.debug(TAG, "mQosProxyUri: " + providerUri.toString());
        }

        try {
            cr.call(providerUri, method, arg, extras);
        } catch (Exception e) {
            LogUtils.info(TAG, " call method=" + method + ", arg="
                    + arg, e.toString());
            e.printStackTrace();
        }

    }

    /**
     * The log must be Serializable. A null evnoRio throws before anything is sent.
     */
    @Override
    public void send(BaseEvnoRio evnoRio) {
        LogUtils.debug(TAG, "send, qos log type: " + evnoRio.getLogType());
        Bundle extras = new Bundle();
        extras.putSerializable("qos", evnoRio);
        callProvider(METHOD_SEND, null, extras);
    }

    @Override
    public void init() {
        callProvider(METHOD_INIT, null, null);
    }

    @Override
    public void uninit() {
        callProvider(METHOD_UNINIT, null, null);
    }

    public static QosManagerProxy getInstance() {
        return instance;
    }

    @Override
    public void sendPageVisitedPathStr(String pageEnterTime, String pageClass) {
        final ContentValues values = new ContentValues();
        values.put("KEY_PAGE_CLASS_STR", pageClass);
        values.put("KEY_PAGE_ENTER_TIME_STR", pageEnterTime);
        Uri uri = Uri.parse(AppConfig.PROVIDER_PAGE_PATH_STR);
        context.getContentResolver().update(uri, values, null, null);
    }

}
