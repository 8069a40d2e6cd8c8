package com.calbetra.m3u8Proxy.upstream;

import java.io.IOException;

/**
 * Thrown when a playlist can't be parsed.
 */
public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
