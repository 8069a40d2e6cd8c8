/*
 * Abstract configuration that DomainProvider reads only through the getters. toString prints the
 * public fields, not getter results, so the two can differ when a subclass's getters do not return
 * those fields.
 */
package domain.server;

import android.content.Context;

import com.bi.domain.domainserver.define.IDetector;
import com.bi.domain.domainserver.define.IDomainUpdater;

import java.util.List;
import java.util.Map;

/**
 * 核心参数
 */
public abstract class ServerParams {
    public Map<String, List<String>> defaultDomainList;
    public Context context;
    public IDomainUpdater domainUpdater;
    public IDetector domainDetector;
    public long maxAutoActive;
    public long maxManualActive;
    public long maxUpdateActive;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Must be non-empty or DomainProvider's constructor throws; the returned map loses its
     * reserved keys during parsing.
     */
    public abstract Map<String, List<String>> getDefaultDomainList();

    public abstract IDomainUpdater getDomainUpdater();

    public abstract IDetector getDomainDetector();

    /**
     * Used directly as a Handler delay, so milliseconds, before the first automatic detection.
     */
    public abstract long getUpdateInterval();

    /**
     * Passed as the throttle window for manual detections; getMaxUpdateActive plays that role for
     * automatic ones.
     */
    public abstract long getDetectInterval();

    public abstract long getMaxAutoActive();

    public abstract long getMaxManualActive();

    public abstract long getMaxUpdateActive();

    @Override
    public String toString() {
        return "AbsServerParams{" +
                "defaultDomainList=" + defaultDomainList +
                ", mContext=" + context +
                ", domainUpdater=" + domainUpdater +
                ", domainDetector=" + domainDetector +
                ", maxAutoActive=" + maxAutoActive +
                ", maxManualActive=" + maxManualActive +
                ", maxUpdateActive=" + maxUpdateActive +
                '}';
    }
}
