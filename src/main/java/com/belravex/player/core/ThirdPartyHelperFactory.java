/*
 * Picks and builds auth helpers from a type string. createAuth returns null for types containing
 * "noauth". Otherwise createHelperBySource narrows the type to the key "sohu" or "sys", and
 * doCreateHelper looks up the class for that key, creates it through its no-argument constructor
 * and calls init. The class map is filled lazily from MainPlayerInit's main helpers, and register
 * can add or replace entries afterwards.
 */
package com.belravex.player.core;

import com.belravex.log.MidPlayerLog;
import com.belravex.prepare.auth.Auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工厂类，处理不同第三方切换业务逻辑
 */

public class ThirdPartyHelperFactory {
    public final static String TAG = "ThirdPartyHelperFactory";
    /**
     * Maps a type key to its helper class. It is built on first use and changed by register.
     */
    public static Map<String, Class<? extends ThirdPartyHelper>> mHelperMap;
    /**
     * Holds the keys of the main helpers as they were when the map was first built. Registrations
     * never add to it, so it identifies only the main types.
     */
    public static List<String> mHelperList;

    public static Auth createAuth(String type, Map<String, Object> params) {
        MidPlayerLog.i(TAG, "createAuth");
        // This is a substring match, so a type such as "sohu_noauth" returns null before the sohu
        // check is reached. The type must be non-null.
        if (type.contains("noauth")) {
            return null;
        }
        return createHelperBySource(type, params);
    }

    public static ThirdPartyHelper createHelperBySource(String type, Map<String, Object> params) {
        MidPlayerLog.i(TAG, "createHelperBySource called with: obj = [" + type + "], map = [" + params + "]");
        // Any type without "sohu" falls back to "sys"; for example, "bestTV" is looked up under
        // "sys".
        boolean type_sohu = type.contains("sohu");
        if (type_sohu) {
            return doCreateHelper("sohu", params);
        }
        return doCreateHelper("sys", params);
    }

    public static ThirdPartyHelper doCreateHelper(String type, Map<String, Object> map) {
        ensureHelperMap();
        MidPlayerLog.i(TAG, "doCreateHelper", " type = [" + type + "], map = [" + map + "]], mHelperMap = [" + mHelperMap + "]");
        ThirdPartyHelper helper = null;
        // A key with no registered class returns null.
        Class<? extends ThirdPartyHelper> clz = mHelperMap.get(type);
        if (clz == null) {
            return helper;
        }
        try {
            // Any failure, including one thrown by the constructor, is caught and returns null, so
            // callers cannot tell a failed creation from a missing class. init runs only on a
            // created helper.
            helper = clz.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        helper.init(map);
        return helper;
    }

    public static void ensureHelperMap(){
        // Main helpers are copied in once, so later changes on the MainPlayerInit side are not
        // seen here.
        if (mHelperMap == null) {
            mHelperMap = new HashMap<String, Class<? extends ThirdPartyHelper>>();
            mHelperList = new ArrayList<String>();
            mHelperMap.putAll(MainPlayerInit.getMainHelperMap());
            MidPlayerLog.i(TAG, "initData", " mHelperMap = [" + mHelperMap + "]");
            mHelperList.addAll(mHelperMap.keySet());
        }
    }

    /**
     * 注册非主层助手.
     *
     * @param helperType             helper注册使用的type关键字
     * @param nonCoreHelperClass 非主层助手class，请继承自ThirdPartyHelper.
     *                           提供空参构造器，以方便反射调用
     */
    public static void register(String helperType,
                                Class<? extends ThirdPartyHelper> nonCoreHelperClass) {
        MidPlayerLog.i(TAG, "register", " helperType = [" + helperType + "], nonCoreHelperClass = [" + nonCoreHelperClass + "]");
        ensureHelperMap();

        // Replacing a main type is only logged; the put below still replaces the entry.
        if (mHelperList.contains(helperType)) {
            MidPlayerLog.i(TAG, "register", "try to override main helper type helperType = [" + helperType + "]");
        }
        MidPlayerLog.i(TAG, "register", "add new helperType = [" + helperType + "]");
        mHelperMap.put(helperType, nonCoreHelperClass);
    }
}
