package app.event.queue;

import com.lib.trans.event.queue.RetryPolicy;

/**
 * Retry policy that allows a fixed number of retries.
 */
public class CountRetryPolicy implements RetryPolicy {
    /**
     * Current retry count.
     */
    public int retryCount;

    /**
     * Upper bound on maximum number of attempts.
     */
    public final int maxRetries;

    /**
     * The default maximum number of retries.
     */
    public static final int DEFAULT_MAX_RETRIES = 0;

    /**
     * Constructs a retry policy with the default maximum number of retries.
     */
    public CountRetryPolicy() {
        this(DEFAULT_MAX_RETRIES);
    }

    /**
     * Constructs a new retry policy.
     *
     * @param maxRetries The maximum number of retries.
     */
    public CountRetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Returns the current retry count.
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    public boolean canRetry() {
        // Uses <= so maxRetries counts retries after the first attempt: with 2, failures 1 and 2
        // retry and failure 3 throws.
        return retryCount <= maxRetries;
    }

    @Override
    public void retryOrNot(Throwable error) throws Throwable {
        // The count is incremented before the check; with the default of 0 the first error is
        // rethrown.
        retryCount++;
        if (canRetry()) {
            return;
        }
        throw error;
    }

}
