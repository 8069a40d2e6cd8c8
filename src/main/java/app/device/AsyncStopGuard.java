package app.device;

/**
 * State of the player's asynchronous stop: while a stop is still running, a new preload waits in
 * steps of 100 ms up to maxWaitMs before it gives up and resets the stop.
 */
public class AsyncStopGuard {
    public static final int DEFAULT_RETRY_TIME = 500;

    public static boolean asyncStopEnabled = false;
    public static int maxWaitMs = DEFAULT_RETRY_TIME;
    private static volatile boolean stopping = false;

    public static boolean isStopping() {
        return stopping;
    }

    public static void resetStop() {
        stopping = false;
    }
}
