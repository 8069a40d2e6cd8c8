package app.model;

import app.errcode.ErrCodeInfo;
import app.errcode.ErrCodeProxy;

/**
 * Message text of an authentication result code, from the error-code mapping that the
 * authentication service keeps (ErrCodeProxy); empty when the mapping has no text for it.
 */
public class ErrorMessages {
    public static String messageOf(int resultCode) {
        ErrCodeInfo info = ErrCodeProxy.getInstance().getErrMappingInfo(String.valueOf(resultCode));
        return info == null || info.errorMessage == null ? "" : info.errorMessage;
    }
}
