package com.bi.client.provider;

import android.content.Context;
import android.os.RemoteException;

import bi.agent.event.BIEvent;

import com.bi.client.BIConfig;

import java.util.Map;

import org.json.JSONException;

/**
 * Records the events of the BI client: the provider that the agent hands every event to.
 */
public interface IBinderProvider {
    void init(Context c, BIConfig config);

    void addHttpHeader(Map<String, String> map);

    void postBI(BIEvent event) throws JSONException;

    void postBi(String logs, String baseInfo) throws JSONException, RemoteException;

    void config(boolean debug, boolean enableLogging, String eventKey, String postURL) throws RemoteException;

    void config(boolean debug, boolean enableLogging, String eventKey, String postURL, String launcherAction,
                String partnerAction, String packageName, String version, String hostVersion);
}
