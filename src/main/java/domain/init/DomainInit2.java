/*
 * Sets up the domain module in a fixed order: the executor, the net handler, the config, and then
 * the server with DomainSettingsImpl. After that the domains are refreshed and the common domain
 * cache is checked.
 */
package domain.init;

import android.content.Context;

import app.dns.config.DomainConfig2;
import app.executor.DomainExecutor2;

import com.bi.domain.domainserver.define.IDomainUpdater;

import domain.cache.DomainCache2;
import domain.impl.DomainManagerHandler;
import domain.impl.DomainNetHandler2;
import domain.impl.DomainSettingsImpl;
import domain.server.DomainServer2;

public class DomainInit2 {

    public static final String LOG_TAG = "DomainInit";

    public static void init(Context context, IDomainUpdater domainUpdater) {
        // 第一步，初始化线程池
        DomainExecutor2.initExecutor();
        // 第二步，注册网络框架
        DomainConfig2.setNetHandler(new DomainNetHandler2());
        // 第三步，注册config
        DomainConfig2.setConfig(new DomainManagerHandler(context));
        // 第四步，初始化服务
        DomainServer2.init(new DomainSettingsImpl(context, domainUpdater));

        // 第五步 ，执行更新策略
        DomainServer2 server = DomainServer2.getInstance();
        // getInstance can return null; the refresh is then skipped and only the cache check
        // follows.
        if (server != null) {
            server.refreshDomains(false);
        }

        // 第六步，确认通用的域名不为空。
        if (DomainCache2.isEmpty()) {
            // Init fails with this exception when the cache is still empty, so callers must expect
            // it.
            throw new RuntimeException("must has common domain");
        }
    }
}
