// Stand-in for the parameter checks of the Taobao open-platform (TOP) SDK, which is not served.
package com.taobao.api.internal.util;

import com.taobao.api.ApiRuleException;

public class RequestCheckUtils {

    public static void checkNotEmpty(Object value, String fieldName) throws ApiRuleException {
        if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
            throw new ApiRuleException("40", "client-error:Missing required arguments:" + fieldName);
        }
    }

    /** A comma-separated list may hold at most maxSize entries. */
    public static void checkMaxListSize(String value, int maxSize, String fieldName) throws ApiRuleException {
        if (value != null && value.split(",").length > maxSize) {
            throw new ApiRuleException("41", "client-error:Invalid arguments:the list size of " + fieldName
                    + " must be less than " + maxSize);
        }
    }
}
