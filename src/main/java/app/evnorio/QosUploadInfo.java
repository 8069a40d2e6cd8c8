/*
 * Values that sendUploadUpgrade joins; uploadMode defaults to 1 and the others to 0.
 */
package app.evnorio;

public class QosUploadInfo {
    public long startTime = 0;

    public long endTime = 0;

    public int retryCount = 0;

    public int uploadMode = 1;


}
