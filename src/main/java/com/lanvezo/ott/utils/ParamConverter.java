/*
 * Builds a string map from a list of name/value pairs, logging every pair, skipping null or empty
 * names, and letting a later duplicate name overwrite the earlier value.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BasicNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamConverter {
    public static Map<String, String> paramList2Map(List<BasicNameValuePair> params) {
        Map<String, String> queryMap = new HashMap<String, String>();
        for (BasicNameValuePair param : params) {
            LogUtils.error("ParamConverter:" + param.name + "---" + param.value);
            if (!TextUtils.isEmpty(param.name)) {
                queryMap.put(param.name, param.value);
            }
        }
        return queryMap;
    }
}
