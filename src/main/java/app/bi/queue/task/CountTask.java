/*
 * Puts a new COUNT message on BIQueueManager, the type QueueCountTask batches only once enough
 * records are stored. The prepared record is just returned by getConfig and is not read by load,
 * which always returns true.
 */
package app.bi.queue.task;

import com.bi.server.db.BIConstants;
import com.bi.server.queue.Message;

import app.bi.dispatch.ConfigSource;
import app.queue.BIQueueManager;

public class CountTask extends ConfigSource {

    public static final String TAG = "CountTask";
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
        Message message = new Message();
        message.messageType = Message.MessageType.COUNT;
        BIQueueManager.getInstance().enqueue(message);
        return true;
    }

}
