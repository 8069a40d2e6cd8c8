/*
 * Runs play authorization and then stream-URL parsing for one PlayInfo at a time, and reports each
 * step to an outer AuthParseEventCallback. startAuthParse resets the per-request state: it makes
 * fresh callbacks, releases the old parser and drops queued messages. startAuth then takes one of
 * three paths: it builds the stream info directly from a self-source request, starts an Auth from
 * AuthTokenManager, or parses straight away. Auth and parser results come back through
 * UtvAuthParseEventCallback and are posted to AuthParserHandler. On the handler's thread,
 * handleAuthResult chooses the next step and then forwards the event. mPlayInfo, mUtvParser,
 * mParserCallback and utvAuthParseEventCallback are shared by every step of the current request.
 */
package com.belravex.prepare;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lib.util.CollectionUtil;
import com.belravex.log.AuthParseLog;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.utils.PlayerUtil;
import com.belravex.prepare.auth.Auth;
import com.belravex.prepare.auth.AuthCallBackImpl;
import com.belravex.prepare.auth.AuthRequestParams;
import com.belravex.prepare.auth.AuthTokenManager;
import com.belravex.prepare.parse.UtvParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A process-wide singleton: a new startAuthParse replaces mPlayInfo and the callbacks of the
 * previous request.
 */
public class AuthParserImpl implements AuthParserInterface {

    public static final String TAG = "AuthParserImpl";
    /**
     * Assigned only by getInstance, so one instance serves every request.
     */
    public static AuthParserImpl midAuthParserInterface = null;
    public AuthParseEventCallback authParseEventCallback = null;
    /**
     * Made anew by startAuthParse and set to null by clear(); it is attached to the parser again
     * before each parse.
     */
    public UrlParserCallbackImpl mParserCallback;
    /**
     * Holds the last Auth obtained from AuthTokenManager; it is not reset when a request ends.
     */
    public Auth auth = null;
    /**
     * Compared with AuthRequestParams.getAuth(); a VIP request also starts auth when the flag has
     * any other value.
     */
    public static final int NEED_AUTH = 1;
    /**
     * clear() leaves this field set, so the source checks and parse helpers keep seeing the last
     * request's play info.
     */
    public PlayInfo mPlayInfo = null;
    /**
     * Its identity marks the current request: any other UtvAuthParseEventCallback instance drops
     * its events.
     */
    public UtvAuthParseEventCallback utvAuthParseEventCallback = null;
    /**
     * All auth and parse events are posted to this handler and handled one at a time on its
     * thread.
     */
    public AuthParserHandler authParserHandler = new AuthParserHandler(this);
    /**
     * Created lazily and reused across parses; clear() releases it and sets it to null, so the
     * next parse creates a new one.
     */
    public UtvParser mUtvParser = null;

    /**
     * Maps a parser result to an event. A null result is a parse failure. An OK result with
     * isNextparse is PARSE_SUCCESS, an OK result without it is PARSE_NO_MATCHING, and any other
     * result is PARSE_FAILURE.
     */
    public class UrlParserCallbackImpl implements UtvParser.UrlParserCallback {

        @Override
        public void onParseEvent(PlayDataDefine.INFO_PARSE_RESULT parseResult, boolean isNextparse) {
            AuthParsedResultInfo authParsedResultInfo = new AuthParsedResultInfo();
            if (parseResult == null || parseResult.parsedResultInfo == null) {
                MidPlayerLog.i(TAG, "onParseEvent", "parseResult null");
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_AUTH_PARSE_FAILURE);
            } else {
                authParsedResultInfo.setPageUrl(parseResult.pageUrl);
                authParsedResultInfo.setMsdPlayUrlInfo(parseResult.parsedResultInfo);
                // Error details are filled in only for a non-OK parserResultCode; the event type
                // below follows parseResult.result, not this code.
                if (parseResult.parsedResultInfo.parserResultCode != AuthParseEventCallback.PARSER_RESULT_OK) {
                    parseResult.parsedResultInfo.setupErrorInfo();
                }
                if (parseResult.result == AuthParseEventCallback.PARSER_RESULT_OK) {
                    MidPlayerLog.d(TAG, "onParseEvent", "parse success.");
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
            // The field is read when the event arrives, so once clear() has set it to null, parse
            // results are only logged and never reach the handler.
            if (utvAuthParseEventCallback != null) {
                utvAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            } else {
                MidPlayerLog.i(TAG, "onParseEvent", "moretvAuthParseEventCallback is null!");
            }
        }
    }


