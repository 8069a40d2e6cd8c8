/*
 * Turns a page URL into a parse result and delivers it to a single registered callback on the
 * Android main thread. parseUrl fetches play-URL info over HTTP through MidHttpRequests when
 * PlayerUtil.needParse says the URL needs it. parseMsdPlayInfo builds the same kind of result from
 * info the caller already holds. Both methods short-circuit empty and no-parse URLs. Every path
 * wraps an INFO_PARSE_RESULT in a Message to mHandler, and the message type decides whether the
 * callback gets the result and which force flag it gets. setCallBack must be called before results
 * arrive, and release drops the callback and any queued messages.
 */
package com.belravex.prepare.parse;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.belravex.http.MidHttpRequests;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.utils.PlayerUtil;

import app.event.http.JsonResult;

import java.util.ArrayList;

public class UtvParser {

    public static final String TAG = "UtvParser";

    /**
     * Message codes for mHandler: MSG_PARSE_RESULT forwards the result with force true,
     * MSG_PARSE_RESULT_NO_MATCHING forwards it with force false, and MSG_PARSE_RESULT_NULL calls
     * back with null and force true.
     */
    public static final int MSG_PARSE_RESULT = 1;
    public static final int MSG_PARSE_RESULT_NO_MATCHING = 2;
    public static final int MSG_PARSE_RESULT_NULL = 3;

    /**
     * Called on the main thread; url is null for MSG_PARSE_RESULT_NULL, and mForce is false only
     * when the returned pageUrl differs from the requested one.
     */
    public interface UrlParserCallback {
        void onParseEvent(PlayDataDefine.INFO_PARSE_RESULT url, boolean mForce);
    }

    /**
     * Single listener, replaced by setCallBack and cleared by release; results posted while it is
     * null are logged or dropped rather than delivered.
     */
    public UrlParserCallback mUrlParserCallback = null;

