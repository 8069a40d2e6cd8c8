/*
 * Declares the authentication contract: auth, ordering, play and playlist requests, each taking an
 * AuthRequest and a timeout. The calls come in pairs. Methods ending in "Re" return a BesTVResult,
 * and their partners return an AuthResult.
 */
package com.lanvezo.ott.intf;

import com.lanvezo.ott.beans.BesTVResult;

import unnamed.AuthRequest;
import unnamed.AuthResult;
import unnamed.UserProfile;

public interface IAuth extends IBase{
    BesTVResult authRe(AuthRequest param, long timeout);

    AuthResult auth(AuthRequest param, long timeout);

    AuthResult localAuth(AuthRequest param, long timeout);

    AuthResult getPlayList(AuthRequest param, long timeout);

    /**
     * Turns a BesTVResult, such as one returned by the "Re" calls, into an AuthResult.
     */
    AuthResult getAuthResult(BesTVResult result);

    AuthResult play(AuthRequest param, long timeout);

    BesTVResult orderRe(AuthRequest param, long timeout);

    AuthResult order(AuthRequest param, long timeout);

    BesTVResult getPlayListRe(AuthRequest param, long timeout);

    BesTVResult getM3UPlayListRe(AuthRequest request, long timeout);

    AuthResult getM3UPlayList(AuthRequest request, long timeout);

    boolean isFirstRun();

    UserProfile getUserProfile();

    String getModuleService(String moduleName);

    String getLocalModuleService(String moduleId);
}
