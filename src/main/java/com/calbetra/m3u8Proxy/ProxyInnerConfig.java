/*
 * Holds the proxy's shared constants and debug switches: URL parameter markers, bit flags,
 * extra-event codes, and boolean flags read from system properties when the class initialises.
 * Each isDebug… method turns its area on when either its fixed property flag or its bit in the
 * runtime mask ACCS_DEBUG_PROP is set. changeDebugPro sets that mask and schedules a task on
 * ThreadPool that zeroes it again. Runtime debugging is therefore temporary, while the property
 * flags last for the whole process.
 */
package com.calbetra.m3u8Proxy;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class ProxyInnerConfig {

    public static final String HTTPS_MATCH = "https://";
    public static final String PROXY_FILE_PROTOCOL = "file://";
    public static final String PROXY_ACTION_TS_MATCH = "&tpk=";
    public static final String PROXY_ACTION_TS_SEG_NO = "&psn=";
    public static final String PROXY_ACTION_TS_MAGIC = "&magic=";
    public static final String PROXY_ACTION_TS_IS_LIVE = "&tpl=1";

    /**
     * Each D_ flag is a distinct power of two, so flags combine with OR into one mask; for example
     * 0x3 turns on both isDebug and isDebugTs, and D_DRM is 0x10, bit 4.
     */
    public static final int D_D = 0x00000001;// 0001
    public static final int D_TS = 0x00000002;// 0010
    public static final int D_SEND = 0x00000004;// 0100
    public static final int D_DLOAD = 0x00000008;// 1000
    public static final int D_DRM = 0x00000010;
    public static final int D_P2P_D = 0x00000020;
    public static final int D_P2P_EVN = 0x00000040;
    public static final int D_P2P_HOT = 0x00000080;
    public static final int D_P2P_UTLOG = 0x00000100;
    public static final int D_CDNIP = 0x00000200;

    public static final String PROXY_EXTRA_TS_DRM_ECMDATA_ERROR = "100001";
    public static final String PROXY_EXTRA_TS_DRM_DECRYPT_ERROR = "100002";
    public static final String PROXY_EXTRA_TS_CHUNKED = "100003";
    public static final String PROXY_EXTRA_TS_TIMEOUT = "100004";
    public static final String PROXY_EXTRA_TS_SWITCH_SOURCE = "100005";
    public static final String PROXY_EXTRA_TS_NODRM_NOTS = "100006";
    public static final String PROXY_EXTRA_TS_DATA_ERROR = "100010";
    public static final String PROXY_EXTRA_TS_WRITE_ERROR = "100011";

    public static final String PROXY_EXTRA_FILE_M3U8_REQ_ERROR = "100100";
    public static final String PROXY_EXTRA_FILE_TS_REQ_OK = "100101";
    public static final String PROXY_EXTRA_FILE_TS_REQ_ERROR = "100102";

    public static final String INNER_EXTRA_PP2P_EVENT = "100000";


    /**
     * Each flag is fixed once, when the class initialises: only the exact string "true" from
     * SysProp turns it on, and "true".equals stays false on null. The second argument passed is
     * "true" for DRM_ENABLED and "false" for every other flag.
     */
    public static final boolean DRM_ENABLED = "true".equals(SysProp.get("debug.proxy.drm","true"));//是否开启DRM
    public static final boolean DEBUG = "true".equals(SysProp.get("debug.proxy.debug", "false"));
    public static final boolean DEBUGTS = "true".equals(SysProp.get("debug.proxy.ts.debug", "false")); // ts流程（本地TS、选源流等）
    public static final boolean DEBUGSEND = "true".equals(SysProp.get("debug.proxy.send.debug", "false")); // 发送返回流程
    public static final boolean DEBUGDLOAD = "true".equals(SysProp.get("debug.proxy.dload.debug", "false")); // cdn请求流程
    public static final boolean DEBUGDRM = "true".equals(SysProp.get("debug.proxy.drm.debug", "false")); // drm流程
    public static final boolean DEBUG_BLOCK = "true".equals(SysProp.get("debug.proxy.block", "false"));
    public static final boolean LOCAL_FILE =  "true".equals(SysProp.get("debug.proxy.p2pcache.local.file", "false"));
    public static final boolean P2P_DEBUG = "true".equals(SysProp.get("debug.proxy.pp2p.debug", "false"));
    public static final boolean P2P_DEBUG_EVN = "true".equals(SysProp.get("debug.proxy.pp2p.set.evn", "false"));
    public static final boolean P2P_DEBUG_HOT = "true".equals(SysProp.get("debug.proxy.pp2p.hot.test", "false"));
    public static final boolean P2P_DEBUG_UT_LOG = "true".equals(SysProp.get("debug.proxy.pp2p.ut.log", "false"));
    public static final boolean DEBUG_CDN_IP_CATON = "true".equals(SysProp.get("debug.proxy.caton.ip", "false"));

    /**
     * The property flag covers the whole process, while the mask bit covers only the window set by
     * changeDebugPro; the same pattern holds for every check below.
     */
    public static boolean isDebug() {
        return DEBUG || (ACCS_DEBUG_PROP & D_D) != 0;
    }

    public static boolean isDebugTs() {
        return DEBUGTS || (ACCS_DEBUG_PROP & D_TS) != 0;
    }

    public static boolean isDebugSend() {
        return DEBUGSEND || (ACCS_DEBUG_PROP & D_SEND) != 0;
    }

    public static boolean isDebugDload() {
        return DEBUGDLOAD || (ACCS_DEBUG_PROP & D_DLOAD) != 0;
    }

    public static boolean isDebugDrm() {
        return DEBUGDRM || (ACCS_DEBUG_PROP & D_DRM) != 0;
    }

    public static boolean isP2pDebug() {
        return P2P_DEBUG || (ACCS_DEBUG_PROP & D_P2P_D) != 0;
    }
    public static boolean isP2pDebugEvn() {
        return P2P_DEBUG_EVN || (ACCS_DEBUG_PROP & D_P2P_EVN) != 0;
    }
    public static boolean isP2pDebugHot() {
        return P2P_DEBUG_HOT || (ACCS_DEBUG_PROP & D_P2P_HOT) != 0;
    }

    public static boolean isP2pDebugUtLog() {
        return P2P_DEBUG_UT_LOG || (ACCS_DEBUG_PROP & D_P2P_UTLOG) != 0;
    }

    public static boolean isDebugCdnIp() {
        return DEBUG_CDN_IP_CATON || (ACCS_DEBUG_PROP & D_CDNIP) != 0;
    }



    /**
     * Runtime mask of D_ bits read by every isDebug… method; zero means no runtime debugging, and
     * changeDebugPro both sets it and later clears it.
     */
    public static int ACCS_DEBUG_PROP = 0x000000;

    // 临时开启调试开关，至少保持一分钟后自动复位
    public static void changeDebugPro(int debugPro, long delay){
        // The new mask replaces the old one rather than being ORed in, so bits set by an earlier
        // call are dropped.
        ACCS_DEBUG_PROP = debugPro;
        // Delays below one minute are raised to 60000 ms: a delay of 5000 becomes 60000, while
        // 120000 stays 120000; a negative delay is raised as well.
        long del = (delay<(1000l*60))?(1000l*60):delay;
        ThreadPool.schedule(new Callable<Void>(){
            @Override
            public Void call() throws Exception {
                // The reset writes 0, clearing every bit, not only the ones this call set.
                ProxyInnerConfig.ACCS_DEBUG_PROP = 0;
                return null;
            }
        }, del, TimeUnit.MILLISECONDS);
    }

}
