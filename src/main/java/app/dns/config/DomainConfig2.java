/*
 * Holds process-wide static settings for domain resolution: a DomainProvider, an INetHandler and a
 * packed integer dnsParseType. setDnsParseType maps a string choice onto that integer.
 * getQueryType and getResolveMode read bits from it, and fall back to the global value whenever
 * the caller passes zero or a negative override. Nothing here synchronizes access, so these fields
 * are plain static state shared by every caller.
 */
package app.dns.config;

import com.bi.domain.client.net.INetHandler;

import app.domain.client.DomainProvider;
import app.util2.BiLog;

public class DomainConfig2 {

    public static final String TAG = "DomainConfig";
    public static DomainProvider config;
    public static INetHandler netHandler;
    // bit set: 0x10 / 0x100000 select the query type, 0x1 / 0x10000 select the resolve mode
    public static int dnsParseType = 1048577;

    public static void setConfig(DomainProvider c) {
        config = c;
    }

    public static DomainProvider getConfig() {
        return config;
    }

    public static INetHandler getNetHandler() {
        return netHandler;
    }

    public static void setNetHandler(INetHandler netHandler2) {
        netHandler = netHandler2;
    }

    /**
     * A positive per-call value wins; otherwise the global is used. The default 1048577 is
     * 0x100001: bit 0x10 is clear and 0x100000 is set, so the result is 2. -1 means neither bit is
     * set, as after type "3" or "4".
     */
    public static int getQueryType(int allowParseType) {
        if (allowParseType <= 0) {
            allowParseType = getDnsParseType();
        }
        if ((allowParseType & 0x10) != 0) {
            return 1;
        }
        return (allowParseType & 0x100000) != 0 ? 2 : -1;
    }

    /**
     * Known strings give "1" 0x100001, "2" 0x10010, "3" 0x1 and "4" 0x10000. Any other string,
     * including null, only logs and leaves the current value unchanged.
     */
    public static void setDnsParseType(String type) {
        BiLog.warn(TAG, "set dns parse type : " + type);
        if ("1".equals(type)) {
            dnsParseType = 1048577;
        } else if ("2".equals(type)) {
            dnsParseType = 65552;
        } else if ("3".equals(type)) {
            dnsParseType = 1;
        } else if ("4".equals(type)) {
            dnsParseType = 65536;
        } else {
            BiLog.warn(TAG, "type : " + type + " undefined,will use default");
        }
    }

    public static int getDnsParseType() {
        return dnsParseType;
    }

    /**
     * Bit 1 is checked before 0x10000, and the fallback is 1 rather than -1, so the result is
     * always 1 or 2. Type "2" (0x10010) gives 2; the default 0x100001 gives 1.
     */
    public static int getResolveMode(int resolveMode) {
        if (resolveMode <= 0) {
            resolveMode = getDnsParseType() ;
        }
        if ((resolveMode & 1) != 0) {
            return 1;
        }
        return (resolveMode & 0x10000) != 0 ? 2 : 1;
    }
}