    /**
     * Double-checked locking without volatile on midAuthParserInterface.
     */
    public static AuthParserInterface getInstance() {
        if (null == midAuthParserInterface) {
            synchronized (AuthParserImpl.class) {
                if (null == midAuthParserInterface) {
                    midAuthParserInterface = new AuthParserImpl();
                }
            }
        }
        return midAuthParserInterface;
    }

    @Override
    public void setAuthParseEventCallback(AuthParseEventCallback authParseEventCallback) {
        this.authParseEventCallback = authParseEventCallback;
    }

    /**
     * Dropping utvAuthParseEventCallback and the queued messages means events still on their way
     * for this request are not delivered.
     */
    private void clear() {
        MidPlayerLog.d(TAG, "clear");
        mParserCallback = null;
        utvAuthParseEventCallback = null;
        if (null != mUtvParser) {
            mUtvParser.release();
            mUtvParser = null;
        }
        if (authParserHandler != null) {
            authParserHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setUpdateParams(String account, String updateUrl, String deviceId, String id, String token) {

    }

    @Override
    public void startAuthParse(PlayInfo playInfo, AuthRequestParams authRequestParams) {
        MidPlayerLog.i(TAG, "startAuthParse", "playInfo" + playInfo);
        if (null == playInfo) {
            AuthParseLog.publish(TAG, "startAuthParse PlayInfo is null !");
            return;
        }
        if (authRequestParams == null) {
            AuthParseLog.publish(TAG, "startAuthParse AuthRequestParams is null !");
            return;
        }
        mPlayInfo = playInfo;
        // The old parser is released but reused by the next parse; mUtvParser is not set to null
        // here.
        if (null != mUtvParser) {
            mUtvParser.release();
        }
        // Fresh callback instances for each request; the parser callback reports through
        // utvAuthParseEventCallback.
        mParserCallback = new UrlParserCallbackImpl();
        utvAuthParseEventCallback = new UtvAuthParseEventCallback();
        // Queued events from the previous request are dropped, so they are not handled against the
        // new mPlayInfo.
        authParserHandler.removeCallbacksAndMessages(null);
        startAuth(authRequestParams);
    }

    private void startAuth(AuthRequestParams authRequestParams) {
        MidPlayerLog.i(TAG, "startAuth", "params:" + authRequestParams);
        // startAuth relies on startAuthParse having set mPlayInfo first.
        if (mPlayInfo == null) {
            return;
        }

        /**
         * 自有源&&不需要解析地址，直接用传过来的地址播放
         */
        if (PlayerUtil.isSelfSource(mPlayInfo) && authRequestParams != null && !TextUtils.isEmpty(authRequestParams.getPageUrl())
                && !PlayerUtil.needParse(authRequestParams.getPageUrl()) && utvAuthParseEventCallback != null) {

            AuthParsedResultInfo authParsedResultInfo = new AuthParsedResultInfo();
            authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_START);
            // The event goes only into the handler queue; handleAuthResult sees it after startAuth
            // returns, in posting order.
            utvAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            // SUCCESS gets its own object, so a listener that keeps the START instance does not
            // see it change.
            authParsedResultInfo = new AuthParsedResultInfo();
            if (!CollectionUtil.isEmpty(authRequestParams.getPlayStreamList())) {
                MsdPlayUrlInfo msdPlayUrlInfo = new MsdPlayUrlInfo();
                msdPlayUrlInfo.streamInfoList = new ArrayList<>();
                msdPlayUrlInfo.streamInfoList.addAll(authRequestParams.getPlayStreamList());
                authParsedResultInfo.setAuthCode(200);
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_SUCCESS);
                authParsedResultInfo.setMsdPlayUrlInfo(msdPlayUrlInfo);
                authParsedResultInfo.setPageUrl(authRequestParams.getPageUrl());
                utvAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
                // The token is empty on this path, since no auth server was contacted.
                startParseMsdPlayUrlInfo(authParsedResultInfo.getMsdPlayUrlInfo(), "");
            } else {
                // An empty or null stream list is reported as an auth failure, and this branch
                // starts no parse.
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_FAILURE);
                utvAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
            }
            return;
        }

