package com.belravex.videoParser.callback;

import com.belravex.videoParser.result.ParsedResultInfo;

/** Told the outcome of parsing a page into play addresses. */
public interface IParseCallback {

    enum ParseType {
        PARSE_OK, PARSE_FAILED
    }

    /** Why a parse failed; getValue() is the code written to the logs. */
    enum ErrorType {
        ERROR_PARSER_NOERROR(0),
        ERROR_PARSER_UNKOWN(1),
        ERROR_PARSER_IO(2),
        ERROR_PARSER_TIMEOUT(3),
        ERROR_PARSER_NOTFOUND(4),
        ERROR_PARSER_FORBIDDEN(5),
        ERROR_PARSER_LUA(6),
        ERROR_PARSER_LUANOTREADY(7),
        ERROR_PARSER_NOVALIDLUAVM(8),
        ERROR_PARSER_LIVE_NOT_START(9),
        ERROR_PARSER_LIVE_END(10),
        ERROR_PARSER_LIVE_NO_STREAMING(11);

        private final int value;

        ErrorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    void onParseEvent(ParseType result, ErrorType errorCode, ParsedResultInfo info, String pageUrl);
}
