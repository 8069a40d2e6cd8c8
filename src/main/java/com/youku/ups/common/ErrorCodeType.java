/*
 * Classifies which layer a request failure came from; it is the first argument of onRequestFail.
 */
package com.youku.ups.common;

public enum  ErrorCodeType {
    UPS_ERROR,HTTP_ERROR,LOCAL_ERROR,MTOP_ERROR
}