        // NEED_AUTH (1) or VIP starts auth; a missing Auth instance falls back to direct parsing.
        if ((authRequestParams.getAuth() == NEED_AUTH)
                || authRequestParams.getVip()) {
            // The Auth is looked up by source and extra; a null result means the source has no
            // auth and the request is parsed directly.
            auth = AuthTokenManager.getInstance().getAuth(mPlayInfo.source,
                    mPlayInfo.getExtra());
            if (auth != null) {
                if (utvAuthParseEventCallback != null) {
                    // The auth result goes through AuthCallBackImpl to the current
                    // utvAuthParseEventCallback, and from there to the handler.
                    auth.setAuthCallBack(new AuthCallBackImpl(utvAuthParseEventCallback));
                    AuthParsedResultInfo authParsedResultInfo = new AuthParsedResultInfo();
                    authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_START);
                    utvAuthParseEventCallback.onAuthParseResult(authParsedResultInfo);
                    // The outcome reaches handleAuthResult as an event, not as a return value.
                    auth.auth(authRequestParams);
                } else {
                    MidPlayerLog.e(TAG, "startAuth() moretvAuthParseEventCallback null ");
                }
            } else {
                directParse();
            }
        } else {
            directParse();
        }
    }


    private void directParse() {
        MidPlayerLog.i(TAG, "directParse() called");
        // For these four sources no URL parse runs at all, with or without auth.
        if (PlayerUtil.isYouku(mPlayInfo)
                || PlayerUtil.isSohu(mPlayInfo)
                || PlayerUtil.isBestTv(mPlayInfo)
                || PlayerUtil.isFunshion(mPlayInfo)
                ) {
            MidPlayerLog.i(TAG, "directParse",
                    mPlayInfo.source.toLowerCase() + " EVENT_MEDIA_AUTH_SUCCESS");
            // clear() runs before the success event is sent, so the outer callback gets it
            // directly and not through the handler.
            clear();
            if (authParseEventCallback != null) {
                AuthParsedResultInfo authParsedResultInfo = new AuthParsedResultInfo();
                authParsedResultInfo.setEventType(AuthParseEventCallback.EVENT_MEDIA_AUTH_SUCCESS);
                authParseEventCallback.onAuthParseResult(authParsedResultInfo);
            }
        } else {
            // Without auth there is no token, so the parse starts with an empty one.
            startParse("");
        }

    }

    /**
     * Moves every auth and parser event onto the handler's thread, whatever thread it was raised
     * on.
     */
    public class UtvAuthParseEventCallback implements AuthParseEventCallback {

        @Override
        public void onAuthParseResult(AuthParsedResultInfo authParsedResultInfo) {
            // Posting the result to the handler puts callbacks from the auth and parser threads
            // back on the handler's thread.
            if (this != utvAuthParseEventCallback) {
                // Events from a callback that a newer startAuthParse replaced, or that clear()
                // dropped, are discarded here.
                return;
            }
            // what keeps its default of 0, which the handler only logs; the event travels in obj.
            Message message = new Message();
            message.obj = authParsedResultInfo;
            authParserHandler.sendMessage(message);
        }
    }

    /**
     * Holds only a weak reference, so the handler alone does not keep the parser alive.
     */
    public static class AuthParserHandler extends Handler {
        /**
         * Once the parser is collected, handleMessage returns without doing anything.
         */
        public WeakReference<AuthParserImpl> playerRef;

        public AuthParserHandler(AuthParserImpl iPhonePlayer) {
            this.playerRef = new WeakReference<AuthParserImpl>(iPhonePlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthParserImpl player = playerRef.get();
            if (null == player) {
                return;
            }
            MidPlayerLog.i("AuthParserHandler", "handleMessage", "msg.what" + msg.what);
            // Every message on this handler carries an AuthParsedResultInfo in obj, because
            // UtvAuthParseEventCallback is the only sender.
            AuthParsedResultInfo authParsedResultInfo = (AuthParsedResultInfo) msg.obj;
            player.handleAuthResult(authParsedResultInfo);
        }

    }

    /**
     * Runs on the handler's thread. It first decides whether to parse or end the request, and then
     * forwards the event to the outer callback.
     */
    private void handleAuthResult(AuthParsedResultInfo authParsedResultInfo) {
        int eventType = authParsedResultInfo.getEventType();
        int authCode = authParsedResultInfo.getAuthCode();
        MidPlayerLog.i(TAG, "handleAuthResult", "eventType=" + eventType + ", authCode=" + authCode
                + ", pageUrl = " + authParsedResultInfo.getPageUrl());
        switch (eventType) {
            // START needs no local step; it is only forwarded.
            case AuthParseEventCallback.EVENT_MEDIA_AUTH_START:
                break;
            case AuthParseEventCallback.EVENT_MEDIA_AUTH_SUCCESS:
                // For these four sources, auth success ends the flow and no URL parse runs.
                if(PlayerUtil.isYouku(mPlayInfo)
                        || PlayerUtil.isSohu(mPlayInfo)
                        || PlayerUtil.isBestTv(mPlayInfo)
                        || PlayerUtil.isFunshion(mPlayInfo)) {
                    MidPlayerLog.i(TAG, "handleAuthResult",
                            mPlayInfo.source.toLowerCase() + " EVENT_MEDIA_AUTH_SUCCESS");
                    // The request ends after auth; clear() runs before the success event reaches
                    // the outer callback.
                    clear();
                }else{
                    // The auth token from the success event is handed to the parser along with the
                    // event's stream info.
                    startParseMsdPlayUrlInfo(authParsedResultInfo.getMsdPlayUrlInfo(),authParsedResultInfo.getAuthToken());
                }
                break;
            case AuthParseEventCallback.EVENT_MEDIA_AUTH_FAILURE:
                // Auth codes 666 and 888 still go on to parsing even though auth failed; any other
                // failure ends the flow.
                if (authCode == 666
                        || authCode == 888) {
                    MidPlayerLog.i(TAG, "handleAuthResult", "no vip source auth fail,but continue parse");
                    // Parsing continues with whatever stream info and token the failure event
                    // carries; the outer callback gets the failure first and the parse result
                    // later.
                    startParseMsdPlayUrlInfo(authParsedResultInfo.getMsdPlayUrlInfo(), authParsedResultInfo.getAuthToken());
                } else {
                    // Any other auth failure ends the request, and no parse result follows the
                    // forwarded failure event.
                    clear();
                }
                break;
            case AuthParseEventCallback.EVENT_AUTH_PARSE_FAILURE:
            case AuthParseEventCallback.EVENT_AUTH_PARSE_NO_MATCHING:
            case AuthParseEventCallback.EVENT_AUTH_PARSE_SUCCESS:
                // Every final parse outcome ends the request. The outer callback is notified after
                // clear().
                clear();
                break;
            default:
                break;
        }

        // Each event, START included, is passed on to the outer callback after the local handling
        // above.
        if (authParseEventCallback != null) {
            authParseEventCallback.onAuthParseResult(authParsedResultInfo);
        }
    }

    /**
     * The page URL always comes from mPlayInfo, not from the event. The token is used only by the
     * parseUrl branch; for example, with needRequestPlayStream false, a token from auth is
     * ignored.
     */
    private void startParseMsdPlayUrlInfo(MsdPlayUrlInfo msdPlayUrlInfo, String token) {
        MidPlayerLog.i(TAG, "startParseMsdPlayUrlInfo");
        if (mPlayInfo != null) {
            if (null == mUtvParser) {
                // A parser released but not set to null by startAuthParse is reused here.
                mUtvParser = new UtvParser();
            }
            // The callback is set again on every call because startAuthParse replaces
            // mParserCallback while it may reuse the parser.
            mUtvParser.setCallBack(mParserCallback);
            // needRequestPlayStream decides whether the streams are fetched again from the page
            // URL or taken from the stream info passed in.
            if (mPlayInfo.needRequestPlayStream) {
                mUtvParser.parseUrl(mPlayInfo.pageUrl, token, msdPlayUrlInfo);
            } else {
                mUtvParser.parseMsdPlayInfo(mPlayInfo.pageUrl, msdPlayUrlInfo);
            }
        }
    }

    /**
     * Used only when auth is skipped; a null mPlayInfo makes it do nothing.
     */
    private void startParse(String token) {
        MidPlayerLog.i(TAG, "startParse");
        if (mPlayInfo != null) {
            if (null == mUtvParser) {
                mUtvParser = new UtvParser();
            }
            mUtvParser.setCallBack(mParserCallback);
            // A null stream info tells the parser to resolve streams from the page URL alone.
            mUtvParser.parseUrl(mPlayInfo.pageUrl, token, null);
        }
    }
}
