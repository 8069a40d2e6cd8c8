/*
 * Base for module exceptions that turn a module error code into an SDK-wide code. Every
 * constructor builds the message from the ExceptionErrorCode and fills the code fields, converting
 * them through ModuleCode2SDKCode except errorCode in the external-code constructor. It then calls
 * the abstract uploadExceptionEvent with getErrorCode's result. getErrorCode returns the first of
 * errorCode, subErrorCode and externalErrorCode that is not -1.
 */
package com.youku.aliplayercommon.exception;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

public abstract class BaseException extends Exception {
    public static final long serialVersionUID = 5269089054051757504L;
    /**
     * -1 marks a code as unset for all three code fields; getErrorCode relies on it to pick which
     * one to return.
     */
    public int errorCode = -1;
    public String errorInfo = "";
    public int subErrorCode = -1;
    public int externalErrorCode = -1;
    public ExceptionErrorCode exceptionErrorCode;

    /***
     * 初始化（公共模块包含错误定义的之后的构造方法中已经调用）
     */
    private void init(ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        this.errorInfo = errorInfo;
        // Stores the SDK code: ApModuleType 22 with 1001 gives 220001001, so for the module ids in
        // ApModuleType errorCode never stays -1.
        this.errorCode = ModuleCode2SDKCode.convertToSdkCode(exceptionErrorCode.getModuleType(), exceptionErrorCode.getErrorCode());
        this.exceptionErrorCode = exceptionErrorCode;
    }

    /**
     * exceptionErrorCode must be non-null, since the message is built from it before any field is
     * set.
     */
    public BaseException(ExceptionErrorCode exceptionErrorCode, int externalErrorCode, String errorInfo) {
        super("Reason: " + exceptionErrorCode.getMessage() + ", " + "ExternalErrorCode " + externalErrorCode + ", " + "ErrorInfo: " + errorInfo);
        this.errorInfo = errorInfo;
        // Here errorCode keeps the raw module number and only externalErrorCode is converted; with
        // AliPlayerAbility_Internal_Error (-1), getErrorCode skips errorCode and subErrorCode and
        // returns the converted external code.
        this.errorCode = exceptionErrorCode.getErrorCode();
        this.externalErrorCode = ModuleCode2SDKCode.convertToSdkCode(exceptionErrorCode.getModuleType(), externalErrorCode);
        this.exceptionErrorCode = exceptionErrorCode;
        // Runs inside the superclass constructor, so a subclass override sees its own fields not
        // yet initialized.
        uploadExceptionEvent(exceptionErrorCode, this.getErrorCode());
    }

    public BaseException(ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        super("Reason: " + exceptionErrorCode.getMessage() + ", " + "ErrorCode " + exceptionErrorCode.getErrorCode() + ", " + "ErrorInfo: " + errorInfo);
        init(exceptionErrorCode, errorInfo);
        uploadExceptionEvent(exceptionErrorCode, this.getErrorCode());
    }

    public BaseException(Throwable cause, ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        super("Reason: " + exceptionErrorCode.getMessage() + ", " + "ErrorCode " + exceptionErrorCode.getErrorCode() + ", " + "ErrorInfo: " + errorInfo);
        // The String-only super constructor leaves the cause unset, so initCause can still attach
        // it here.
        this.initCause(cause);
        init(exceptionErrorCode, errorInfo);
        uploadExceptionEvent(exceptionErrorCode, this.getErrorCode());
    }

    public BaseException(BaseException baseException, ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        super("Reason: " + exceptionErrorCode.getMessage() + ", " + "ErrorCode " + exceptionErrorCode.getErrorCode() + ", " + "SubErrorCode " + baseException.getErrorCode() + ", " + "ErrorInfo: " + errorInfo);
        this.initCause(baseException);
        init(baseException, exceptionErrorCode, errorInfo);
        uploadExceptionEvent(exceptionErrorCode, this.getErrorCode());
    }

    private void init(BaseException baseException, ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        this.errorInfo = errorInfo;
        this.errorCode = ModuleCode2SDKCode.convertToSdkCode(exceptionErrorCode.getModuleType(), exceptionErrorCode.getErrorCode());
        this.exceptionErrorCode = exceptionErrorCode;
        // Takes the wrapped exception's resolved code; getErrorCode only returns it when this
        // errorCode is -1.
        this.subErrorCode = baseException.getErrorCode();
    }

    public int getErrorCode() {
        if (this.errorCode != -1) {
            return this.errorCode;
        } else if (this.subErrorCode != -1) {
            return this.subErrorCode;
        } else {
            return this.externalErrorCode;
        }
    }

    public String getErrorInfo() {
        return this.errorInfo;
    }

    public ExceptionErrorCode getExceptionErrorCode() {
        return exceptionErrorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    /***
     * 异常上报
     * @param moduleTypeAble
     * @param finalErrorCode
     */
    public abstract void uploadExceptionEvent(ModuleTypeAble moduleTypeAble, int finalErrorCode);
}
