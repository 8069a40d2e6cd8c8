package app.play.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor that play start-up and ad loading share.
 */
public class ExecutorHolder {
    private static ExecutorService sExecutor;

    public static synchronized ExecutorService getExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newCachedThreadPool();
        }
        return sExecutor;
    }
}
