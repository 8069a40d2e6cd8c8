/*
 * Exception for configuration failures, carrying a player handle and the configuration text
 * involved; when reported, it uploads its own stack trace as an error event tied to the
 * config-manager module code.
 */
package com.youku.aliplayercore.config.exception;

import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.moduletype.ApcModuleType;

import app.ut.core.UtEventManager;
import app.ut.params.UtEventParams;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ConfigManagerException extends BaseException {
    public ConfigManagerException(ExceptionErrorCode exceptionErrorCode, int playerHandle, String conf) {
        super(exceptionErrorCode, playerHandle, conf);
    }

    @Override
    public void uploadExceptionEvent(ModuleTypeAble error, int exceptinId) {
        // Renders the full stack trace into a string so it can travel as a single event parameter.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        printStackTrace(pw);
        UtEventParams ut = UtEventManager.newEventParams();
        ut.put("configManagerException", "StackTrace: " + sw.toString());
        // The ModuleTypeAble and id come from the caller, while the event name is the same for
        // every config failure.
        UtEventManager.getInstance().sendErrorEvent(error, "ConfigManager_Exception", exceptinId, ut);
    }


    public enum ErrorCode implements ExceptionErrorCode {
        AliPlayerCore_Ability_Internal_Error(-1);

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
            // Yields the constant name, then " in ", then whatever getTypeStr returns for
            // ModuleType_Config_Manager.
            return toString() + " in " + getModuleType().getTypeStr();
        }

        @Override
        public ModuleType getModuleType() {
            return ApcModuleType.ModuleType_Config_Manager;
        }
    }
}
