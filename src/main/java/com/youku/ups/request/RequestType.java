/*
 * Lists the transport choices for sending a request: the platform HTTP stack, OkHttp, or MTOP.
 */
package com.youku.ups.request;

public enum RequestType {
    ANDROIDHTTP,OKHTTP,MTOP;
}
