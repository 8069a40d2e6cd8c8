package unnamed;

/**
 * A task that a DaemonService runs repeatedly: first after getDelay(), then every getInterval()
 * milliseconds.
 */
public interface DaemonTask extends Runnable {
    long getDelay();

    long getInterval();
}
