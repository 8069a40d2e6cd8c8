package app.http;

/**
 * The extras of a request's settings: where a download is saved (the body of its HttpTaskParams) and the number
 * of download threads.
 */
public class ErrorInfo {

    private String downloadPath;
    private int threadCount;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }
}
