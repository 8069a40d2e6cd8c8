/*
 * Lazily picks and caches the shared path adapter: the USB adapter when it reports offline mode,
 * otherwise the system-environment one.
 */
package app.config.path;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.utils.LogUtils;

public class PathAdapterProvider {
    public static IPathAdapter adapter;

    public static IPathAdapter getAdapter() {
        if (adapter == null) {
            // SysEnvPathAdapter is built, with its asset copying, even when USB is chosen.
            adapter = SysEnvPathAdapter.getInstance();
            if (UsbPathAdapter.getInstance().isOfflineMode()) {
                adapter = UsbPathAdapter.getInstance();
                LogUtils.debug("use usb to read config and data");
            }
        }
        return adapter;
    }
}
