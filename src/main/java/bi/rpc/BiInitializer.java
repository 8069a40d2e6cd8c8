/*
 * Starts the BI agent by handing one RpcProvider to Initializer.init and registering that same
 * instance with the BIAgentApi singleton.
 */
package bi.rpc;

import android.content.Context;

import com.bi.client.BIConfig;

import bi.agent.BIAgentApi;
import bi.agent.init.Initializer;

public final class BiInitializer {
    public static void start(Context context, BIConfig config) {
        RpcProvider provider = new RpcProvider();

        Initializer.init(context, config, provider);
        BIAgentApi.getInstance().setProvider(provider);
    }
}
