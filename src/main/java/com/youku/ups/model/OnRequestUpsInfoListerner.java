/*
 * Callback pair for a play-info request: success yields the response delegate, and failure adds an
 * error category, code and message.
 */
package com.youku.ups.model;

import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.ErrorCodeType;

public interface OnRequestUpsInfoListerner {
    public void onRequestSucc(UpsInfoDelegate upsInfoDelegate);
    public void onRequestFail(ErrorCodeType errorCodeType, int errorCode, String errorMsg,UpsInfoDelegate upsInfoDelegate);
}
