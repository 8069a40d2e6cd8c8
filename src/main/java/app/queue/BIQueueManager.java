package app.queue;

import app.bi.queue.count.QueueCountTask;
import app.bi.queue.task.AppenderTask;

import com.bi.server.db.BIConstants;
import com.bi.server.queue.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The upload queue: SCHEDULE and COUNT messages are handled one at a time in arrival order. Each
 * builds a batch from the stored records (QueueCountTask) and, when there is one, sends it
 * (AppenderTask), which deletes the sent rows on success.
 */
public class BIQueueManager {

    public static BIQueueManager instance;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BIQueueManager getInstance() {
        if (instance == null) {
            synchronized (BIQueueManager.class) {
                if (instance == null) {
                    instance = new BIQueueManager();
                }
            }
        }
        return instance;
    }

    public void enqueue(final Message message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                QueueCountTask countTask = new QueueCountTask();
                countTask.prepare(message);
                if (!countTask.load()) {
                    return;
                }
                BIConstants.BIRecord record = countTask.getConfig();
                AppenderTask appenderTask = new AppenderTask();
                appenderTask.prepare(record);
                appenderTask.load();
            }
        });
    }
}
