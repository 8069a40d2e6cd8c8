/*
 * Saves each incoming record and, in debug mode while no scheduled dispatch is running, keeps the
 * store bounded. load returns true only when the counted rows reach maxCacheCount, telling the
 * caller enough is cached to upload.
 */
package app.bi.queue.task;

import com.bi.server.db.BIConstants;

import app.bi.dispatch.ConfigSource;
import app.bi.BiManager;
import j.i.d.config.BIConfig2;
import bi.storage.BiStore;
import bi.storage.DbRequest;

public class CleanupTask extends ConfigSource {

    public static final int MAX_QUEUE_SIZE = 1000; //最大队列容量
    public static final int DELETE_LIMIT = 50;  //推出队列的数据
    public BIConstants.BIRecord record;

    @Override
    public <Params> void prepare(Params params) {
        record = (BIConstants.BIRecord) params;
    }

    @Override
    public <TResult> TResult getConfig() {
        return (TResult) record;
    }

    @Override
    public boolean load() {
        BiStore.saveBi(record);
        BIConfig2 config = BiManager.getInstance().getConfig();
        if(!ScheduleManager.getInstance().isDispatching() && config.debugMode) {
            int countDebug = BiStore.countBi(new DbRequest(false, false, true, ""));
            // At 1000 or more counted rows, each call removes 50 rows.
            if (countDebug >= MAX_QUEUE_SIZE) {
                DbRequest request = new DbRequest(false, false, false, "limit " + DELETE_LIMIT);
                request.setDeleteByUrl(true);
                BiStore.deleteBi(request);
            }
            // countDebug is the count before the trim, so a call that just trimmed can still
            // return true.
            if (countDebug >= config.maxCacheCount) {
                return true;
            }
        }
        return false;
    }

}
