/*
 * Defines the player API module's exception and its error-code enum. Each ErrorCode carries a raw
 * number and names ModuleType_Ali_Player_Api as its module. BaseException feeds that module and
 * number to ModuleCode2SDKCode to build the SDK code, and the constructors here only forward to
 * BaseException.
 */
package com.youku.aliplayer.exception;

import com.youku.aliplayer.moduletype.ApModuleType;
import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

public class AliPlayerException extends BaseException {
    public AliPlayerException(ExceptionErrorCode exceptionErrorCode, int externalCode, String errorInfo) {
        super(exceptionErrorCode, externalCode, errorInfo);
    }

    public AliPlayerException(ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        super(exceptionErrorCode, errorInfo);
    }

    public AliPlayerException(Throwable cause, ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        super(cause, exceptionErrorCode, errorInfo);
    }

    public AliPlayerException(BaseException baseException, ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        super(baseException, exceptionErrorCode, errorInfo);
    }
    /**
     * BaseException calls this from every constructor with the final code; this override performs
     * no action, so nothing is uploaded for these exceptions.
     */
    @Override
    public void uploadExceptionEvent(ModuleTypeAble exceptionErrorCode, int finalErrorCode) {
    }

    public enum ErrorCode implements ExceptionErrorCode {
        AliPlayer_PreLoadDateSource_State_Error(1000),
        AliPlayer_SetDataSource_State_Error(1001),
        AliPlayer_UnSupport_Operation_Error(1002),
        AliPlayer_Resume_State_Error(1003),
        AliPlayer_Get_Parcel_Parameter_Error(1004),
        AliPlayer_Load_Library_Error(1005),
        AliPlayerUps_Param_Error(1100),
        AliPlayerP2p_Param_Error(1200),
        AliPlayerMergeUrl_Param_Error(1300),
        AliPlayerAbility_Param_Error(1400),
        /**
         * The only negative code here; through BaseException's converting constructors it becomes
         * 22*10000000 + 1000000 + 1 = 221000001.
         */
        AliPlayerAbility_Internal_Error(-1);

        public int errorCode;

        ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getMessage() {
            // Yields, for example, "AliPlayer_Load_Library_Error in ModuleType_Ali_Player_Api",
            // which BaseException embeds after "Reason: " in the exception message.
            return toString() + " in " + getModuleType().getTypeStr();
        }

        @Override
        public ModuleType getModuleType() {
            return ApModuleType.ModuleType_Ali_Player_Api;
        }
    }
}
