/*
 * IMediaError implementation that holds an error type, media type, ErrorDetail and optional
 * MediaEnvInfo. It reads code, extra, message and reason from the detail. MediaErrorFactory fills
 * it through the setters.
 */
package app.player.error;

import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;

public class MediaErrorInfo implements IMediaError {

    public ErrorType errorType;
    public MediaType mediaType;
    public ErrorDetail errorDetail;
    public MediaEnvInfo mediaEnvInfo;

    public void setMediaType(MediaType type) {
        mediaType = type;
    }

    @Override
    public MediaEnvInfo getMediaEnvInfo() {
        return mediaEnvInfo;
    }

    @Override
    public void setMediaEnvInfo(MediaEnvInfo mediaEnvInfo) {
        this.mediaEnvInfo = mediaEnvInfo;
    }

    /**
     * Getters that read the detail fall back to an empty string or 0 when no detail is attached,
     * so callers need no null check on errorDetail.
     */
    @Override
    public String getErrorMsg() {
        return errorDetail != null ? errorDetail.getErrorMessage() : "";
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        // Without a detail the message is dropped, since there is nowhere to store it.
        if (errorDetail != null) {
            errorDetail.setErrorMessage(errorMsg);
        }
    }

    @Override
    public int getCode() {
        return errorDetail != null ? errorDetail.getCode() : 0;
    }

    @Override
    public String getErrorReason() {
        return errorDetail == null ? "" : errorDetail.getErrorReason();
    }

    @Override
    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public int getExtra() {
        return errorDetail != null ? errorDetail.getExtra() : 0;
    }

    @Override
    public MediaType getMediaType() {
        return mediaType;
    }


    public void setErrorType(ErrorType type) {
        this.errorType = type;
    }

    public void setErrorDetail(ErrorDetail info) {
        this.errorDetail = info;
    }

}
