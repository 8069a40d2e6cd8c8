package com.calbetra.m3u8Proxy.upstream;

import android.net.Uri;

/**
 * Thrown when the input is not an HLS playlist.
 */
public class UnrecognizedInputFormatException extends ParserException {

    public final Uri uri;

    public UnrecognizedInputFormatException(String message, Uri uri) {
        super(message);
        this.uri = uri;
    }
}
