package com.calbetra.m3u8Proxy;

/**
 * Kind of a proxy event reported to NetWorkListener: SUCCESS and ERROR for the proxy as a whole,
 * the PROXY_* kinds for the m3u8, ts, running-state and notify events.
 */
public enum ErrorCode {
    SUCCESS,
    ERROR,
    PROXY_M3U8_OK,
    PROXY_M3U8_REQ_RES_NO_OK,
    PROXY_M3U8_REQUEST_EXCEPTION,
    PROXY_M3U8_PARSE_EXCEPTION,
    PROXY_M3U8_BACKUP_OK,
    PROXY_M3U8_BACKUP_EXCEPTION,
    PROXY_TS_REQ_OK,
    PROXY_TS_REQ_RES_NO_OK,
    PROXY_TS_REQ_ERROR,
    PROXY_TS_SEND_STEAM_OK,
    PROXY_TS_CACHE_DOWNLOAD,
    PROXY_RUNNING_M3U8_ERROR,
    PROXY_RUNNING_INNER_ERROR,
    PROXY_NOTIFY_INFO;

    /** The kind's number as a status code: its place in the list above (SUCCESS is 0). */
    public int getRequestStatus() {
        return ordinal();
    }
}
