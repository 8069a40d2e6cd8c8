package bi.agent;

import android.util.Log;

import bi.agent.event.BIEvent;

import com.bi.client.provider.IBinderProvider;

/**
 * Entry of the BI client: hands each event to the provider set at start; before a provider is set
 * events are dropped.
 */
public class BIAgentApi {

    public static final String TAG = "BIAgentApi";
    private static BIAgentApi instance;
    private IBinderProvider provider;

    public static synchronized BIAgentApi getInstance() {
        if (instance == null) {
            instance = new BIAgentApi();
        }
        return instance;
    }

    public void setProvider(IBinderProvider provider) {
        this.provider = provider;
    }

    public void postEvent(BIEvent event) {
        IBinderProvider current = provider;
        if (current == null || event == null) {
            return;
        }
        try {
            current.postBI(event);
        } catch (Exception e) {
            Log.e(TAG, "postEvent", e);
        }
    }

    public void postBi(String logs, String baseInfo) {
        IBinderProvider current = provider;
        if (current == null) {
            return;
        }
        try {
            current.postBi(logs, baseInfo);
        } catch (Exception e) {
            Log.e(TAG, "postBi", e);
        }
    }
}
