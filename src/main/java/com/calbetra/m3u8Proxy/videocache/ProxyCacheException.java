package com.calbetra.m3u8Proxy.videocache;

/** A failure of the proxy's video cache, such as a source whose type cannot be read (UrlSource.getMime). */
public class ProxyCacheException extends Exception {
}
