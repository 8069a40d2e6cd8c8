/*
 * Mutable carrier for one event of the auth-and-parse chain, passed to onAuthParseResult. A new
 * instance starts as EVENT_MEDIA_AUTH_START, with authCode -200 and no token or play info, and
 * each stage sets only the fields it knows.
 */
package com.belravex.prepare;

import com.belravex.player.info.MsdPlayUrlInfo;

public class AuthParsedResultInfo {

    public int eventType = AuthParseEventCallback.EVENT_MEDIA_AUTH_START;
    public String authToken = null;
    /**
     * Stays -200 unless setAuthCode is called; the self-source route sets 200 on success.
     */
    public int authCode = -200;
    /**
     * Null on START events and on the bare success sent by startParseByToken, so it can be null
     * even for a success.
     */
    public MsdPlayUrlInfo msdPlayUrlInfo = null;
    public String pageUrl;

    public int getAuthCode() {
        return authCode;
    }

    public void setAuthCode(int authCode) {
        this.authCode = authCode;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(final int eventType) {
        this.eventType = eventType;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(final String authToken) {
        this.authToken = authToken;
    }

    public MsdPlayUrlInfo getMsdPlayUrlInfo() {
        return msdPlayUrlInfo;
    }

    public void setMsdPlayUrlInfo(final MsdPlayUrlInfo msdPlayUrlInfo) {
        this.msdPlayUrlInfo = msdPlayUrlInfo;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public String toString() {
        return "AuthParsedResultInfo [eventType=" + eventType + ", authToken=" + authToken
                + ", pageUrl=" + pageUrl + ", authCode=" + authCode + ", msdPlayUrlInfo="
                + msdPlayUrlInfo + "]";
    }
}
