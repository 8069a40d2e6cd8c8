package unnamed;

public class TaskRunner implements Runnable {

    public final CrashReporter worker;

    public TaskRunner(CrashReporter worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // Each run starts a new ReportTask, which is an inner class bound to the given
        // CrashReporter.
        worker.new ReportTask().reportCrash();
    }
}