    /**
     * Bound to the main looper, so onParseEvent runs on the main thread even when the HTTP
     * feedback arrives on another thread, and even immediate results are delivered later from the
     * queue, not inside the parse call itself.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PARSE_RESULT:
                // A message whose obj is not an INFO_PARSE_RESULT is ignored without any callback.
                if (msg.obj instanceof PlayDataDefine.INFO_PARSE_RESULT) {
                    PlayDataDefine.INFO_PARSE_RESULT result = (PlayDataDefine.INFO_PARSE_RESULT)msg.obj;
                    if (null != mUrlParserCallback) {
                        MidPlayerLog.d(TAG, "handleMessage", "---MSG_PARSE_RESULT Callback.onParseEvent------status:" + (result.result == 0));
                        mUrlParserCallback.onParseEvent(result, true);
                    }
                    else {
                        MidPlayerLog.d(TAG, "handleMessage", "mUrlParserCallback is null!");
                    }
                }
                break;

            case MSG_PARSE_RESULT_NO_MATCHING:
                if (msg.obj instanceof PlayDataDefine.INFO_PARSE_RESULT) {
                    PlayDataDefine.INFO_PARSE_RESULT result = (PlayDataDefine.INFO_PARSE_RESULT)msg.obj;
                    if (null != mUrlParserCallback) {
                        MidPlayerLog.d(TAG, "handleMessage", "---MSG_PARSE_RESULT_NO_MATCHING Callback.onParseEvent------status:" + (result.result == 0));
                        mUrlParserCallback.onParseEvent(result, false);
                    }
                }
                break;

            // The INFO_PARSE_RESULT attached to this message is not read; the callback receives
            // only null, so its 300110 code and pageUrl are not passed on.
            case MSG_PARSE_RESULT_NULL:
                if (null != mUrlParserCallback) {
                    mUrlParserCallback.onParseEvent(null, true);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Empty pageUrl gives result -1 with code 300109; a URL that needs no parsing gives result 0
     * with code 300107 and the caller's msdPlayUrlInfo unchanged; any other URL is sent with
     * surrogateForToken to requestRealPlayUrl. The callback is reached only through mHandler.
     */
    @SuppressLint("DefaultLocale")
    public void parseUrl(final String pageUrl, String surrogateForToken, MsdPlayUrlInfo msdPlayUrlInfo) {
        MidPlayerLog.i(TAG, "parseUrl", "allBit begin pageUrl:" + pageUrl + ", moguvToken = "
                + (TextUtils.isEmpty(surrogateForToken) ? surrogateForToken : "***"));

        if (TextUtils.isEmpty(pageUrl)) {
            if (null != mHandler) {
                PlayDataDefine.INFO_PARSE_RESULT result = new PlayDataDefine.INFO_PARSE_RESULT();
                result.result = -1;
                result.resultCode = 300109;
                result.parsedResultInfo = msdPlayUrlInfo;
                result.pageUrl = "";
                Message msg = Message.obtain(mHandler, MSG_PARSE_RESULT, result);
                mHandler.sendMessage(msg);
            }
            return;
        }

        //不需要解析，则直接使用pageUrl为播放地址
        if(!PlayerUtil.needParse(pageUrl)){
            // Here the page URL itself is treated as playable, so it is returned as pageUrl
            // without any request.
            if (null != mHandler) {
                PlayDataDefine.INFO_PARSE_RESULT result = new PlayDataDefine.INFO_PARSE_RESULT();
                result.result = 0;
                result.resultCode = 300107;
                result.parsedResultInfo = msdPlayUrlInfo;
                result.pageUrl = pageUrl;
                Message msg = Message.obtain(mHandler, MSG_PARSE_RESULT, result);
                mHandler.sendMessage(msg);
            }
            return;
        }

        // Asynchronous: parseUrl returns before the feedback arrives. pageUrl is final so the
        // feedback can compare the response against the URL originally requested.
        MidHttpRequests.requestRealPlayUrl(pageUrl, surrogateForToken, new EventParams.IFeedback(){
            @Override
            public <T> void processFeedback(int type, String param, boolean result, T data) {
                // Any failed request, non-JsonResult payload or non-MsdPlayUrlInfo data falls
                // through to the 300110 failure below.
                if (result && data instanceof JsonResult) {
                    Object object = ((JsonResult) data).data;
                    if (object instanceof MsdPlayUrlInfo) {
                        MsdPlayUrlInfo msdPlayUrlInfo = (MsdPlayUrlInfo) object;
                        MidPlayerLog.i(TAG, "parseUrl", "requestRealPlayUrl processFeedback msdPlayUrlInfo : "
                                + msdPlayUrlInfo.toString());

                        PlayDataDefine.INFO_PARSE_RESULT resultInfo = new PlayDataDefine.INFO_PARSE_RESULT();
                        // Result and status codes are copied from the returned info object itself,
                        // so a successful request can still carry a failed parse.
                        resultInfo.result = msdPlayUrlInfo.parserResultCode;
                        resultInfo.resultCode = msdPlayUrlInfo.parserStatusCode;
                        resultInfo.parsedResultInfo = msdPlayUrlInfo;
                        resultInfo.pageUrl = msdPlayUrlInfo.pageUrl;

                        if (null != mHandler) {
                            Message msg;
                            // A response for another page (requested page a, info says page b) is
                            // marked -1/300106 on both the result and the returned info object,
                            // which is changed in place. It is then sent as NO_MATCHING, so the
                            // callback gets force false.
                            if (!TextUtils.isEmpty(pageUrl)
                                    && !TextUtils.equals(pageUrl, msdPlayUrlInfo.pageUrl)) {
                                MidPlayerLog.e(TAG, "mParseCallback", "resultInfo is unknown pageUrl");
                                resultInfo.result = -1;
                                resultInfo.resultCode = 300106;
                                msdPlayUrlInfo.parserResultCode = -1;
                                msdPlayUrlInfo.parserStatusCode = 300106;
                                msg = Message.obtain(mHandler, MSG_PARSE_RESULT_NO_MATCHING, resultInfo);
                            } else {
                                MidPlayerLog.e(TAG, "mParseCallback", "resultInfo MSG_PARSE_RESULT ok");
                                msg = Message.obtain(mHandler, MSG_PARSE_RESULT, resultInfo);
                            }
                            mHandler.sendMessage(msg);
                        }
                        // Returning here keeps the failure path below from also posting a message.
                        return;
                    }
                }

                // Reached on request failure or unexpected data; the message is
                // MSG_PARSE_RESULT_NULL, so the callback only sees null.
                MidPlayerLog.i(TAG, "parseUrl", "requestRealPlayUrl processFeedback fail!");
                if (null != mHandler) {
                    PlayDataDefine.INFO_PARSE_RESULT resultInfo = new PlayDataDefine.INFO_PARSE_RESULT();
                    resultInfo.result = -1;
                    resultInfo.resultCode = 300110;
                    resultInfo.parsedResultInfo = null;
                    resultInfo.pageUrl = pageUrl;
                    Message msg = Message.obtain(mHandler, MSG_PARSE_RESULT_NULL, resultInfo);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Same outcome rules as parseUrl, but it reads playUrlInfo supplied by the caller instead of
     * making an HTTP request, so each result is queued on mHandler before the method returns.
     */
    public void parseMsdPlayInfo(String pageUrl, MsdPlayUrlInfo playUrlInfo) {
        MidPlayerLog.i(TAG, "parseMsdPlayInfo", "pageUrl = " + pageUrl + ", msdPlayUrlInfo = " + playUrlInfo);

        if (TextUtils.isEmpty(pageUrl)) {
            if (null != mHandler) {
                PlayDataDefine.INFO_PARSE_RESULT result = new PlayDataDefine.INFO_PARSE_RESULT();
                result.result = -1;
                result.resultCode = 300109;
                // Unlike parseUrl, the caller's info is not attached to the empty-URL result.
                result.parsedResultInfo = null;
                result.pageUrl = "";
                Message msg = Message.obtain(mHandler, MSG_PARSE_RESULT, result);
                mHandler.sendMessage(msg);
            }
            return;
        }

        //不需要解析，则直接使用pageUrl为播放地址
        if(!PlayerUtil.needParse(pageUrl)){
            // When CollectionUtil.isEmpty reports the stream list empty, it is replaced by a new
            // list holding one stream whose url is pageUrl; a non-empty list is left untouched.
            if(playUrlInfo != null){
                if(CollectionUtil.isEmpty(playUrlInfo.streamInfoList)){
                    MsdPlayUrlInfo.MsdPlayStreamInfo msdPlayStreamInfo = new MsdPlayUrlInfo.MsdPlayStreamInfo();
                    msdPlayStreamInfo.url = pageUrl;
                    playUrlInfo.streamInfoList = new ArrayList<MsdPlayUrlInfo.MsdPlayStreamInfo>();
                    playUrlInfo.streamInfoList.add(msdPlayStreamInfo);
                }
            }

            // Sent even when playUrlInfo is null; parsedResultInfo is then null while result stays
            // 0.
            if (null != mHandler) {
                PlayDataDefine.INFO_PARSE_RESULT result = new PlayDataDefine.INFO_PARSE_RESULT();
                result.result = 0;
                result.resultCode = 300107;
                result.parsedResultInfo = playUrlInfo;
                result.pageUrl = pageUrl;
                Message msg = Message.obtain(mHandler, MSG_PARSE_RESULT, result);
                mHandler.sendMessage(msg);
            }
            return;
        }

        // Mirrors the success branch of parseUrl's feedback: codes are copied from playUrlInfo,
        // and a pageUrl mismatch changes both objects to -1/300106 and sends NO_MATCHING.
        if(playUrlInfo != null){
            PlayDataDefine.INFO_PARSE_RESULT resultInfo = new PlayDataDefine.INFO_PARSE_RESULT();
            resultInfo.result = playUrlInfo.parserResultCode;
            resultInfo.resultCode = playUrlInfo.parserStatusCode;
            resultInfo.parsedResultInfo = playUrlInfo;
            resultInfo.pageUrl = playUrlInfo.pageUrl;

            if (null != mHandler) {
                Message msg;
                if (!TextUtils.isEmpty(pageUrl)
                        && !TextUtils.equals(pageUrl, playUrlInfo.pageUrl)) {
                    MidPlayerLog.e(TAG, "mParseCallback", "resultInfo is unknown pageUrl");
                    resultInfo.result = -1;
                    resultInfo.resultCode = 300106;
                    playUrlInfo.parserResultCode = -1;
                    playUrlInfo.parserStatusCode = 300106;
                    msg = Message.obtain(mHandler, MSG_PARSE_RESULT_NO_MATCHING, resultInfo);
                } else {
                    MidPlayerLog.e(TAG, "mParseCallback", "resultInfo MSG_PARSE_RESULT ok");
                    msg = Message.obtain(mHandler, MSG_PARSE_RESULT, resultInfo);
                }
                mHandler.sendMessage(msg);
            }
        }
        else {
            // With no info to report it sends MSG_PARSE_RESULT_NULL, so the callback receives
            // null, as after a failed request in parseUrl.
            if (null != mHandler) {
                PlayDataDefine.INFO_PARSE_RESULT result = new PlayDataDefine.INFO_PARSE_RESULT();
                result.result = -1;
                result.resultCode = 300110;
                result.parsedResultInfo = null;
                result.pageUrl = pageUrl;
                Message msg = Message.obtain(mHandler, MSG_PARSE_RESULT_NULL, result);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Clears the callback first, then removes every queued message and runnable on mHandler. An
     * HTTP feedback still pending can post afterwards, but with the callback null that result is
     * only logged or dropped.
     */
    public void release() {
        MidPlayerLog.d(TAG, "release", "will set null for callback");
        mUrlParserCallback = null;
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Replaces any earlier callback. Because release leaves mHandler in place, calling this again
     * after release resumes delivery.
     */
    public void setCallBack(UrlParserCallback urlParserStatus) {
        MidPlayerLog.d(TAG, "setCallBack", "cb : " + urlParserStatus);
        mUrlParserCallback = urlParserStatus;
    }
}
