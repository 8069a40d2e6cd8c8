/*
 * Builds IMediaError values for the player. Every overload creates a MediaErrorInfo, sets its
 * media type and error type, and attaches an ErrorDetail from the matching
 * ErrorDetail.createErrorDetail overload. The overloads differ only in which of code, extra,
 * message, throwable and tag they pass on. None of them sets MediaEnvInfo, so callers that need it
 * call setMediaEnvInfo on the result.
 */
package app.player.error;

import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;

public class MediaErrorFactory {

  /**
   * Takes both the code and the message from errorCodes, so the detail carries the predefined text
   * for that code and no extra value.
   */
  public static IMediaError createMediaError(MediaType mediaType, ErrorType errorType, ErrorCodes errorCodes) {
    MediaErrorInfo error = new MediaErrorInfo();
    error.setMediaType(mediaType);
    error.setErrorType(errorType);
    ErrorDetail info = ErrorDetail.createErrorDetail(mediaType, errorCodes.getCode(), errorCodes.getMessage());
    error.setErrorDetail(info);
    return error;
  }

  /**
   * Same as the previous overload, but also passes errorExtra into the detail.
   */
  public static IMediaError createMediaError(MediaType mediaType, ErrorType errorType, ErrorCodes errorCodes, int errorExtra) {
    MediaErrorInfo error = new MediaErrorInfo();
    error.setMediaType(mediaType);
    error.setErrorType(errorType);
    ErrorDetail info = ErrorDetail.createErrorDetail(mediaType, errorCodes.getCode(), errorExtra, errorCodes.getMessage());
    error.setErrorDetail(info);
    return error;
  }

  /**
   * Also stores the throwable in the detail, next to the predefined code and message.
   */
  public static IMediaError createMediaError(MediaType mediaType, ErrorType errorType, ErrorCodes errorCodes, int errorExtra,
      Throwable throwable) {
    MediaErrorInfo error = new MediaErrorInfo();
    error.setMediaType(mediaType);
    error.setErrorType(errorType);
    ErrorDetail info = ErrorDetail.createErrorDetail(mediaType, errorCodes.getCode(), errorExtra, errorCodes.getMessage(), throwable);
    error.setErrorDetail(info);
    return error;
  }


  /**
   * Raw numeric code and extra, with no message text.
   */
  public static IMediaError createMediaError(MediaType mediaType, ErrorType errorType, int errorCode, int errorExtra) {
    MediaErrorInfo error = new MediaErrorInfo();
    error.setMediaType(mediaType);
    error.setErrorType(errorType);
    ErrorDetail info = ErrorDetail.createErrorDetail(mediaType, errorCode, errorExtra);
    error.setErrorDetail(info);
    return error;
  }

  /**
   * Raw code with a message supplied by the caller and no extra.
   */
  public static IMediaError createMediaError(MediaType mediaType, ErrorType errorType, int errorCode, String errorMessage) {
    MediaErrorInfo error = new MediaErrorInfo();
    error.setMediaType(mediaType);
    error.setErrorType(errorType);
    ErrorDetail info = ErrorDetail.createErrorDetail(mediaType, errorCode, errorMessage);
    error.setErrorDetail(info);
    return error;
  }

  public static IMediaError createMediaError(MediaType mediaType, ErrorType errorType, int errorCode, int errorExtra,
      String errorMessage) {
    MediaErrorInfo error = new MediaErrorInfo();
    error.setMediaType(mediaType);
    error.setErrorType(errorType);
    ErrorDetail info = ErrorDetail.createErrorDetail(mediaType, errorCode, errorExtra, errorMessage);
    error.setErrorDetail(info);
    return error;
  }

  public static IMediaError createMediaError(MediaType mediaType, ErrorType errorType, int errorCode, int errorExtra,
      String errorMessage, Throwable throwable) {
    MediaErrorInfo error = new MediaErrorInfo();
    error.setMediaType(mediaType);
    error.setErrorType(errorType);
    ErrorDetail info = ErrorDetail.createErrorDetail(mediaType, errorCode, errorExtra, errorMessage, throwable);
    error.setErrorDetail(info);
    return error;
  }

  /**
   * The most complete overload: raw code, extra, message, throwable and tag all go into the
   * detail.
   */
  public static IMediaError createMediaError(MediaType mediaType, ErrorType errorType, int errorCode, int errorExtra, String errorMessage,
      Throwable throwable, String tag) {
    MediaErrorInfo error = new MediaErrorInfo();
    error.setMediaType(mediaType);
    error.setErrorType(errorType);
    ErrorDetail info = ErrorDetail.createErrorDetail(mediaType, errorCode, errorExtra, errorMessage, throwable, tag);
    error.setErrorDetail(info);
    return error;
  }
}
