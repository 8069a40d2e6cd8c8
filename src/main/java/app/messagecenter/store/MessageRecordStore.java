/*
 * Keeps message-center records in the "messageRecord_new" store of "utv_data_release" through
 * static helpers that each run a pipeline via execute. queryMessages puts MessageCenterTask after
 * the query step in the same pipeline. loadMessages later reads that task's stored list back into
 * cachedMessages. saveMessages and clearMessages act only on that cache, so both do nothing until
 * loadMessages has filled it.
 */
package app.messagecenter.store;

import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.EventParams;
import com.zalneren.task.DBTasks;

import app.base.Requests;
import app.common2.PreferenceStore;
import app.control.PageRegistry;
import app.event.http.PipelineStep;
import app.message.MessageMonitor;
import app.messagecenter.MessageItem;
import app.ucenter.MessageCenterTask;

import java.util.List;

public class MessageRecordStore extends Requests {

    /**
     * Shared static cache: it stays null until loadMessages runs, and each load replaces it rather
     * than merging into it.
     */
    public static List<MessageItem> cachedMessages;

    public static void queryMessages(EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder resultHolder = new GlobalDBDefine.ResultHolder();
        resultHolder.success = true;
        // The caller's feedback goes straight to execute; MessageCenterTask follows the query so
        // it can group the rows the query returns.
        execute(
                feedback,
                -1,
                new PipelineStep[]{
                        new DBTasks("utv_data_release", "messageRecord_new", resultHolder, DBTasks.DBOperation.DB_QUERY),
                        new MessageCenterTask()
                }
        );
    }

    public static void saveMessages() {
        if (cachedMessages != null) {
            DBTasks dBTasks;
            // Writes the whole cached list back, so edits made to its items in memory are saved
            // too.
            dBTasks = new DBTasks("utv_data_release", "messageRecord_new", cachedMessages, DBTasks.DBOperation.DB_UPDATE);
            execute(
                    new EventParams.IFeedback() {
                        @Override // com.lib.trans.event.EventParams.IFeedback
                        public <T> void processFeedback(int reqPurpose, String msg, boolean success, T result) {
                            // success is ignored, so the unread count is refreshed whether or not
                            // the update worked.
                            MessageMonitor.getInstance().refreshUnreadCount();
                        }
                    },
                    -1,
                    new PipelineStep[]{dBTasks}
            );
        }
    }

    public static List<MessageItem> loadMessages(String id) {
        // "KEY_MESSAGEDATA" is the key MessageCenterTask stores its grouped list under, so this
        // reads that list from the holder registered for id; a null result also becomes the cache.
        cachedMessages = (List) PreferenceStore.getExtra(PageRegistry.getInstance().getHolder(id), "KEY_MESSAGEDATA", List.class);
        return cachedMessages;
    }

    public static void clearMessages() {
        if (cachedMessages != null) {
            // The cache is emptied before the delete runs, so readers see an empty list at once,
            // whatever the database outcome.
            cachedMessages.clear();
            GlobalDBDefine.ResultHolder resultHolder = new GlobalDBDefine.ResultHolder();
            resultHolder.cancelled = true;
            DBTasks dBTasks = new DBTasks("utv_data_release", "messageRecord_new", resultHolder, DBTasks.DBOperation.DB_DELETE);
            execute(
                    new EventParams.IFeedback() {
                        @Override // com.lib.trans.event.EventParams.IFeedback
                        public <T> void processFeedback(int reqPurpose, String msg, boolean success, T result) {
                            MessageMonitor.getInstance().refreshUnreadCount();
                        }
                    },
                    -1,
                    new PipelineStep[]{dBTasks}
            );
        }
    }
}
