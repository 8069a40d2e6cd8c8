/*
 * Sorts an exception into known or unknown: HTTP request, unknown-host, interrupted-IO, socket and
 * BaseException types count as known and return true, while any other exception goes to the
 * optional handler and returns false.
 */
package com.yunos.tv.common.common;

import android.content.Context;

import com.yunos.tv.player.exception.HttpRequestException;
import com.youku.aliplayercommon.exception.BaseException;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ExceptionToast {
    public static final String TAG = "ExceptionManager";

    /**
     * Static, so one handler is shared by every caller; when it is null, unknown exceptions are
     * reported only through the false return.
     */
    public static UnknownExceptionHandler unknownExceptionHandler;

    /**
     * 处理未知异常
     */
    public interface UnknownExceptionHandler {
        /**
         * handle
         * @param e exception
         */
        void handle(Exception e);
    }

    /**
     * 处理异常
     * @param context context
     * @param exception 异常
     * @return 是否为已知异常
     */
    public static boolean handleException(Context context, Exception exception) {
        // A null exception is neither known nor passed to the handler.
        if (exception == null) {
            return false;
        }
        if (exception instanceof HttpRequestException) {
            return true;
        } else if (exception instanceof UnknownHostException) {
            return true;
        } else if (exception instanceof InterruptedIOException) {
            return true;
        } else if (exception instanceof SocketException) {
            return true;
        } else if (exception instanceof BaseException) {
            return true;
        } else {
            if (unknownExceptionHandler != null) {
                unknownExceptionHandler.handle(exception);
            }
            return false;
        }
  
    }
}
