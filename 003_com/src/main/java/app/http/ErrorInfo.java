package app.http;

/**
 * The extras of a request's settings: where a download is saved, the request body and the number
 * of download threads.
 */
public class ErrorInfo {

    private String downloadPath;
    private String body;
    private int threadCount;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }
}
