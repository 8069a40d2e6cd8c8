/*
 * Holds the header names for signed uploads and the mutable BI settings that the appenders read
 * through BiManager. BIConfigManager overwrites the cache count, schedule interval, immediate-log
 * map and error-log switch from remote config.
 */
package j.i.d.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BIConfig2 {
    public static final String BI_ROOT_KEY_LOGS = "logs";
    public static final String BI_ROOT_KEY_BASEINFO = "base_info";
    public static final String BI_ROOT_KEY_LOGVERSION = "log_format_version";

    /**
     * Header names and fixed values used by HttpAppender.doRequest for the BISDK_2 signed upload.
     */
    public static final String HTTP_HEAD_KEY_METHOD = "log-sign-method";
    public static final String HTTP_HEAD_KEY_METHOD_VALUE = "md5";
    public static final String HTTP_HEAD_KEY_VERSION   = "log-sign-version";
    public static final String HTTP_HEAD_KEY_VERSION_VALUE = "1.0";
    public static final String HTTP_HEAD_KEY_TS = "log-sign-ts";
    public static final String HTTP_HEAD_KEY_MD5 = "log-sign-value";
    public static final String HTTP_HEAD_KEY_HOST = "Host";
    public static final String HTTP_HEAD_KEY_IP = "ServerIP";

    public static final String KEY_TEST_SERVER_IS_CHECKED = "KEY_TEST_SERVER_IS_CHECKED";
    public static final String KEY_TEST_SERVER_CHECK_RESULT = "KEY_TEST_SERVER_CHECK_RESULT";

    public String prefix = "";
    /**
     * Prepended to the timestamp and body before md5 hashing in HttpAppender.doRequest.
     */
    public String signSecret = "YOUR_SIGN_SECRET";

    /**
     * Overwritten by applyParams, which sets it to 0 when the reply has no biStrategy.
     */
    public int maxCacheCount = 10;
    /**
     * Outer keys are logImmediately or logDeprecated, each mapping an api key to its list of log
     * names; the whole map is replaced on every parsed config.
     */
    public Map<String, Map<String, List<String>>> immediateLogs = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();
    /**
     * Milliseconds; parsed config stores its seconds value times 1000.
     */
    public int scheduleIntervalMs = 5 * 60 * 1000; //5分钟

    public String extraData = "";
    public String logUrl = "http://log.example/log/YOUR_LOG_KEY";
    public String testLogUrl = "http://test-log.example/log/YOUR_LOG_KEY";
    public String testConfigUrl = "http://test-config.example/env";
    public String configToken = "";
    /**
     * 域名key
     */
    public String domainKey = "opinfo";
    /**
     * 配置名称
     */
    public String configName = "biconfig";

    public boolean debugMode = false;
    public boolean testMode = false;  //使用测试服务器
    /**
     * Ignored while testMode is set, since HttpAppender then always posts directly.
     */
    public boolean useHttpUpload = true;
    //是否从配置平台获取配置
    public boolean configEnabled = true;
    //BI 日志是否启用
    public boolean enabled = true;
    //错误日志上报开关
    public boolean errorLogEnabled;
    /**
     * Passed to ConfigAgent and used to look up the Host header; it has no default.
     */
    public String hostName;

}
