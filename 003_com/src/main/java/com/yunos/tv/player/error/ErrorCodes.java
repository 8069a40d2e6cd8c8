package com.yunos.tv.player.error;

/**
 * The player's error codes with their messages, as reported in ErrorDetail and
 * HttpRequestException. Only the codes the gateway callers name.
 */
public enum ErrorCodes {
    NETWORK_UNAVAILABLE(1001, "network unavailable"),
    MTOP_HTTP_ERROR(2001, "mtop http error"),
    MTOP_NETWORK_ERROR(2002, "mtop network error"),
    MTOP_SDK_ERROR(2003, "mtop sdk error"),
    MTOP_SEVER_ERROR(2004, "mtop server error"),
    MTOP_SESSION_INVALID(2005, "mtop session invalid"),
    MTOP_ILLEGEL_SIGN(2006, "mtop illegal sign"),
    MTOP_SYSTEM_ERROR(2007, "mtop system error"),
    MTOP_MESSAGE_FAIL(2008, "mtop message fail"),
    MTOP_MESSAGE_NO_AUTHORITY(2009, "mtop no authority"),
    MTOP_DATA_ERROR(2010, "mtop data error"),
    MTOP_GETURL_FAIL(2011, "get play url failed"),
    MTOP_VideoNotExist(2012, "video does not exist"),
    MTOP_VideoOffline(2013, "video is offline"),
    MTOP_NoOnlineResource(2014, "no online resource"),
    MTOP_NoSupportedResource(2015, "no supported resource"),
    MTOP_NoSupportedTrialResource(2016, "no supported trial resource"),
    MTOP_NoSupportedNormalResource(2017, "no supported normal resource");

    private final int code;
    private final String message;

    ErrorCodes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
