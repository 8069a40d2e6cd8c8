package com.calbetra.m3u8Proxy.upstream;

/**
 * A rendition or variant of a master playlist, kept with its tag line as it stood in the playlist
 * (the proxy writes that line back when it serves the master playlist).
 */
public class Format {

    public final String orginalContent;

    public Format(String orginalContent) {
        this.orginalContent = orginalContent;
    }
}
