/*
 * Holds process-wide static settings for domain checking: a registered default DomainGetter, a
 * registered default INetHandler and an integer bit mask that fixes which DNS parse methods run
 * first and second. Register and set methods write the static fields; the getters read them back,
 * and getFirst and getSecond decode the mask into the values 1, 2 or -1. A caller passes its own
 * mask to those two methods or any value of zero or less to use the stored one.
 */
package com.dradavex.client.config;

import com.dradavex.client.DomainGetter;
import com.dradavex.client.net.INetHandler;
import com.dradavex.util.DomainLog;

/**
 * 用户针对域名检测框架进行定制化配置的类
 * - 注册默认域名获取器
 * - 注册默认网络请求处理器<br/>
 * - 设置dns的解析顺序<br/>
 * - 实现细节，请看{@link #getFirst(int)} 和 {@link #getSecond(int)}
 */
public class DomainConfig {
    public static final String TAG = "DomainConfig";
    /**
     * Null until registDefaultDomainGetter is called; getDefaultDomainGetter returns it as is.
     */
    public static DomainGetter mDefaultDomainGetter;
    /**
     * Null until registDefaultNetHandler is called.
     */
    public static INetHandler mDefaultNetHandler;

    /**
     * dns解析方式，按二进制位设置:<br/>
     * 0x1:第一步返回1，0x10000:第一步返回2<br/>
     * 0x10:第二步返回1，0x100000:第二步返回2
     */
    public static int mDnsParseType = 1048577;

    /**
     * 获取用户设置的域名获取器
     *
     * @return
     */
    public static DomainGetter getDefaultDomainGetter() {
        return mDefaultDomainGetter;
    }

    /**
     * 获取用户设置的域名处理器
     *
     * @return
     */
    public static INetHandler getDefaultNetHandler() {
        return mDefaultNetHandler;
    }

    /**
     * 获取dns解析顺序中的第一个
     *
     * @param parseType 小于等于0时使用默认的解析方式
     * @return 1 或 2
     */
    public static int getFirst(int parseType) {
        // A zero or negative argument means use the stored mask; 1048577 is 0x100001, so first
        // gives 1 and second gives 2.
        parseType = parseType > 0 ? parseType : mDnsParseType;
        // 0x1 is tested before 0x10000, so if both bits are set the first step is 1.
        if ((parseType & 0x1) != 0) {
            return 1;
        }
        if ((parseType & 0x10000) != 0) {
            return 2;
        }
        // With neither first-step bit set the first step still defaults to 1, for example a mask
        // of only 0x10.
        return 1;
    }

    /**
     * 获取dns解析顺序中的第二个
     *
     * @param parseType 小于等于0时使用默认的解析方式
     * @return 1 或 2，无第二个解析方式时为 -1
     */
    public static int getSecond(int parseType) {
        parseType = parseType > 0 ? parseType : mDnsParseType;
        // 0x10 wins over 0x100000 in the same way as in getFirst.
        if ((parseType & 0x10) != 0) {
            return 1;
        }
        if ((parseType & 0x100000) != 0) {
            return 2;
        }
        // -1 means there is no second step; mask 1 gives first 1 and second -1.
        return -1;
    }

    /**
     * 注册一个默认的域名获取器
     *
     * @param defaultDomainGetter
     */
    public static void registDefaultDomainGetter(DomainGetter defaultDomainGetter) {
        mDefaultDomainGetter = defaultDomainGetter;
    }

    /**
     * 注册一个默认的消息处理器，对于各种域名以及dns错误，可能需要特殊处理的，可以在此注册
     *
     * @param defaultNetHandler
     */
    public static void registDefaultNetHandler(INetHandler defaultNetHandler) {
        mDefaultNetHandler = defaultNetHandler;
    }

    /**
     * 设置dns的解析方式，未定义的类型保持原设置
     *
     * @param type
     */
    public static void setDnsParseType(String type) {
        DomainLog.d(TAG, "set dns parse type : " + type);
        // Mask 65552 is 0x10010, giving first 2 and second 1; a null or unknown type matches no
        // branch and keeps the current mask.
        if ("1".equals(type)) {
            mDnsParseType = 1048577;
        } else if ("2".equals(type)) {
            mDnsParseType = 65552;
        } else if ("3".equals(type)) {
            mDnsParseType = 1;
        } else {
            DomainLog.d(TAG, "type : " + type + " undefined,will use default");
        }
    }

    public static int getDefaultDnsParseType() {
        return mDnsParseType;
    }
}
