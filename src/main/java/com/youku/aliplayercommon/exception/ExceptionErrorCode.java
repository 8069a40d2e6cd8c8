/*
 * A module error: numeric code, message, and owning module through ModuleTypeAble.
 */
package com.youku.aliplayercommon.exception;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

public interface ExceptionErrorCode extends ModuleTypeAble {
    int UNKNOWN_ERROR = -1;

    int getErrorCode();
    String getMessage();
}
