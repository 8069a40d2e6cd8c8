/*
 * Supplies cycle-play tip data by reaching through the current info requester. A CycleInfo is
 * produced only when that requester is a DelegatingPlayInfoRequester whose delegate is a
 * CyclePlayInfoRequester; otherwise getInfo returns null. A single CycleInfo instance is kept and
 * refilled on each call.
 */
package app.tips.cycleinfo;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;

import app.play.info.request2.DelegatingPlayInfoRequester;
import app.cycle.request.CyclePlayInfoRequester;

public class CycleInfoProvider implements IPlayBase {

    /**
     * Plain field holder that CyclePlayInfoRequester.fillInfoTip writes into.
     */
    public static class CycleInfo {
        public String status;
        public String title;
        public String subtitle;
        public String timeRange;
        public String nextTitle;
        public String nextTime;
        public float progress;
    }

    public CycleInfo info;

    public CycleInfo getInfo() {
        IPlayInfoRequest requestInfo = PlayInfoCenter.getInstance().infoRequester;
        if (requestInfo instanceof DelegatingPlayInfoRequester) {
            DelegatingPlayInfoRequester delegating = (DelegatingPlayInfoRequester) requestInfo;
            if (delegating.getDelegate() instanceof CyclePlayInfoRequester) {
                CyclePlayInfoRequester cycleRequester = (CyclePlayInfoRequester) delegating.getDelegate();
                // The object is created lazily once, so later calls refill it and callers holding
                // an earlier result see it change.
                if (info == null) {
                    info = new CycleInfo();
                }
                // the cycle requester fills the shared info object
                cycleRequester.fillInfoTip(info);
                return info;
            }
        }
        return null;
    }

    @Override
    public void release() {
        
    }
}
