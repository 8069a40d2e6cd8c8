/*
 * An exception carrying an error code, an extra int (default -1), a message and a reason, built
 * through overloaded constructors or the createErrorDetail factories. Each factory accepts a
 * MediaType but does not use it and forwards to the matching constructor. Fields stay public and
 * mutable through the setters, and the getters replace a null message or reason.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.data.MediaType;

//错误报告
public class ErrorDetail extends Exception {

    public static final long serialVersionUID = 896028334449209295L;
    public int code;
    /**
     * Stays -1 for every constructor that does not take an extra.
     */
    public int extra = -1;
    public String errorMessage = "";
    public String errorReason = "";

    public static final int EXTRA_DEFAULT = -1;
    public static final String NULL = "";

    /**
     * Leaves code 0, extra -1, and an empty message and reason.
     */
    public ErrorDetail() {
    }

    public ErrorDetail(int code) {
        this(code,EXTRA_DEFAULT,NULL);
    }

    public ErrorDetail(int code, int extra) {
        this(code,extra,NULL);
    }

    public ErrorDetail(int code, String errorMessage) {
        this(code,EXTRA_DEFAULT,errorMessage);
    }

    /**
     * Apart from the Throwable-taking constructors, which take the cause's text, this is the only
     * constructor that passes a message to Exception, so getMessage() is null for the code-only
     * forms.
     */
    public ErrorDetail(String detailMessage){
        super(detailMessage);
        this.errorMessage = detailMessage;
    }

    public ErrorDetail(int code, int extra,String errorMessage){
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
    }

    public ErrorDetail(int code, int extra,String errorMessage,Throwable throwable){
        super(throwable);
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
    }

    public ErrorDetail(int code, int extra,String errorMessage,Throwable throwable,String errorReason){
        super(throwable);
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
        this.errorReason = errorReason;
    }

    /**
     * The extra is not taken here, so it keeps its default of -1.
     */
    public ErrorDetail(int code, String errorMessage, Throwable throwable){
        super(throwable);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public ErrorDetail(Throwable throwable){
        super(throwable);
    }

    /**
     * The MediaType parameter is ignored in every factory overload.
     */
    public static ErrorDetail createErrorDetail(MediaType mediaType) {
        return  new ErrorDetail();
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code) {
        return new ErrorDetail(code);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, int extra) {
        return new ErrorDetail(code, extra);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, String errorMsg) {
        return new ErrorDetail(code,errorMsg);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, int extra, String errorMsg) {
        return new ErrorDetail(code, extra, errorMsg);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, int extra, String errorMsg,Throwable throwable) {
        return new ErrorDetail(code, extra, errorMsg,throwable);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, int extra, String errorMsg,Throwable throwable,String reason) {
        return new ErrorDetail(code, extra, errorMsg,throwable,reason);
    }

    /** set error code */
    public void setCode(int code){this.code = code;}

    /** set error message*/
    public void setErrorMessage(String errorMessage){this.errorMessage = errorMessage;}

    /** set error reason*/
    public void setErrorReason(String errorReason){this.errorReason = errorReason;}

    /** set extra error info*/
    public void setExtra(int extra){this.extra = extra;}

    public int getCode() {return code;}

    public String getErrorMessage() {
        // Falls back to the Exception message only when errorMessage was set to null. Example: new
        // ErrorDetail(new IOException("x")) keeps errorMessage "", so it returns "" rather than
        // the cause text.
        return errorMessage !=null?errorMessage:super.getMessage();
    }

    public String getErrorReason() {
        // Never returns null; a null reason becomes "".
        return errorReason!=null ? errorReason:"";
    }

    public int getExtra() {
        return extra;
    }
}
