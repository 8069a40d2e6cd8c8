package com.yunos.tv.player.exception;

import com.yunos.tv.player.error.ErrorCodes;

/** A failed gateway request, carrying the player's error code. */
public class HttpRequestException extends Exception {
    public final ErrorCodes errorCode;

    public HttpRequestException(ErrorCodes errorCode) {
        this(errorCode, errorCode.getMessage());
    }

    public HttpRequestException(ErrorCodes errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCodes getErrorCode() {
        return errorCode;
    }
}
