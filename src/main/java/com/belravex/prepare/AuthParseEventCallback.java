/*
 * Declares the event codes, parser error codes and result codes shared by the auth-and-parse
 * chain, together with the single method through which its events are delivered.
 */
package com.belravex.prepare;

public interface AuthParseEventCallback {
    // 鉴权开始
    int EVENT_MEDIA_AUTH_START = 802;
    // 鉴权成功
    int EVENT_MEDIA_AUTH_SUCCESS = 804;
    // 鉴权失败
    int EVENT_MEDIA_AUTH_FAILURE = 805;
    int EVENT_PARSE_FREETENAD_ERROR = 808;
    // 解析结束
    int EVENT_AUTH_PARSE_SUCCESS = 809;//使用将清晰度匹配到最近的清晰度的地址
    int EVENT_AUTH_PARSE_NO_MATCHING = 810;//不匹配，使用原始的v4局流
    /**
     * Sent when the parse result is null or its result is not PARSER_RESULT_OK.
     */
    int EVENT_AUTH_PARSE_FAILURE = 811;

    int ERROR_PARSER_NO_ERROR = 300100;
    int ERROR_PARSER_UNKOWN = 300101;  //未知错误
    int ERROR_PARSER_TIMEOUT = 300102; //解析超时
    int ERROR_PARSER_JSON_EMPTY = 300103; //解析返回json串为空
    int ERROR_PARSER_NO_STREAM = 300104; //无流
    int ERROR_PARSER_EXCEPTION = 300105; //解析中异常
    int ERROR_PARSER_NO_MATCHING = 300106; //解析无匹配结果
    int ERROR_PARSER_PAGE_URL_NOT_NEED_PARSER = 300107; //解析地址為bml内部流地址，不需要解析
    int ERROR_PARSER_PAGE_URL_EMPTY = 300109; //解析地址為空
    int ERROR_PARSER_ERROR = 300110; //其他解析错误

    //通过鉴权流程获得解析结果
    int PARSER_RESULT_OK = 0;  //成功
    int PARSER_RESULT_ERROR = -1; //失败

    /**
     * Can be called several times per preload, once per stage, and the self-source route passes
     * the same instance twice.
     */
    void onAuthParseResult(AuthParsedResultInfo authParsedResultInfo);
}
