/*
 * Chooses, once, the path adapter used for config and data: the system adapter by default, or the
 * USB adapter when it reports offline mode, then caches it.
 */
package unnamed;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 区分 SD 卡和 USB 的访问路径选择器，使用 adapter
 *
 */

public class PathSelector {
    public static IPathAdapter adapter;

    public static IPathAdapter getAdapter() {
        if (null == adapter) {
            adapter = SysEnvAdapter.getInstance();
            if (UsbPathAdapter.getInstance().isOfflineMode()) {
                adapter = UsbPathAdapter.getInstance();
                LogUtils.debug("use usb to read config and data");
            }
        }
        return adapter;
    }
}
