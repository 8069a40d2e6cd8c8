/*
 * Groups the string error codes reported when a subject page cannot be built or filled with data.
 */
package com.module.subject;

/**
 * SubjectTransferActivity writes these same values as literals inside its report strings, so a
 * code changed here must also be changed there.
 */
public interface SubjectErrorCode {

    /**+++++++++ 专题在使用过程中的可能遇到的错误码+++++++++*/
    /*** 专题 code 为空 */
    static final String CODE_EMPTY = "005-001-0006";
    /**
     * 不支持的专题类型
     */
    static final String SUB_MODEL_NOT_SUPPORT = "005-001-0007";

    /**
     * 从CMS服务请求数据出错
     */
    static final String CMS_REQUEST_ERROR = "005-002-0001";

    /**
     * 从CMS服务请求到的节目列表为空
     */
    static final String CMS_PROGRAM_EMPTY = "005-002-0002";

    /**
     * 从大数据服务请求数据出错
     */
    static final String BIG_DATA_REQUEST_ERROR = "005-002-0003";

    /**
     * 大数据服务返回的节目列表为空
     */
    static final String BIG_DATA_PROGRAM_EMPTY = "005-002-0004";


    /**
     * 不支持大数据服务
     */
    static final String BIG_DATA_NOT_SUPPORT = "005-002-0008";


    /**
     * 功能按钮的文案为空
     */
    static final String FUNCTION_BTN_TITLE_EMPTY = "005-004-0005";

    static final String TAG = "SubjectErrorCode";

}
