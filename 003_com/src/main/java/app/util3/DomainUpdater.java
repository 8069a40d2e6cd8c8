package app.util3;

import app.bi.executor.DomainConfigManager;

import com.bi.domain.domainserver.define.IDomainUpdater;

import java.util.List;
import java.util.Map;

/**
 * Domain source of the BI domain server: the domain names that the BI configuration delivered
 * (DomainConfigManager.parseDomainNames), or null while none has arrived.
 */
public class DomainUpdater implements IDomainUpdater {

    @Override
    public Map<String, List<String>> getDomainCache() {
        return DomainConfigManager.getInstance().domainNames;
    }

    @Override
    public Map<String, List<String>> getUpdatedDomainInfo() {
        return DomainConfigManager.getInstance().domainNames;
    }
}
