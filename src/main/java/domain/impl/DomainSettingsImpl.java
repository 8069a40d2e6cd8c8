/*
 * Supplies the settings that DomainServer2 runs with, as a ServerParams. The default domain list
 * comes from a single DomainCreator, so after its first load the same map is returned. Each
 * getDomainDetector call returns a new DomainDetector, and the time values are in milliseconds.
 */
package domain.impl;

import android.content.Context;

import com.bi.domain.domainserver.define.IDetector;
import com.bi.domain.domainserver.define.IDomainUpdater;

import domain.server.ServerParams;

import java.util.List;
import java.util.Map;

public class DomainSettingsImpl extends ServerParams {

    public DomainCreator domainCreator;
    public IDomainUpdater domainUpdater2;

    public DomainSettingsImpl(Context context, IDomainUpdater domainUpdater) {
        // context is the field inherited from ServerParams, and getDefaultDomainList reads it
        // later.
        this.context = context;
        this.domainUpdater2 = domainUpdater;
        // The same updater serves two uses: it is held here for getDomainUpdater and passed to
        // DomainCreator for the default list.
        this.domainCreator = new DomainCreator(domainUpdater);
    }

    @Override
    public Map<String, List<String>> getDefaultDomainList() {
        return this.domainCreator.getDomains(this.context);
    }

    @Override
    public IDetector getDomainDetector() {
        return new DomainDetector();
    }

    @Override
    public IDomainUpdater getDomainUpdater() {
        return domainUpdater2;
    }

    @Override
    public long getUpdateInterval() {
        // 12 hours
        return 43200000L;
    }

    @Override
    public long getMaxAutoActive() {
        return 0;
    }

    @Override
    public long getMaxManualActive() {
        // 1 minute
        return 60000L;
    }

    @Override
    public long getMaxUpdateActive() {
        // 10 minutes
        return 600000L;
    }

    @Override
    public long getDetectInterval() {
        // 1 minute
        return 60000L;
    }
}
