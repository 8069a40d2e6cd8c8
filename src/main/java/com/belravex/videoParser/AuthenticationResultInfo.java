/*
 * Carries the outcome of an authentication check, a result code, a pay flag and three token or
 * account strings, and turns it into JSON or a short log string.
 */
package com.belravex.videoParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResultInfo {
    public static final String TAG = "AuthenticationResultInfo";
    public int mResult = -1;
    public boolean mIsNeedPay = false;
    public String mMoguToken = "";
    public String mThirdAccount = "";
    public String mThirdToken = "";

    public AuthenticationResultInfo(int result, boolean isNeedPay,
                                    String moguToken, String thirdAccount, String thirdToken) {
        mResult = result;
        mIsNeedPay = isNeedPay;
        mMoguToken = moguToken;
        mThirdAccount = thirdAccount;
        mThirdToken = thirdToken;
    }

    /**
     * Only a result of exactly 200 counts as passed; the default -1 never does.
     */
    public boolean isAuthPassed() {
        return mResult == 200;
    }

    public AuthenticationResultInfo() {

    }

    /**
     * On JSONException the error is printed and the empty object "{}" is returned instead of
     * partial JSON.
     */
    public String toJSON() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("result", mResult);
            json.put("moguToken", mMoguToken);
            json.put("thirdAccount", mThirdAccount);
            json.put("thirdToken", mThirdToken);
            json.put("isNeedPay", mIsNeedPay);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }

    }

    @Override
    public String toString() {
        // Prints only the result code and pay flag, leaving out the token and account strings.
        return "AuthenticationResultInfo [mResult=" + mResult + ", mIsNeedPay=" + mIsNeedPay + "]";
    }
}
