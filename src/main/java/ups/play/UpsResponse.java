/*
 * Carries the outcome of one play-info call, either a PlayResponse or an error type, code and
 * message, together with the raw body, retry count, timings and trace id.
 */
package ups.play;

import com.youku.ups.common.ErrorCodeType;

import app.video.info.PlayResponse;

public class UpsResponse {

    /**
     * Stays false until something sets it, so an untouched response reads as a failure.
     */
    public boolean   success = false;

    public PlayResponse playInfo;

    public String serverMessage;

    /***
     * UPS client error type
     */
    public ErrorCodeType errorType;

    /***
     * UPS client error code
     */
    public int errorCode;


    /***
     *  UPS client error message
     */
    public String errorMessage;


    public String responseBody = null;


    public int retryCount = 0;

    public long requestTime;

    public long responseTime;

    public long totalTime;

    public String traceId = null;
}
