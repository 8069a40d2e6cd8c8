package com.calbetra.m3u8Proxy.videocache;

/**
 * A source of a video's bytes for the proxy's video cache (UrlSource is the one of an address).
 * UrlSource calls none of its members, so it declares none.
 */
public interface Source {
}
