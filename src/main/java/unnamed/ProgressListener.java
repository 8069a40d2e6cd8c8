package unnamed;

import java.util.EventListener;

/**
 * A callback listener for copy progress monitoring.  When a ProgressListener
 * is passed to a copy method, its onProgress method will be called each time
 * data is copied.
 */
public interface ProgressListener extends EventListener {

    /**
     * Called for each chunk of data copied, allowing a listener
     * to monitor progress.
     * @param bytesCopied The number of bytes transferred thus far
     * @param lastRead The number of bytes most recently transferred.
     * @param contentLength the length of the source data.
     */
    void onProgress(long bytesCopied, int lastRead, long contentLength);
}
