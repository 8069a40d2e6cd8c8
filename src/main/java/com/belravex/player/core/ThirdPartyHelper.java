/*
 * Base auth helper, reachable as a lazily created singleton and also created per type by the
 * factory through reflection. It keeps the first init parameters it receives and holds the
 * callback. moretvAuth turns a control code into a success or failure report sent to that
 * callback, together with the stored request params and parsed info. The remaining interface
 * methods are empty defaults that return 0 or null, left for subclasses to override.
 */
package com.belravex.player.core;

import android.content.Context;

import com.belravex.player.info.PlayAuthParserInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.auth.Auth;
import com.belravex.prepare.auth.AuthCallBack;
import com.belravex.prepare.auth.AuthRequestParams;
import com.belravex.prepare.auth.AuthState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdPartyHelper extends Auth implements ThirdPartyInterface {

    public static final String TAG = "ThirdPartyHelper";

    /**
     * Shared instance built on the first getInstance call. Helpers created by the factory are
     * separate objects.
     */
    public static ThirdPartyHelper mInstance;
    public Map<String, Object> mInitParamMap;
    public PlayAuthParserInfo mPlayAuthParserInfo;
    public AuthRequestParams mAuthRequestParams;

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static ThirdPartyHelper getInstance() {
        if (mInstance == null) {
            synchronized (ThirdPartyHelper.class) {
                if (mInstance == null) {
                    mInstance = new ThirdPartyHelper();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Map<String, Object> map) {
        // Only the first init call takes effect, and later calls leave the stored map unchanged
        // even when given a different map. A null map still produces an empty map, so the field is
        // non-null after any init call.
        if (mInitParamMap == null) {
            mInitParamMap = new HashMap<String, Object>();
            if (map != null) {
                mInitParamMap.putAll(map);
            }
        }
    }

    @Override
    public void auth(AuthRequestParams params) {

    }

    @Override
    public void setAuthCallBack(AuthCallBack authCallBack) {
        // This must be set before moretvAuth runs, because moretvAuth calls it without a null
        // check.
        mAuthCallBack = authCallBack;
    }

    @Override
    public void moretvAuth(int controllCode, int resultCode, String resultMsg) {
        // Only code 0 maps to AUTH_SUCCESS; -1 and every other code report AUTH_FAILURE. For
        // example, (0, 200, "ok") yields AUTH_SUCCESS with result 200. The request params and
        // parsed info are passed along as they stand at call time.
        switch (controllCode) {
            case -1:
                mAuthCallBack.onAuth(AuthState.AUTH_FAILURE, resultCode,
                                resultMsg, mAuthRequestParams, mPlayAuthParserInfo);
                break;
            case 0:
                mAuthCallBack.onAuth(AuthState.AUTH_SUCCESS, resultCode,
                                resultMsg, mAuthRequestParams, mPlayAuthParserInfo);
                break;
            default:
                mAuthCallBack.onAuth(AuthState.AUTH_FAILURE, resultCode,
                                resultMsg, mAuthRequestParams, mPlayAuthParserInfo);
                break;
        }
    }

    @Override
    public int preload(PlayInfo playInfo, AuthRequestParams authRequestParams, boolean forwardParse) {
        // The default does no preloading and always returns 0.
        return 0;
    }


    @Override
    public List<Object> getInfo(Object obj) {
        // The default returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    public void setTypeParams(Context context,
                              DataType type,
                              Map<String, String> params) {
    }

    @Override
    public void destroy() {
    }

}
