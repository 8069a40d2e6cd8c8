/*
 * Runs the pre-playback chain of authentication and play-URL parsing for one PlayInfo, and reports
 * each stage to a single outer AuthParseEventCallback. preAuthParser takes one of three routes. A
 * self-source page URL that needs no parsing is answered from the request's stream list. An auth
 * or VIP request is handed to an Auth from AuthTokenManager. Everything else goes straight to
 * startParseByToken. Auth events pass through mInnerAuthParseEventCallback, which starts the parse
 * on success. Parser results pass through mInnerUrlParserCallback, and both forward to the outer
 * listener.
 */
package com.belravex.preload;

import android.text.TextUtils;

import com.lib.util.CollectionUtil;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.utils.PlayerUtil;
import com.belravex.prepare.AuthParseEventCallback;
import com.belravex.prepare.AuthParsedResultInfo;
import com.belravex.prepare.auth.Auth;
import com.belravex.prepare.auth.AuthCallBackImpl;
import com.belravex.prepare.auth.AuthRequestParams;
import com.belravex.prepare.auth.AuthTokenManager;
import com.belravex.prepare.parse.UtvParser;

import java.util.ArrayList;

/**
 * 播放器准备工作：播放鉴权、播放链接解析
 * 支持有限的播放鉴权
 */
public class PlayAuthParserPreloader {

