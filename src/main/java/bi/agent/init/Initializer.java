package bi.agent.init;

import android.content.Context;

import com.bi.client.BIConfig;
import com.bi.client.provider.IBinderProvider;

/**
 * Starts the BI client: the provider takes the settings and configures the BI manager.
 */
public class Initializer {
    public static void init(Context context, BIConfig config, IBinderProvider provider) {
        provider.init(context, config);
    }
}
