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
    MTOP_NoSupportedNormalResource(2017, "no supported normal resource"),
    DNA_UPS_ERR_200000401(200000401, "ups error 200000401"),
    DNA_UPS_ERR_200000404(200000404, "ups error 200000404"),
    DNA_UPS_ERR_200020101(200020101, "ups error 200020101"),
    DNA_UPS_ERR_200026003(200026003, "ups error 200026003"),
    DNA_UPS_ERR_200100001(200100001, "ups error 200100001"),
    DNA_UPS_ERR_201001004(201001004, "ups error 201001004"),
    DNA_UPS_ERR_201002002(201002002, "ups error 201002002"),
    DNA_UPS_ERR_201002003(201002003, "ups error 201002003"),
    DNA_UPS_ERR_201002004(201002004, "ups error 201002004"),
    DNA_UPS_ERR_201003001(201003001, "ups error 201003001"),
    DNA_UPS_ERR_201003003(201003003, "ups error 201003003"),
    DNA_UPS_ERR_201003006(201003006, "ups error 201003006"),
    DNA_UPS_ERR_201003007(201003007, "ups error 201003007");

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