    public static final String TAG = "PlayAuthParserPreloader";
    /**
     * The outer listener, where every event built by the inner callbacks ends up; while it is
     * null, those callbacks only log.
     */
    public AuthParseEventCallback mAuthParseEventCallback = null;
    /**
     * Turns a UtvParser result into a parse event and sends it straight to the outer listener,
     * without passing through mInnerAuthParseEventCallback.
     */
    public UtvParser.UrlParserCallback mInnerUrlParserCallback = new UtvParser.UrlParserCallback() {
        @Override
        public void onParseEvent(PlayDataDefine.INFO_PARSE_RESULT parseResult, boolean isNextparse) {
            AuthParsedResultInfo authParsedResultInfo = new AuthParsedResultInfo();
            // A missing result or a missing parsedResultInfo is reported as
            // EVENT_AUTH_PARSE_FAILURE, with no page URL or play info set.
            if (parseResult == null || parseResult.parsedResultInfo == null) {
                MidPlayerLog.i(TAG, "onParseEvent", "parseResult null");
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_AUTH_PARSE_FAILURE);
            } else {
                authParsedResultInfo.setPageUrl(parseResult.pageUrl);
                authParsedResultInfo.setMsdPlayUrlInfo(parseResult.parsedResultInfo);
                // parserResultCode and result are separate fields, so setupErrorInfo runs whenever
                // parserResultCode is not 0, even when result is 0 and a success event follows.
                if (parseResult.parsedResultInfo.parserResultCode != AuthParseEventCallback.PARSER_RESULT_OK) {
                    parseResult.parsedResultInfo.setupErrorInfo();
                }
                if (parseResult.result == AuthParseEventCallback.PARSER_RESULT_OK) {
                    MidPlayerLog.d(TAG, "onParseEvent", "parse success.");
                    // Both success events need result == 0; isNextparse true gives
                    // EVENT_AUTH_PARSE_SUCCESS (809), and false gives EVENT_AUTH_PARSE_NO_MATCHING
                    // (810).
                    if (isNextparse) {
                        authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_AUTH_PARSE_SUCCESS);
                    } else {
                        authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_AUTH_PARSE_NO_MATCHING);
                    }
                } else {
                    MidPlayerLog.e(TAG, "onParseEvent", "parse error." + parseResult.resultCode);
                    authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_AUTH_PARSE_FAILURE);
                }
            }
            if (mAuthParseEventCallback != null) {
                mAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            } else {
                MidPlayerLog.i(TAG, "onParseEvent", "mAuthParseEventCallback is null!");
            }
        }
    };


    /**
     * Read by both inner callbacks to choose the parse route.
     */
    public PlayInfo mPlayInfo;

    /**
     * 开启鉴权解析准备工作
     */
    public void preAuthParser(PlayInfo playInfo, AuthRequestParams authRequestParams) {
        // Assigned before the null check, so a call with a null playInfo still replaces the
        // previous one.
        this.mPlayInfo = playInfo;
        // Null input ends the call without emitting any event, so the outer listener hears
        // nothing.
        if (playInfo == null || authRequestParams == null) {
            MidPlayerLog.e(TAG, "preAuthParser", "playInfo or authRequestParams is null");
            return;
        }
        /**
         * 自有源&&不需要解析地址，直接用传过来的地址播放
         */
        if (PlayerUtil.isSelfSource(playInfo) && !TextUtils.isEmpty(authRequestParams.getPageUrl())
                && !PlayerUtil.needParse(authRequestParams.getPageUrl()) && mInnerAuthParseEventCallback != null) {

            // One instance carries both events of this route: it is dispatched as START, then
            // changed and dispatched again, so a listener that keeps the reference sees the later
            // event type.
            AuthParsedResultInfo authParsedResultInfo = new AuthParsedResultInfo();
            authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_START);
            mInnerAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            // The stream list is copied into a new MsdPlayUrlInfo, and authCode 200 marks this
            // locally produced success; an empty list yields EVENT_MEDIA_AUTH_FAILURE instead.
            if (!CollectionUtil.isEmpty(authRequestParams.getPlayStreamList())) {
                MsdPlayUrlInfo msdPlayUrlInfo = new MsdPlayUrlInfo();
                msdPlayUrlInfo.streamInfoList = new ArrayList<>();
                msdPlayUrlInfo.streamInfoList.addAll(authRequestParams.getPlayStreamList());
                authParsedResultInfo.setAuthCode(200);
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_SUCCESS);
                authParsedResultInfo.setMsdPlayUrlInfo(msdPlayUrlInfo);
                authParsedResultInfo.setPageUrl(authRequestParams.getPageUrl());
                // The SUCCESS event starts the parse through startParseMsdPlayUrlInfo.
                mInnerAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            } else {
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_FAILURE);
                mInnerAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            }
            return;
        }

        // Auth runs when getAuth() is 1 or the request is VIP; if AuthTokenManager has no Auth for
        // this source and extra, control falls through to the unauthenticated parse below.
        if ((authRequestParams.getAuth() == 1)
                || authRequestParams.getVip()) {
            Auth auth = AuthTokenManager.getInstance().getAuth(playInfo.source, playInfo.getExtra());
            if (auth != null && mInnerAuthParseEventCallback != null) {
                // The Auth's results are routed through the inner callback, so its success can
                // trigger the parse; the callback is set and START is sent before auth() is
                // called.
                auth.setAuthCallBack(new AuthCallBackImpl(mInnerAuthParseEventCallback));
                AuthParsedResultInfo authParsedResultInfo = new AuthParsedResultInfo();
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_START);
                mInnerAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
                auth.auth(authRequestParams);
                return;
            }
        }

        /**
         * 不需要鉴权的情况 或者拿不到auth实例
         */
        startParseByToken(authRequestParams.getPageUrl(), "", null);
    }

    /**
     * Receives events from the self-source route and from Auth, starts the URL parse on
     * EVENT_MEDIA_AUTH_SUCCESS, then forwards every event, unknown types included, to the outer
     * listener.
     */
    public AuthParseEventCallback mInnerAuthParseEventCallback = new AuthParseEventCallback() {
        @Override
        public void onAuthParseResult(AuthParsedResultInfo authParsedResultInfo) {
            MidPlayerLog.d(TAG, "" + authParsedResultInfo.getEventType());
            switch (authParsedResultInfo.getEventType()) {
                case EVENT_MEDIA_AUTH_SUCCESS:
                    MidPlayerLog.i(TAG, "onAuthParseResult() called with: EVENT_MEDIA_AUTH_SUCCESS,will parse");
                {
                    // For the four sources these PlayerUtil checks match, no parse is started
                    // here; the success event is only forwarded.
                    if (PlayerUtil.isYouku(mPlayInfo)
                            || PlayerUtil.isSohu(mPlayInfo)
                            || PlayerUtil.isBestTv(mPlayInfo)
                            || PlayerUtil.isFunshion(mPlayInfo)
                            ) {
                        MidPlayerLog.i(TAG, "onAuthParseResult",
                                mPlayInfo.source.toLowerCase() + " EVENT_MEDIA_AUTH_SUCCESS");
                    } else {
                        startParseMsdPlayUrlInfo(authParsedResultInfo.getPageUrl(), authParsedResultInfo.getMsdPlayUrlInfo());
                    }
                }
                break;
                case EVENT_AUTH_PARSE_SUCCESS:
                    MidPlayerLog.i(TAG, "onAuthParseResult() called with: EVENT_AUTH_PARSE_SUCCESS");
                    break;
                case EVENT_AUTH_PARSE_NO_MATCHING:
                    MidPlayerLog.i(TAG, "onAuthParseResult() called with: EVENT_AUTH_PARSE_NO_MATCHING");
                    break;
                case EVENT_AUTH_PARSE_FAILURE:
                    MidPlayerLog.i(TAG, "onAuthParseResult() called with: EVENT_AUTH_PARSE_FAILURE");
                    break;
                case EVENT_MEDIA_AUTH_START:
                    MidPlayerLog.i(TAG, "onAuthParseResult() called with: EVENT_MEDIA_AUTH_START");
                    break;
                case EVENT_PARSE_FREETENAD_ERROR:
                    MidPlayerLog.i(TAG, "onAuthParseResult() called with: EVENT_PARSE_FREETENAD_ERROR");
                    break;
                case EVENT_MEDIA_AUTH_FAILURE:
                    MidPlayerLog.i(TAG, "onAuthParseResult() called with: EVENT_MEDIA_AUTH_FAILURE");
                    break;
                default:
                    MidPlayerLog.e(TAG, "onAuthParseResult() called with: default");
                    break;
            }

            if (mAuthParseEventCallback != null) {
                mAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            } else {
                MidPlayerLog.i(TAG, "onAuthParseResult", "mAuthParseEventCallback is null!");
            }
        }
    };

    /**
     * The self-source route emits its events synchronously inside preAuthParser, so this must be
     * set before that call for those events to be received.
     */
    public void setAuthParseEventCallback(AuthParseEventCallback authParseEventCallback) {
        this.mAuthParseEventCallback = authParseEventCallback;
    }

    /**
     * Afterwards startParseMsdPlayUrlInfo returns without parsing, and later events from a pending
     * Auth or parser reach no listener.
     */
    public void release() {
        mPlayInfo = null;
        mAuthParseEventCallback = null;
    }

    /**
     * Used when no auth runs, with an empty token and a null msdPlayUrlInfo. For the four matched
     * sources no parser runs; instead, a bare EVENT_MEDIA_AUTH_SUCCESS goes straight to the outer
     * listener, carrying no page URL, no play info and the default authCode -200.
     */
    private void startParseByToken(String pageUrl, String token, MsdPlayUrlInfo msdPlayUrlInfo) {
        MidPlayerLog.i(TAG, "startParseByToken pageUrl = " + pageUrl + ", token = " + token);
        if (PlayerUtil.isYouku(mPlayInfo)
                || PlayerUtil.isSohu(mPlayInfo)
                || PlayerUtil.isBestTv(mPlayInfo)
                || PlayerUtil.isFunshion(mPlayInfo)) {
            MidPlayerLog.i(TAG, "startParseByToken",
                    mPlayInfo.source.toLowerCase() + " EVENT_MEDIA_AUTH_SUCCESS");
            if (mAuthParseEventCallback != null) {
                AuthParsedResultInfo authParsedResultInfo = new AuthParsedResultInfo();
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_SUCCESS);
                mAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            }
        } else {
            UtvParser mUtvParser = new UtvParser();
            mUtvParser.setCallBack(mInnerUrlParserCallback);
            mUtvParser.parseUrl(pageUrl, token, msdPlayUrlInfo);
        }
    }

    /**
     * Runs after auth success. needRequestPlayStream chooses between a fresh URL parse of
     * mPlayInfo.pageUrl, which ignores the event's pageUrl, and parsing the play info produced by
     * auth.
     */
    private void startParseMsdPlayUrlInfo(String pageUrl, MsdPlayUrlInfo msdPlayUrlInfo) {
        MidPlayerLog.i(TAG, "startParseMsdPlayUrlInfo pageUrl = " + pageUrl + ", msdPlayUrlInfo = " + msdPlayUrlInfo);
        if (mPlayInfo == null) {
            return;
        }
        UtvParser mUtvParser = new UtvParser();
        mUtvParser.setCallBack(mInnerUrlParserCallback);
        if (mPlayInfo.needRequestPlayStream) {
            mUtvParser.parseUrl(mPlayInfo.pageUrl, "", msdPlayUrlInfo);
        } else {
            mUtvParser.parseMsdPlayInfo(pageUrl, msdPlayUrlInfo);
        }
    }

}
