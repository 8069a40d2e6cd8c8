/*
 * Runnable that AuthStarter starts on a new thread; it builds and saves the crash report through a
 * CrashSender bound to that handler.
 */
package unnamed;

public class CrashReportTask implements Runnable {

    private final AuthStarter crashHandler;
    private final Throwable throwable;

    public CrashReportTask(AuthStarter crashHandler, Throwable throwable) {
        this.crashHandler = crashHandler;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        crashHandler.new CrashSender(throwable).send();
    }
}
