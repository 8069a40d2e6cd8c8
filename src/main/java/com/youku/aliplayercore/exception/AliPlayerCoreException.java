/*
 * Defines the player core's API exception and its two error-code families, one for core player
 * operations and one for the Android player path. Each code reports its number, a message made of
 * its constant name plus its module's type string, and the module it belongs to.
 */
package com.youku.aliplayercore.exception;

import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.moduletype.ApcModuleType;

public class AliPlayerCoreException extends BaseException {
    public AliPlayerCoreException(ExceptionErrorCode exceptionErrorCode, String voidMsg) {
        super(exceptionErrorCode, voidMsg);
    }

    /**
     * The body is empty, so calling it sends no event for this exception type.
     */
    @Override
    public void uploadExceptionEvent(ModuleTypeAble error, int exceptinId) {

    }

    /**
     * Codes in the 1000s, grouped by hundreds per operation: 10xx preload, 11xx setDataSource,
     * 12xx resume, 13xx parcel parameters, 14xx switchDataSource.
     */
    public enum AliPlayerCoreErrorCode implements ExceptionErrorCode {
        AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error(1000),
        AliPlayerCore_PreLoadDateSource_Uri_Has_Hold_Error(1001),
        AliPlayerCore_SetDataSource_Header_Format_Error(1100),
        AliPlayerCore_SetDataSource_Uri_Has_Hold_Error(1101),
        AliPlayerCore_Resume_State_Error(1200),
        AliPlayerCore_GetParcelParameter_Get_Parcel_Is_Null(1300),
        AliPlayerCore_SwitchDataSource_Add_Error(1400),
        /**
         * The lone semicolon ends the constant list, so new codes can be added above it, each with
         * a trailing comma.
         */
        ;
        public int errorCode;

        AliPlayerCoreErrorCode(int errCode) {
            errorCode = errCode;
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getMessage() {
            // For example, AliPlayerCore_Resume_State_Error yields that name, then " in ", then
            // the type string of ModuleType_Ali_Player_Core_Api.
            return toString() + " in " + getModuleType().getTypeStr();
        }

        @Override
        public ModuleType getModuleType() {
            return ApcModuleType.ModuleType_Ali_Player_Core_Api;
        }

    }


    /**
     * Android player codes occupy the 2000s and belong to the Android player API module rather
     * than the core API module.
     */
    public enum AndroidPlayerErrorCode implements ExceptionErrorCode {
        AndroidPlayer_SetDataSource_Header_Format_Error(2000),
        AndroidPlayer_UnSupport_Operation(2001),
        ;
        public int errorCode;

        AndroidPlayerErrorCode(int errCode) {
            errorCode = errCode;
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getMessage() {
            return toString() + " in " + getModuleType().getTypeStr();
        }

        @Override
        public ModuleType getModuleType() {
            return ApcModuleType.ModuleType_Android_Player_Api;
        }
    }
}
