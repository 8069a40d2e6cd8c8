/*
 * Declares the authentication contract: module-service lookups, first-run and profile queries, and
 * per-content operations that each take a ContentInfo and a long flag.
 */
package com.lanvezo.ott.intf;

import app.user.AuthInfo;
import app.user.ContentInfo;
import app.user.UserProfile;
import app.model.BesTVResult;

/**
 * 用户鉴权接口定义
 */

public interface IAuth extends IBase {
    public String getModuleService(String key);
    public String getLocalModuleService(String key);
    public boolean isFirstRun();
    public UserProfile getUserProfile();

    /**
     * Takes an existing BesTVResult rather than content and a flag, and returns an AuthInfo.
     */
    public AuthInfo getAuthResult(BesTVResult re);
    public AuthInfo auth(ContentInfo contentInfo, long flag);
    public AuthInfo play(ContentInfo contentInfo, long flag);
    public AuthInfo getPlayList(ContentInfo contentInfo, long flag);
    public AuthInfo getM3UPlayList(ContentInfo contentInfo, long flag);
    public AuthInfo order(ContentInfo contentInfo, long flag);
    public AuthInfo localAuth(ContentInfo contentInfo, long flag);

    /**
     * These variants return the raw BesTVResult instead of an AuthInfo, and there is none for play
     * or local auth.
     */
    public BesTVResult authRe(ContentInfo contentInfo, long flag);
    public BesTVResult getPlayListRe(ContentInfo contentInfo, long flag);
    public BesTVResult getM3UPlayListRe(ContentInfo contentInfo, long flag);
    public BesTVResult orderRe(ContentInfo contentInfo, long flag);
}
