package com.yunos.tv.player.error;

/**
 * Stand-in for the OTT player SDK's error code table, which no registry serves. Only the codes the
 * program names; a code written in its name keeps that number, the others get numbers of this
 * stand-in (from 1001 up).
 */
public enum ErrorCodes {
    DNA_MERGE_URL_ERR_90000103(90000103, "dna_merge_url_err_90000103"),
    DNA_UPS_ERR_200000401(200000401, "dna_ups_err_200000401"),
    DNA_UPS_ERR_200000404(200000404, "dna_ups_err_200000404"),
    DNA_UPS_ERR_200020101(200020101, "dna_ups_err_200020101"),
    DNA_UPS_ERR_200026003(200026003, "dna_ups_err_200026003"),
    DNA_UPS_ERR_200100001(200100001, "dna_ups_err_200100001"),
    DNA_UPS_ERR_201001004(201001004, "dna_ups_err_201001004"),
    DNA_UPS_ERR_201002002(201002002, "dna_ups_err_201002002"),
    DNA_UPS_ERR_201002003(201002003, "dna_ups_err_201002003"),
    DNA_UPS_ERR_201002004(201002004, "dna_ups_err_201002004"),
    DNA_UPS_ERR_201003001(201003001, "dna_ups_err_201003001"),
    DNA_UPS_ERR_201003003(201003003, "dna_ups_err_201003003"),
    DNA_UPS_ERR_201003006(201003006, "dna_ups_err_201003006"),
    DNA_UPS_ERR_201003007(201003007, "dna_ups_err_201003007"),
    DNA_UPS_ERR_90000103(90000103, "dna_ups_err_90000103"),
    LOAD_URL_ERR_RETRY(1001, "load_url_err_retry"),
    MTOP_DATA_ERROR(1002, "mtop_data_error"),
    MTOP_GETURL_FAIL(1003, "mtop_geturl_fail"),
    MTOP_HTTP_ERROR(1004, "mtop_http_error"),
    MTOP_ILLEGEL_SIGN(1005, "mtop_illegel_sign"),
    MTOP_MESSAGE_FAIL(1006, "mtop_message_fail"),
    MTOP_MESSAGE_NO_AUTHORITY(1007, "mtop_message_no_authority"),
    MTOP_NETWORK_ERROR(1008, "mtop_network_error"),
    MTOP_NoOnlineResource(1009, "mtop_noonlineresource"),
    MTOP_NoSupportedNormalResource(1010, "mtop_nosupportednormalresource"),
    MTOP_NoSupportedResource(1011, "mtop_nosupportedresource"),
    MTOP_NoSupportedTrialResource(1012, "mtop_nosupportedtrialresource"),
    MTOP_SDK_ERROR(1013, "mtop_sdk_error"),
    MTOP_SESSION_INVALID(1014, "mtop_session_invalid"),
    MTOP_SEVER_ERROR(1015, "mtop_sever_error"),
    MTOP_SYSTEM_ERROR(1016, "mtop_system_error"),
    MTOP_VideoNotExist(1017, "mtop_videonotexist"),
    MTOP_VideoOffline(1018, "mtop_videooffline"),
    NETWORK_UNAVAILABLE(1019, "network_unavailable");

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
