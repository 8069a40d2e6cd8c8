package com.calbetra.m3u8Proxy;

import java.io.IOException;
import java.util.Map;

/**
 * Errors of the proxy.
 */
public class ProxyException {

    /**
     * Reading a TS file from memory failed; errorCode is the proxy's extra code (e.g. "99783") and
     * info the TS file's information for the report.
     */
    public static class ProxyTsReadException extends IOException {
        public final String errorCode;
        public final Map<String, String> info;

        public ProxyTsReadException(String message, String errorCode, Map<String, String> info) {
            super(message);
            this.errorCode = errorCode;
            this.info = info;
        }

        public ProxyTsReadException(Throwable cause, String errorCode, Map<String, String> info) {
            super(cause);
            this.errorCode = errorCode;
            this.info = info;
        }
    }
}
