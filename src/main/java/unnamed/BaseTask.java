package unnamed;

/**
 * Base of the daemon tasks: runs every taskInterval milliseconds (ten minutes unless set); the
 * listener, when set, is handed on with the task's requests.
 */
public abstract class BaseTask implements DaemonTask {

    public long taskInterval = 10 * 60 * 1000L;
    public Object listener;

    public Object getListener() {
        return listener;
    }

    @Override
    public long getInterval() {
        return taskInterval;
    }
}
