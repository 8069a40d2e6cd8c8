package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.zenrelin.httpdns.HttpDns;
import com.yunos.tv.common.http.HttpRequestManager;

import h.a.y.b;

import j.y.a.a.g.g_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 转换标准网络请求的核心类
 * 1. 尝试转换可替代IP
 * 2. 发送请求并封装请求结果
 */
@SuppressWarnings({"SpellcheckingInspection", "WeakerAccess"})
public class HttpNetTool {

    public static final String TAG = "HttpNetTool";

    public static final int GET = 1;
    public static final int HEAD = 2;

    // Capacity used by putSpeedIp: eviction starts only once a speed map already holds more than
    // this many entries and a new IP arrives, so a busy map settles at IP_COUNT + 1 entries.
    public static final int IP_COUNT = 10;

    // Pseudo-header keys: when present in the header map passed to sendHttpRequestIP, their
    // values, parsed as milliseconds, replace the default connect and read timeouts for that one
    // request.
    public static final String HTTP_CONN_TIME = "http_conn_timeout";
    public static final String HTTP_READ_TIME = "http_read_timeout";
    // Prefix placed before the protocol, status code and message in HTTP302Header whenever the
    // interceptor sees a redirect response.
    public static final String HTTP_302_HEADER = "http_302_header_str";
    // Static and shared by every request: emptied by cancel and at the start of sendHttpRequestIP,
    // then filled by Http302OKHttPInterceptor, so it always reflects whichever request touched it
    // last.
    public static String HTTP302Header = "";//用于统计播放器的一些参数,统计302信息

    // The positive codes below take the place of an HTTP status when OkHttp throws;
    // sendHttpRequestIP and postHttpRequestIP pick one by exception type and keep the stack trace
    // in the wrapper's message.
    public static final int ERROR_OPEN_CONNECTION_TIMEOUT = 922;  //连接超时错误
    public static final int ERROR_OPEN_SOCKET_TIMEOUT = 923;  //Socket超时错误
    public static final int ERROR_OPEN_SOCKET_EXP = 932;  //Socket异常错误
    public static final int ERROR_OPEN_CONNECTION_EXP = 930;  //连接异常错误

    // The negative codes mark outcomes produced inside this class rather than by a server; a
    // wrapper carrying one has no response, so connIsSuccessful returns false and the retry loops
    // treat it as a failure.
    public static final int ERROR_CONN_ASYNC_SWITCHED = -507;  // 上层已取消当前请求，切换为异步下载
    public static final int ERROR_CONN_IO_EXCEPTION = -504;  //其他未知异常错误
    public static final int ERROR_CONN_WRAPPER_IS_NULL = -505;  //wrapper为空
    public static final int ERROR_OPEN_CONNECTION_NULL = -506;  //response为空

    // Global counters selected by the hdns argument of increaseIpCount: 0 uses this pair, 2 the
    // mHdnsOld pair, 1 the three mHdnsNew counters and 3 the mAmdc pair. getDnsSucCount reads and
    // zeroes them all.
    public static AtomicLong mChangeCount = new AtomicLong(0);  // 本地替换IP的次数
    public static AtomicLong mChangeSuc = new AtomicLong(0);  // 本地替换IP成功的次数

    public static AtomicLong mHdnsOldCount = new AtomicLong(0);  // httpdns替换IP的次数
    public static AtomicLong mHdnsOldSuc = new AtomicLong(0);  // httpdns替换IP成功的次数

    // Type 1 counters: the count grows when a lookup through the SDK client starts, the success
    // when any IP is available, from the SDK or its cache; mHdnsNewSdkSuc grows only when the SDK
    // call itself returned IPs.
    public static AtomicLong mHdnsNewCount = new AtomicLong(0);
    public static AtomicLong mHdnsNewSuc = new AtomicLong(0);

    public static AtomicLong mHdnsNewSdkSuc = new AtomicLong(0);

    public static AtomicLong mAmdcCount = new AtomicLong(0);  // amdc替换IP的次数
    public static AtomicLong mAmdcSuc = new AtomicLong(0);  // amdc替换IP成功的次数

    // Per-host copies of the same counters, keyed by domain; increaseIpCount creates an entry on a
    // host's first report, and getDnsSucCount zeroes entries but never removes them.
    public static ConcurrentHashMap<String, ChangeIpSuc> mChangeIpSuc = new ConcurrentHashMap<>();
    // True when SysProp returns "1" for this key; changeIPAddress and changeIPFromHost then return
    // every URL untouched, so all requests go to the original host.
    public static final boolean DEBUGHTTPDNS = "1".equals(SysProp.get("debug.proxy.httpdns", "0"));  //调试开关，开启后不替换IP
    // When true, getIpFromDomainName first takes a fixed IP for the domain from the resolver's
    // hostOverrides map, or from SysProp keyed by the domain itself, before any real lookup.
    public static final boolean DEBUG_DNS2 = "true".equals(SysProp.get("debug.ottsdk.dns_host", "false"));

    // Picks the route in getIpFromDomainName and the retry plans in sendMultiRequest and
    // sendMultiHttpRequest: -1 runs the configurable chain, 0 system DNS, 1 httpdns with optional
    // amdc fallback, 2 amdc; any other value resolves to an empty string, leaving the host
    // unchanged.
    public static int HTTP_NET_TOOL_REQUEST_TYPE=-1;

    // Keyed by IP; each value holds the measured speed and the System.nanoTime of its last update.
    // Every read and write locks the map itself, and putHttpSpeedIP stores here for hosts that
    // have a next dynamic TS domain or pass RuntimeConfig.isAliIp.
    public static HashMap<String, SpeedInfo> IP_SPEED_LIST_DYNAMIC = new HashMap<String, SpeedInfo>();  // 记录高速可用IP列表(动态分发)
    // Same layout and locking, used for hosts that only have a next static TS domain.
    public static HashMap<String, SpeedInfo> IP_SPEED_LIST_STATIC = new HashMap<String, SpeedInfo>();  // 记录高速可用IP列表(静态CDN)

    /**
     * 302过程中 发现带ali_redirect_ex_ra=1这个标志位的IP, 记录下来
     * 遇到ali_redirect_ex_ra=2标志位时清空
     */
    public static HashMap<String, SpeedInfo> IP_FOR_302_ALI_REDIRECT_EX_RA_1 = new HashMap<>();

    // Stays -1 until getSpeedIpTimeout first runs; from then on it holds nanoseconds, so it must
    // be read through that method rather than treated as seconds.
    public static long IP_TIMEOUT = -1;  // 高速可用IP有效期，单位纳秒
    // Seconds, unlike IP_TIMEOUT; getRedirect302IpTimeout refreshes it from cloud config on each
    // call and converts to nanoseconds only in its return value.
    public static long IP_302TIME_OUT = 120;  //默认120s


    // Zero means the stored lists were never restored; restoreSpeedIp sets both to the current
    // nanoTime, and saveSpeedIp skips writes until STORE_SPEED_IP_INTERVAL seconds have passed
    // since the matching value.
    public static long DYNAMIC_LAST_SAVE_TIME = 0;  // 动态分发IP列表更新时间，单位纳秒
    public static long STATIC_LAST_SAVE_TIME = 0;  // 静态分发IP列表更新时间，单位纳秒
    // Last IP chosen or resolved by any path; most resolvers overwrite it as a side effect, the
    // senders copy it into each wrapper's dnsIp, and getIP falls back to it for OkHttp wrappers
    // left at the default address.
    public static String sIP;  // 当前使用的IP
    // Timeout counts per IPv4 address, fed by notifySlowIp; once a count exceeds
    // NET_TOOL_HTTPDNS_RETRY_COUNT the address is also added to EXCLUDE_IP.
    public static ConcurrentHashMap<String, AtomicInteger> SLOW_IP = new ConcurrentHashMap<String, AtomicInteger>();  // 质量不佳的IP列表和次数
    // IPv4 hosts that answered with a redirect; getHttpSpeedIP lets such an IP be swapped for a
    // faster one even when it has no speed entry of its own.
    public static HashSet<String> IP_OF_302_SERVER = new HashSet<String>();  // 服务器为302的ip列表，因为302的server可能不提供速度
    // Set to true by the interceptor when a redirect comes back on a request made for a YOUKU
    // source; it enables the backup TS domain path in changeIPAddress and changeIPFromHost.
    public static boolean YK_HAS_302 = false;
    // Addresses to avoid: resolvers prefer other IPs, the speed lookup skips them, and with
    // NET_TOOL_USE_HOST_IF_NO_IP an excluded result leaves the URL on its domain. Entries are
    // taken out only by removeSlowIp.
    public static HashSet<String> EXCLUDE_IP = new HashSet<String>();  // 当前需要排除不用的IP
    // Retry number last reported through notifySlowIp; the replacement-IP paths in changeIPAddress
    // and changeIPFromHost run only once it exceeds NET_TOOL_HTTPDNS_RETRY_COUNT.
    public static int LOADING_COUNT = 0;  // 表示当前为第几次重试
    // Result of the current sendMultiHttpRequest race: reset to null when a race starts, filled by
    // startCdnDetection workers, and cut down to its head by cancalExtraNode before being
    // returned.
    public static MultiHttpWrapper multiHttpWrapper = null;  // 多线程下载时保存的下载结构
    // Race workers call notify on it when they finish, which ends the timed waits in
    // sendMultiHttpRequest early; sendRequest also uses it for its short pause.
    public static final Object lockObj = new Object();  // 多线程下载时锁
    public static SSLSocketFactory TRUST_ALL_SSLSOCKET_FACTORY = null;  // 用于忽略https证书校验
    public static HostnameVerifier TRUST_ALL_HOST_VERIFY = null;  // 用于忽略https域名校验
    // Client cached by getDefaultHttpClient; null until the first call that does not take one of
    // the old-client switches.
    public static OkHttpClient DEFAULT_HTTP_CLIENT = null;  //默认Http请求client

    // -1 means SysProp has not been read yet; getDefaultHttpClient then caches 1 to use the shared
    // client from HttpRequestManager, or 0 to use the tuned one.
    public static int DEBUG_USE_OLD_CLIENT = -1;

    /**
     * 请求源类型
     */
    public enum SRC_TYPE {
        /**
         * OTHER gets a single attempt with the URL left as is; YOUKU enables redirect tracking,
         * IP-host rewrites and the backup paths; UNDEFINE gets the multi-attempt schedule but
         * passes bYouku false, so IP hosts stay unless isAliIp accepts them.
         */
        YOUKU, OTHER, UNDEFINE
    }

    /**
     * 请求方法
     */
    public enum Method {
        /**
         * Only these two are built in sendHttpRequestIP; bodies with POST go through
         * postHttpRequestIP instead.
         */
        GET, HEAD
    }

    /**
     * HttpNettool请求结构回调
     */
    public interface netToolListener {
        /**
         * Receives the IP a request is about to use: once per attempt in sendHttpRequest when the
         * rewritten host is an IP, and once per race in sendMultiHttpRequest with the winner's IP
         * and DNS label appended.
         */
        public void onIpObtain(String ip);

        // 获取302 IP后回调此接口
        public void on302IpObtain(String ip);

        // 获取httpdns的ip地址后回调
        public void onHttpDnsIp(String httpDnsIp);

        /**
         * Polled before each send; true makes sendHttpRequest stop with ERROR_CONN_ASYNC_SWITCHED
         * and makes sendMultiHttpRequest return whatever result it has collected so far.
         */
        public boolean isCancel();

        /**
         * Selects the attempt schedule in sendHttpRequest: index 0 gets three attempts, any higher
         * index two, and indexes 1 and 2 place the host switch differently.
         */
        public int getRequestIndex();

        // 获取httpnettool使用的参数
        public String getValueByKey(String key);

    }

    /**
     * 多请求回调
     */
    public interface multiNnetToolListener extends netToolListener {
        /**
         * For a loopback YOUKU URL, retry 1 of sendMultiRequest resolves and requests this URL
         * instead of the local one.
         */
        public String getCdnUrl();

        /**
         * Alternative URL used by sendMultiRequest on later retries; null or empty keeps the main
         * URL.
         */
        public String getBackUpUrl();

        /**
         * 设置网络请求参数
         *
         * @param key   传递key
         * @param value 传递详情
         */
        public String setValueByKey(String key, String value);
    }

    /**
     * 记录慢IP，次数超过重试上限后加入排除列表
     *
     * @param ip         慢IP
     * @param retrycount 当前重试次数，小于0时不更新
     */
    public static void notifySlowIp(String ip, int retrycount) {

        try {
            // A negative count, as sendHttpRequestIP passes, only records the IP without changing
            // LOADING_COUNT.
            if (retrycount >= 0) {
                LOADING_COUNT = retrycount;
            }

            // Only IPv4 addresses are tracked; domains and IPv6 hosts return here without being
            // counted.
            if (!isIPV4(ip)) {
                return;
            }

            // Example: with NET_TOOL_HTTPDNS_RETRY_COUNT 2, the first and second timeouts leave
            // the IP usable, and the third raises the count to 3 and excludes it.
            AtomicInteger count = SLOW_IP.get(ip);
            if (count == null) {
                count = new AtomicInteger(1);  // 第一次设置为慢ip
                SLOW_IP.put(ip, count);
            } else {
                count.incrementAndGet();  // 多次设置为慢ip
            }

            if (count.get() > RuntimeConfig.NET_TOOL_HTTPDNS_RETRY_COUNT) {
                EXCLUDE_IP.add(ip);
            }
        } catch (Throwable e) {
        }
    }

    //从慢IP和排除列表中移除该IP
    public static void removeSlowIp(String ip) {
        // Clears both the count and the exclusion, so the next timeout for this IP starts again
        // from 1.
        SLOW_IP.remove(ip);
        EXCLUDE_IP.remove(ip);
    }


    // Keeps only the head of multiHttpWrapper, the fastest success because addHttpWrapper orders
    // by useTime, and closes every other response so its connection is released.
    public static void cancalExtraNode() {
        if (multiHttpWrapper == null) {
            return;
        }
        if (multiHttpWrapper.getmWrappers().size() > 1) {
            ArrayList<HttpWrapper> mList = multiHttpWrapper.getmWrappers();
            // Saved before the loop because the list is cleared and rebuilt holding only this
            // entry.
            HttpWrapper wp = mList.get(0);

            int size = multiHttpWrapper.getmWrappers().size();
            for (int i = 1; i < size; i++) {
                HttpWrapper wrt = multiHttpWrapper.getHttpWrapper(i);
                if (wrt != null) {
                    cancel(multiHttpWrapper.getHttpWrapper(i));
                }
            }
            mList.clear();
            mList.add(wp);
        }
    }

    // Releases a wrapper: OkHttp responses get their body closed through ProxyUtils.safeClose,
    // while ANet wrappers already hold their bytes and need nothing. HTTP302Header is reset even
    // when the wrapper is null.
    public static void cancel(HttpWrapper wrapper) {
        HTTP302Header = "";
        if (wrapper == null) {
            return;
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            try {
                if (wrapper != null && wrapper.getOkResponse() != null) {
                    ResponseBody body = wrapper.getOkResponse().body();
                    ProxyUtils.safeClose(body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Success means a 2xx status through Response.isSuccessful for OkHttp, but exactly 200 for
    // ANet; wrappers that carry only an internal error code have no response and count as
    // failures.
    public static boolean connIsSuccessful(HttpWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            try {
                if (wrapper != null && wrapper.getOkResponse() != null) {
                    return wrapper.getOkResponse().isSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            try {
                if (wrapper != null && wrapper.getAnetResponse() != null) {
                    return wrapper.getAnetResponse().getStatusCode() == 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    // Reads the whole body as UTF-8 text, undoing gzip when the response says so. For OkHttp this
    // consumes the body through getByteData, so it works only once per response; any error returns
    // null.
    public static String getResponseContent(HttpWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            try {
                Response mResponse = wrapper.getOkResponse();
                Headers headers = null;
                String contentype = "";
                if (mResponse != null) {
                    headers = mResponse.headers();
                }
                if (headers != null) {
                    contentype = headers.get("Content-Encoding");
                    if (TextUtils.isEmpty(contentype)) {
                        contentype = headers.get("content-encoding");
                    }
                }
                return tryunzipHttpResponse(contentype, getByteData(wrapper), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            try {
                Map<String, String> mHeaderDic = new HashMap<String, String>();
                Map<String, List<String>> mHeaderList = getConnHeadFields(wrapper);
                ProxyUtils.convertHeaderInfo(mHeaderDic, mHeaderList, false);

                // The ANet headers are first flattened into a plain map whose lookups are
                // case-sensitive, hence both spellings are tried.
                String contentype = mHeaderDic.get("Content-Encoding");
                if (TextUtils.isEmpty(contentype)) {
                    contentype = mHeaderDic.get("content-encoding");
                }
                return tryunzipHttpResponse(contentype, getByteData(wrapper), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    // Returns the ANet statistics text for diagnostics; OkHttp wrappers and missing statistics
    // give an empty string.
    public static String getResponseInfo(HttpWrapper wrapper) {
        if (wrapper == null) {
            return "";
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            return "";
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            if (wrapper != null && wrapper.getAnetResponse() != null &&
                    wrapper.getAnetResponse().getStatisticData() != null) {
                return wrapper.getAnetResponse().getStatisticData().toString();
            }
        }

        return "";
    }

    // OkHttp's ResponseBody.bytes reads the rest of the body and closes it, so a second call on
    // the same wrapper fails inside the try and returns null; ANet responses return their stored
    // array every time.
    public static byte[] getByteData(HttpWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            try {
                if (wrapper != null && wrapper.getOkResponse() != null) {
                    ResponseBody body = wrapper.getOkResponse().body();
                    return body.bytes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            try {
                if (wrapper != null && wrapper.getAnetResponse() != null) {
                    return wrapper.getAnetResponse().getBytedata();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // Returns the stored code, which is either an HTTP status or one of the ERROR_ constants; a
    // null wrapper gives ERROR_CONN_WRAPPER_IS_NULL.
    public static int getResponseCode(HttpWrapper wrapper) {
        if (wrapper != null) {
            return wrapper.getResponseCode();
        }

        return ERROR_CONN_WRAPPER_IS_NULL;
    }

    // Only OkHttp responses expose a content type here, and the header may be absent, so null can
    // come back for OkHttp while ANet always yields an empty string.
    public static String getContentType(HttpWrapper wrapper) {
        String contentype = "";
        if (wrapper == null) {
            return contentype;
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            Response mResponse = wrapper.getOkResponse();
            if (mResponse != null) {
                contentype = mResponse.header("Content-Type");
            }
            return contentype;
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            return "";
        }

        return "";
    }


    // ANet bytes are wrapped in memory, so that stream is fully buffered; the OkHttp stream comes
    // from HttpRequestManager over the live response, which the caller must still release with
    // cancel.
    public static InputStream getInputStream(HttpWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            try {
                if (wrapper != null && wrapper.getOkResponse() != null) {
                    return HttpRequestManager.getInputStream(wrapper.getOkResponse(),
                            "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            try {
                if (wrapper != null && wrapper.getAnetResponse() != null) {
                    return new BufferedInputStream(new ByteArrayInputStream(wrapper.getAnetResponse().getBytedata()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // Prefers the Content-Length header; when it is missing or unparsable (0 is the fallback) the
    // body's contentLength is used, which is -1 when unknown, so callers may see -1. ANet reports
    // the length of the bytes already received.
    public static int getLengthFromInputStream(HttpWrapper wrapper) {
        int length = 0;
        if (wrapper == null) {
            return length;
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            try {
                if (wrapper != null && wrapper.getOkResponse() != null) {
                    length = ProxyUtils.strToInt(wrapper.getOkResponse().header("Content-Length"), 0);
                    if (length == 0) {
                        if (wrapper.getOkResponse().body() != null) {
                            length = (int) wrapper.getOkResponse().body().contentLength();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            try {
                if (wrapper != null && wrapper.getAnetResponse() != null) {
                    byte[] buf = wrapper.getAnetResponse().getBytedata();
                    if (buf != null) {
                        length = buf.length;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return length;
    }

    // Both stacks keep their text on the wrapper: "response_" plus the status message on a reply,
    // or a code and stack trace when sending failed.
    public static String getHttpReqMessage(HttpWrapper wrapper) {
        if (wrapper == null) {
            return "";
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            return wrapper.getMessage();
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            return wrapper.getMessage();
        }

        return "";
    }


    // Builds a name to value-list map for either stack. ConcurrentHashMap rejects null keys and
    // values, so empty names or values are skipped before insertion.
    public static Map getConnHeadFields(HttpWrapper wrapper) {
        Map<String, List<String>> resultMap = new ConcurrentHashMap<String, List<String>>();
        if (wrapper == null) {
            return resultMap;
        }

        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            try {
                if (wrapper != null && wrapper.getOkResponse() != null) {
                    Headers mHeaderList = wrapper.getOkResponse().headers();
                    if (mHeaderList != null) {
                        int size = wrapper.getOkResponse().headers().size();
                        if (size > 0) {  // 返回数据包内有正确的字段
                            for (int i = 0; i < size; i++) {
                                String key = wrapper.getOkResponse().headers().name(i);
                                String value = wrapper.getOkResponse().headers().value(i);
                                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                List<String> list = new ArrayList<String>();
                                // Repeated header names, such as several Set-Cookie lines, collect
                                // into one list in arrival order.
                                if (resultMap.containsKey(key)) {  // 若存在同key则累加
                                    list = resultMap.get(key);
                                    if (list == null) {
                                        list = new ArrayList<String>();
                                    }
                                }

                                // The serving IP is appended straight onto the Via value with no
                                // separator, so the player can see which node answered; nothing is
                                // added when getIP has no address.
                                if (key.equalsIgnoreCase("Via"))//把PCDN节点信息返回给播放器
                                {
                                    if (!getIP(wrapper).equals("0.0.0.0")) {
                                        value += "PCDN[" + getIP(wrapper) + "]";
                                    }
                                }
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i("getConnHeadFields okhttp  ", "key : " + key + " ,value : " + value);
                                }
                                list.add(value);
                                resultMap.put(key, list);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            try {
                if (wrapper.getAnetResponse() != null) {
                    Map<String, List<String>> mHeadMap = wrapper.getAnetResponse().getConnHeadFields();
                    if (mHeadMap != null && mHeadMap.size() > 0) {
                        Iterator mIterator = mHeadMap.entrySet().iterator();
                        while (mIterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) mIterator.next();
                            if (!TextUtils.isEmpty((String) entry.getKey()) && entry.getValue() != null) {

                                if (((String) entry.getKey()).equalsIgnoreCase("Via"))//把PCDN节点信息返回给播放器
                                {
                                    if (!getIP(wrapper).equals("0.0.0.0")) {
                                        // Here the marker becomes an extra element of the list
                                        // object taken from the ANet response itself, so that
                                        // response's own header list gains the entry.
                                        List<String> viaList = (List<String>) entry.getValue();
                                        viaList.add("PCDN[" + getIP(wrapper) + "]");
                                    }
                                }
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i("getConnHeadFields anet ", "key : " + (String) entry.getKey() + " ,value : " + entry.getValue());
                                }
                                resultMap.put((String) entry.getKey(), (List<String>) entry.getValue());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultMap;
    }


    // Decompresses only when the encoding is exactly "gzip"; any other value, including other
    // casings, is decoded as-is. A null buffer gives an empty string in either branch. This
    // matters because callers send Accept-Encoding themselves, and OkHttp then leaves the body
    // compressed.
    public static String tryunzipHttpResponse(String key, byte[] buf, String encoding) throws IOException {
        if (!TextUtils.isEmpty(key) && TextUtils.equals(key, "gzip")) {
            byte[] serverRes = buf;
            if (serverRes != null) {
                GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(serverRes));
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int offset;
                try {
                    while ((offset = gStream.read(buffer)) != -1) {
                        bStream.write(buffer, 0, offset);
                    }
                    return new String(bStream.toByteArray(), encoding);
                } finally {
                    bStream.close();
                    gStream.close();
                }
            }
        } else {
            if (buf != null) {
                return new String(buf, encoding);
            }
        }

        return "";
    }


    // Shorthand with true as the last argument, so for type 1 a non-start report always counts
    // toward mHdnsNewSuc.
    public static void increaseIpCount(String host, boolean bStart, int hdns) {
        increaseIpCount(host, bStart, hdns, true);
    }

    /**
     * 统计IP替换信息，便于后期确认替换IP的效果
     *
     * @param host  需要统计的域名
     * @param start 是否是替换IP前的统计，true:是替换IP前
     * @param hdns  替换类型，0:本地替换IP，1:新版httpdns sdk替换IP，2:HttpDns替换IP，3:amdc替换IP
     * @param isStarterAsyncAmdcFromSdk 为false且非替换前时，记为新版sdk直接返回成功
     */
    public static void increaseIpCount(String host, boolean start, int hdns, boolean isStarterAsyncAmdcFromSdk) {
        // Example: a type 3 lookup that finds an IP reports twice, start=true then start=false,
        // adding one to mAmdcCount and one to mAmdcSuc, and the same to that host's entry below.
        if (hdns == 0) {
            if (start)
                mChangeCount.incrementAndGet();
            else
                mChangeSuc.incrementAndGet();
        } else if (hdns == 1) {
            // Tested before start because the SDK-direct success is a non-start report made with
            // false as the last argument.
            if (!start && !isStarterAsyncAmdcFromSdk) {
                mHdnsNewSdkSuc.incrementAndGet();
            } else if (start) {
                mHdnsNewCount.incrementAndGet();
            } else
                mHdnsNewSuc.incrementAndGet();
        } else if (hdns == 2) {
            if (start)
                mHdnsOldCount.incrementAndGet();
            else
                mHdnsOldSuc.incrementAndGet();
        } else if (hdns == 3) {
            if (start) {
                mAmdcCount.incrementAndGet();
            } else {
                mAmdcSuc.incrementAndGet();
            }
        }

        // Per-host counts are kept only for non-empty hosts; the global counters above are updated
        // either way.
        if (!TextUtils.isEmpty(host)) {
            ChangeIpSuc sucObj = mChangeIpSuc.get(host);
            if (sucObj == null) {
                sucObj = new ChangeIpSuc();
                mChangeIpSuc.put(host, sucObj);
            }

            if (hdns == 0) {
                if (start)
                    sucObj.mChangeCount.incrementAndGet();
                else
                    sucObj.mChangeSuc.incrementAndGet();
            } else if (hdns == 1) {
                if (!start && !isStarterAsyncAmdcFromSdk) {
                    sucObj.mHdnsNewSdkSuc.incrementAndGet();
                } else if (start) {
                    sucObj.mHdnsNewCount.incrementAndGet();
                } else
                    sucObj.mHdnsNewSuc.incrementAndGet();
            } else if (hdns == 2) {
                if (start)
                    sucObj.mHdnsOldCount.incrementAndGet();
                else
                    sucObj.mHdnsOldSuc.incrementAndGet();
            } else if (hdns == 3) {
                if (start)
                    sucObj.mAmdcCount.incrementAndGet();
                else
                    sucObj.mAmdcSuc.incrementAndGet();
            }
        }
    }

    // Holder for one host's counters in mChangeIpSuc; the private constructor leaves creation to
    // increaseIpCount.
    public static class ChangeIpSuc {
        public AtomicLong mChangeCount = new AtomicLong(0);  // 本地dns替换IP的次数
        public AtomicLong mChangeSuc = new AtomicLong(0);  // 本地dns替换IP成功的次数
        public AtomicLong mHdnsOldCount = new AtomicLong(0);  // httpdns替换IP的次数
        public AtomicLong mHdnsOldSuc = new AtomicLong(0);  // httpdns替换IP成功的次数
        public AtomicLong mHdnsNewCount = new AtomicLong(0);  // 新版httpdns替换IP的次数
        public AtomicLong mHdnsNewSuc = new AtomicLong(0);  // 新版httpdns替换IP成功的次数
        public AtomicLong mHdnsNewSdkSuc = new AtomicLong(0);  // 新版httpdns sdk直接返回IP的次数
        public AtomicLong mAmdcCount = new AtomicLong(0);  // amdc替换IP的次数
        public AtomicLong mAmdcSuc = new AtomicLong(0);  // amdc替换IP成功的次数

        private ChangeIpSuc() {
        }
    }

    /**
     * 获取并清零IP替换的统计信息
     * play_domains为按域名统计的JSON字符串
     *
     * @return 返回的类型为HashMap，异常时返回null
     */
    public static HashMap<String, String> getDnsSucCount() {
        // getAndSet(0) reads and clears each counter in one atomic step, so increments made while
        // the report is being built go into the next report instead of being lost.
        try {
            // amdcCount and amdcSuc hold the type 0 counters and are reported as play_changeCount
            // and play_changeSuc.
            long amdcCount = mChangeCount.getAndSet(0);
            long amdcSuc = mChangeSuc.getAndSet(0);

            long httpdnsNewCount = mHdnsNewCount.getAndSet(0);
            long httpdnsNewSuc = mHdnsNewSuc.getAndSet(0);
            long httpdnsNewSdkSuc = mHdnsNewSdkSuc.getAndSet(0);

            // amdcNewCount and amdcNewSuc hold the type 2 counters, reported under the
            // play_hdnsOld keys; amdcQuk below holds type 3.
            long amdcNewCount = mHdnsOldCount.getAndSet(0);
            long amdcNewSuc = mHdnsOldSuc.getAndSet(0);

            long amdcQukCount = mAmdcCount.getAndSet(0);
            long amdcQukSuc = mAmdcSuc.getAndSet(0);

            HashMap<String, String> sucMap = new HashMap<String, String>();
            sucMap.put("play_changeCount", String.valueOf(amdcCount));
            sucMap.put("play_changeSuc", String.valueOf(amdcSuc));

            sucMap.put("play_hdnsNewCount", String.valueOf(httpdnsNewCount));
            sucMap.put("play_hdnsNewSuc", String.valueOf(httpdnsNewSuc));
            sucMap.put("play_hdnsNewSdkSuc", String.valueOf(httpdnsNewSdkSuc));

            sucMap.put("play_hdnsOldCount", String.valueOf(amdcNewCount));
            sucMap.put("play_hdnsOldSuc", String.valueOf(amdcNewSuc));

            sucMap.put("play_amdcCount", String.valueOf(amdcQukCount));
            sucMap.put("play_amdcSuc", String.valueOf(amdcQukSuc));

            // Each host becomes a nested object inside the JSON string stored under play_domains,
            // e.g. {"host":{"changeCount":2,"changeSuc":1,...}}.
            JSONObject sucObj = new JSONObject();
            for (Map.Entry<String, ChangeIpSuc> en : mChangeIpSuc.entrySet()) {
                String key = en.getKey();
                ChangeIpSuc value = en.getValue();
                if (value == null)
                    continue;
                long mh0Count = value.mChangeCount.getAndSet(0);
                long mh0Suc = value.mChangeSuc.getAndSet(0);
                long mh1Count = value.mHdnsNewCount.getAndSet(0);
                long mh1Suc = value.mHdnsNewSuc.getAndSet(0);
                long mh1SdkSuc = value.mHdnsNewSdkSuc.getAndSet(0);
                long mh2Count = value.mHdnsOldCount.getAndSet(0);
                long mh2Suc = value.mHdnsOldSuc.getAndSet(0);
                long mh3Count = value.mAmdcCount.getAndSet(0);
                long mh3Suc = value.mAmdcSuc.getAndSet(0);
                JSONObject ipObj = new JSONObject();
                ipObj.put("changeCount", mh0Count);
                ipObj.put("changeSuc", mh0Suc);
                ipObj.put("hdnsNewCount", mh1Count);
                ipObj.put("hdnsNewSuc", mh1Suc);
                ipObj.put("hdnsNewSdkSuc", mh1SdkSuc);
                ipObj.put("hdnsOldCount", mh2Count);
                ipObj.put("hdnsOldSuc", mh2Suc);
                ipObj.put("amdcCount", mh3Count);
                ipObj.put("amdcSuc", mh3Suc);
                sucObj.put(key, ipObj);
            }
            sucMap.put("play_domains", sucObj.toString());
            return sucMap;
        } catch (Throwable e) {
            // ignore
        }
        // Reached only after an exception; counters already zeroed before it are not restored, so
        // those counts are dropped.
        return null;
    }


    /**
     * 获取请求使用的IP信息
     *
     * @param wrapper 请求结果
     * @return 返回IP地址，获取不到时返回0.0.0.0
     */
    public static String getIP(HttpWrapper wrapper) {

        if (wrapper == null) {
            return "0.0.0.0";
        }

        // OkHttp wrappers use the dnsIp the senders stored, falling back to the global sIP, which
        // may by then belong to another request.
        if (wrapper.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            if (wrapper.getDnsIp() != null && !wrapper.getDnsIp().equals("0.0.0.0")) {
                return wrapper.getDnsIp();
            } else if (!TextUtils.isEmpty(sIP)) {
                return sIP;
            }
            return "0.0.0.0";
        } else if (wrapper.getNetType() == HttpWrapper.ANET_TYPE) {
            // ANet reports the address in its statistics: ip_port is tried first, then host, and
            // only values that pass isIP are returned.
            if (wrapper != null && wrapper.getAnetResponse() != null &&
                    wrapper.getAnetResponse().getStatisticData() != null) {
                String ip = wrapper.getAnetResponse().getStatisticData().ip_port;
                if (isIP(ip)) {
                    return ip;
                }
                ip = wrapper.getAnetResponse().getStatisticData().host;
                if (isIP(ip)) {
                    return ip;
                }
            }
            return "0.0.0.0";
        }

        return "0.0.0.0";
    }


    // Builds a WebView-like user agent in three shapes by API level: below 19 it adds " U;" and "
    // zh-cn;" with the older engine tail, 19 to 21 use the middle tail, and 22 up add "; wv)".
    // Example on API 25: "Mozilla/5.0 (Linux; Android <release>; <model> Build/<id>; wv)
    // AppleWebKit/537.36 ...".
    public static String getDefaultUserAgent() {
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            StringBuffer userAgent = new StringBuffer();
            userAgent.append("Mozilla/5.0");
            userAgent.append(" (Linux;");
            if (sdkVersion < 19) {
                userAgent.append(" U;");
            }
            userAgent.append(" Android ");
            userAgent.append(Build.VERSION.RELEASE);
            userAgent.append(";");
            if (sdkVersion < 19) {
                userAgent.append(" zh-cn;");
            }
            userAgent.append(" ");
            userAgent.append(Build.MODEL);
            userAgent.append(" Build/");
            userAgent.append(Build.ID);
            if (sdkVersion < 19) {
                userAgent.append(")");
                userAgent
                        .append(" AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");
            } else if (sdkVersion >= 19 && sdkVersion <= 21) {

                userAgent.append(")");
                userAgent
                        .append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
            } else {
                userAgent.append("; wv)");
                userAgent
                        .append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
            }

            return userAgent.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取公用的Http请求头
     *
     * @return HashMap
     */
    public static HashMap<String, String> getRequestHeader() {
        // Default headers for postHttpRequestIP; since Accept-Encoding asks for gzip here, bodies
        // read from such requests must go through tryunzipHttpResponse.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            map.put("Connection", "Keep-Alive");
            map.put("Charset", Util.UTF_8.toString());
            map.put("Accept-Encoding", "gzip");
            map.put("User-Agent", getDefaultUserAgent());
        } catch (Exception e) {
            // ignore
        }

        return map;
    }

    // Last domain passed to getIpFromDomainNameByHttpdns; getDomain reports it, or "none" before
    // any call, whatever wrapper is passed.
    public static String sDomain;

    public static String getDomain(HttpWrapper wrapper) {
        return TextUtils.isEmpty(sDomain) ? "none" : sDomain;
    }

    // Ordered set of successful race results; the overridden getters report the head entry, which
    // addHttpWrapper keeps as the fastest.
    public static class MultiHttpWrapper extends HttpWrapper {
        public ArrayList<HttpWrapper> mWrappers;

        /**
         * The first wrapper becomes the head; the fields copied into super here are not what the
         * getters return while the list has entries.
         */
        public MultiHttpWrapper(HttpWrapper wrapper) {
            super(wrapper.getNetType(), wrapper.getRequestUrl(), wrapper.getOkResponse(),
                    wrapper.getAnetResponse(), wrapper.getResponseCode(), wrapper.getMessage());
            mWrappers = new ArrayList<HttpWrapper>();
            mWrappers.add(wrapper);
        }

        /**
         * Keeps the list in ascending useTime and at most six long. Example: times [100, 300] plus
         * a new 200 give [100, 200, 300]; a new 500 is appended only while fewer than six entries
         * exist, and an insertion that makes seven drops the slowest last entry.
         */
        public void addHttpWrapper(HttpWrapper wrapper) {

            if (mWrappers.size() != 0) {
                //遍历对比，找到比mWrappers中使用时间短的位置
                int insertPosition = -1;
                int i = 0;
                for (HttpWrapper obj : mWrappers) {
                    // Strictly greater, so a new wrapper with the same time as an existing one
                    // goes after it.
                    if (obj.getUseTime() > wrapper.getUseTime()) {
                        insertPosition = i;
                        break;
                    }
                    i++;
                }
                if (insertPosition >= 0) {
                    mWrappers.add(insertPosition, wrapper);
                } else {
                    if (mWrappers.size() < 6) {
                        mWrappers.add(wrapper);
                    }
                }
                //检查mWrappers中对象个数，超过的话就删除列表末尾最耗时的一个
                if (mWrappers.size() > 6) {
                    //清除最后一个
                    int clearPosition = mWrappers.size() - 1;
                    mWrappers.remove(clearPosition);
                } else if (mWrappers.size() == 0) {
                    mWrappers.add(wrapper);
                }
            } else {
                mWrappers.add(wrapper);
            }
        }

        /**
         * Returns the live list; cancalExtraNode clears and refills it in place.
         */
        public ArrayList<HttpWrapper> getmWrappers() {
            return mWrappers;
        }

        @Override
        public String toString() {
            // Debug text listing each node's position, time, success flag, IP, backup flag and DNS
            // label in list order.
            String nodeList = "[";
            int i = 0;
            for (HttpWrapper wp : mWrappers) {
                nodeList = nodeList + "{index = " + (i++) + ", useTime = " + wp.useTime + ", success = " + wp.success + ", ip=" + wp.dnsIp + ", useBackup = " + wp.getBkUrl() + ", dnstype = " + wp.getDnstype() + "},";
            }
            nodeList = nodeList + "]";
            return nodeList;

        }

        /**
         * Out-of-range positions return null, which callers test for instead of catching an
         * exception.
         */
        public HttpWrapper getHttpWrapper(int position) {
            if (position >= 0 && position < mWrappers.size()) {
                return mWrappers.get(position);
            }
            return null;
        }

        @Override
        public int getNetType() {
            // The getters read the head entry; an empty list falls back to neutral values: 0, an
            // empty string or null.
            if (mWrappers.size() > 0) {
                return mWrappers.get(0).netType;
            }
            return 0;

        }

        @Override
        public void setNetType(int netType) {
            // Setters write this object's own fields, which the getters above do not read while
            // the list has entries.
            this.netType = netType;
        }

        @Override
        public String getRequestUrl() {
            if (mWrappers.size() > 0) {
                return mWrappers.get(0).requestUrl;
            }
            return "";

        }

        @Override
        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public Response getOkResponse() {
            if (mWrappers.size() > 0) {
                return mWrappers.get(0).okResponse;
            }
            return null;

        }

        @Override
        public void setOkResponse(Response okResponse) {
            this.okResponse = okResponse;
        }

        @Override
        public anetwork.channel.Response getAnetResponse() {
            if (mWrappers.size() > 0) {
                return mWrappers.get(0).anetResponse;
            }
            return null;

        }

        @Override
        public void setAnetResponse(anetwork.channel.Response anetResponse) {
            this.anetResponse = anetResponse;
        }

        @Override
        public int getResponseCode() {
            if (mWrappers.size() > 0) {
                return mWrappers.get(0).responseCode;
            }
            return 0;

        }

        @Override
        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        @Override
        public String getMessage() {
            if (mWrappers.size() > 0) {
                return mWrappers.get(0).message;
            }
            return "";

        }

        @Override
        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String getRedirectUrl() {
            if (mWrappers.size() > 0) {
                return mWrappers.get(0).redirectUrl;
            }
            return "";

        }

        @Override
        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }

    // Common result for OkHttp and ANet requests: netType says which response field is set, and
    // the other fields carry routing details used for logs, stats and race ranking.
    public static class HttpWrapper {

        public static final int OKHTTP_TYPE = 1;
        public static final int ANET_TYPE = 2;
        /**
         * Milliseconds from the start of sendMultiRequest or sendRequest to the successful reply,
         * DNS included; -1 until a success is recorded.
         */
        public long useTime = -1;
        public int netType;
        public String requestUrl;
        public Response okResponse;
        public anetwork.channel.Response anetResponse;
        public int responseCode;
        public String message;
        /**
         * Set to true only by sendMultiRequest and sendRequest; sendHttpRequest leaves it false,
         * so isSuccess is meaningful only for results from those two.
         */
        public boolean success = false;
        /**
         * 用trace来上报
         * 1) pcdn: 本地pcdn请求
         * 2) false: 未使用备用url
         * 3) true: 使用备用url
         */
        public String bkUrl = "false";
        /**
         * 来源于哪种dns
         */
        public String dnstype = "httpdns";

        /**
         * 来源于哪个IP
         */
        public String dnsIp = "0.0.0.0";

        /**
         * 是否是优酷源
         */
        public boolean isyoukusrc = true;


        /**
         * 302重定向地址
         */
        public String redirectUrl;


        /**
         * message is "response_" plus the status text on a normal reply, or an error code and
         * stack trace when sending failed.
         */
        public HttpWrapper(int netType, String requestUrl, Response okResponse,
                           anetwork.channel.Response anetResponse, int responseCode, String message) {
            this.netType = netType;
            this.requestUrl = requestUrl;
            this.okResponse = okResponse;
            this.anetResponse = anetResponse;
            this.responseCode = responseCode;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getNetType() {
            return netType;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public Response getOkResponse() {
            return okResponse;
        }

        public void setOkResponse(Response okResponse) {
            this.okResponse = okResponse;
        }

        public anetwork.channel.Response getAnetResponse() {
            return anetResponse;
        }

        public void setAnetResponse(anetwork.channel.Response anetResponse) {
            this.anetResponse = anetResponse;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public long getUseTime() {
            return useTime;
        }

        public void setUseTime(long useTime) {
            this.useTime = useTime;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getBkUrl() {
            return bkUrl;
        }

        public void setBkUrl(String bkUrl) {
            this.bkUrl = bkUrl;
        }

        public String getDnstype() {
            return dnstype;
        }

        public void setDnstype(String dnstype) {
            this.dnstype = dnstype;
        }

        public boolean isIsyoukusrc() {
            return isyoukusrc;
        }

        public void setIsyoukusrc(boolean isyoukusrc) {
            this.isyoukusrc = isyoukusrc;
        }

        public String getDnsIp() {
            return dnsIp;
        }

        public void setDnsIp(String dnsIp) {
            this.dnsIp = dnsIp;
        }

    }

    // Speed sample for one IP. mUpdate comes from System.nanoTime, which is comparable only within
    // one process run, so restored entries get the current time rather than a saved one.
    public static class SpeedInfo {

        public float mSpeed;
        public long mUpdate;  // 单位纳秒

        /**
         * Private, so entries are made only by putSpeedIp and putRedirect302Ip.
         */
        private SpeedInfo(float speed, long update) {
            mSpeed = speed;
            mUpdate = update;
        }

        @Override
        public String toString() {
            return "[" + mSpeed + ", " + mUpdate + "]";
        }
    }

    // Loads the speed-entry lifetime once: cloud config in seconds, default 18000, raised to at
    // least 3600, then converted to nanoseconds and cached. Example: 18000 s becomes
    // 18,000,000,000,000 ns, five hours.
    public static long getSpeedIpTimeout() {
        if (IP_TIMEOUT < 0) {
            IP_TIMEOUT = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.speed.ip.timeout", 18000);
            if (IP_TIMEOUT < 3600)
                IP_TIMEOUT = 3600;

            IP_TIMEOUT = IP_TIMEOUT * 1000000000L;
        }
        return IP_TIMEOUT;
    }


    // 返回302 IP的有效期，单位纳秒
    public static long getRedirect302IpTimeout() {
        // Reads cloud config on every call with the previous value as default, so an unset key
        // keeps the last setting; anything below 120 s is raised to 120. Example: 300 returns
        // 300,000,000,000 ns.
        IP_302TIME_OUT = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.ip302.timeout", IP_302TIME_OUT);
        if (IP_302TIME_OUT < 120)
            IP_302TIME_OUT = 120;

        return IP_302TIME_OUT * 1000000000L;
    }

    //记录测速IP，并按间隔持久化
    public static void putHttpSpeedIP(String host, String ip, float speed) {
        // Records a measured speed for an IP in the list matching its host and saves that list
        // when the IP was accepted.
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "putHttpSpeedIP host=" + host + "; ip=" + ip + "; speed=" + speed);
        }

        // Addresses starting with "0.0" and anything that is not IPv4 are never stored.
        if (TextUtils.isEmpty(ip) || ip.startsWith("0.0") || !isIPV4(ip)) {
            return;
        }

        // The host decides the list: one with a next dynamic TS domain, or accepted by isAliIp,
        // goes to the dynamic map; one with only a static next domain goes to the static map; any
        // other host is dropped.
        if (!TextUtils.isEmpty(RuntimeConfig.getNextDynamicTsDomain(host)) || RuntimeConfig.isAliIp(host)) {
            if (putSpeedIp(IP_SPEED_LIST_DYNAMIC, ip, speed)) {
                saveSpeedIp(true);
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "putHttpSpeedIP dynamic=" + IP_SPEED_LIST_DYNAMIC);
            }
        } else if (!TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(host))) {
            if (putSpeedIp(IP_SPEED_LIST_STATIC, ip, speed)) {
                saveSpeedIp(false);
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "putHttpSpeedIP static=" + IP_SPEED_LIST_STATIC);
            }
        }
    }

    // Records a redirect IP with speed 0 and the current time. If any entry is older than
    // getRedirect302IpTimeout, the whole map is cleared first rather than pruned, so one stale
    // entry resets the list. Always returns true.
    public static boolean putRedirect302Ip(HashMap<String, SpeedInfo> mSpeedIP, String ip) {
        long cur = System.nanoTime();
        synchronized (mSpeedIP) {
            //有过期的则整体清理
            boolean needClear = false;
            Iterator<Map.Entry<String, SpeedInfo>> it = mSpeedIP.entrySet().iterator();
            long getRedirect302IpTimeout = getRedirect302IpTimeout();
            while (it.hasNext()) {
                Map.Entry<String, SpeedInfo> entry = it.next();
                if (entry.getValue().mUpdate + getRedirect302IpTimeout < cur) {
                    needClear = true;
                    break;
                }
            }
            if (needClear) {
                mSpeedIP.clear();
            }
            mSpeedIP.put(ip, new SpeedInfo(0, cur));
            return true;
        }
    }

    // Inserts or updates an IP's speed. A known key, or a map of at most IP_COUNT entries, is
    // written directly; otherwise one entry is evicted first: the first expired one met, else the
    // slowest one slower than the newcomer. Example: new speed 5, stored 3 and 8, none expired: 3
    // is evicted. With new speed 2 nothing is slower, so it returns false and nothing changes.
    public static boolean putSpeedIp(HashMap<String, SpeedInfo> mSpeedIP, String ip, float speed) {
        // 判断是否缓存满
        long cur = System.nanoTime();
        synchronized (mSpeedIP) {
            if (mSpeedIP.size() > IP_COUNT && !mSpeedIP.containsKey(ip)) {
                Iterator<Map.Entry<String, SpeedInfo>> it = mSpeedIP.entrySet().iterator();
                float curSpeed = speed;  // 初始为当前IP速度
                String delIP = null;
                while (it.hasNext()) {
                    Map.Entry<String, SpeedInfo> entry = it.next();
                    float preSpeed = entry.getValue().mSpeed;
                    // The scan stops at the first expired entry, so expiry wins over speed even
                    // for a fast entry.
                    if (entry.getValue().mUpdate + getSpeedIpTimeout() < cur)  // 先删除过期的
                    {
                        delIP = entry.getKey();
                        break;
                    } else if (preSpeed < curSpeed) {
                        curSpeed = preSpeed;
                        delIP = entry.getKey();
                    }
                }
                if (delIP != null)
                    mSpeedIP.remove(delIP);
                else
                    return false;
            }
            // A known key gets the new speed and a fresh timestamp, which also restarts its
            // lifetime.
            mSpeedIP.put(ip, new SpeedInfo(speed, cur));
            return true;
        }
    }

    // Returns the fastest unexpired IP other than ip and not in exclude, or ip itself when none
    // qualifies; callers detect a swap by comparing the result with what they passed. A swap is
    // considered only when ip has a speed entry or is a known redirect server.
    public static String getHttpSpeedIP(HashMap<String, SpeedInfo> mSpeedIP, String ip, HashSet<String> exclude) {
        long curTime = System.nanoTime();

        synchronized (mSpeedIP) {
            if (mSpeedIP.containsKey(ip) || IP_OF_302_SERVER.contains(ip)) {  // 当前IP有测速信息才替换
                try {
                    List<Map.Entry<String, SpeedInfo>> infoIds = new ArrayList<Map.Entry<String, SpeedInfo>>(mSpeedIP.entrySet());
                    // Sorted on a copy of the entries, fastest first, so the map itself is never
                    // reordered or modified here.
                    Collections.sort(infoIds, new Comparator<Map.Entry<String, SpeedInfo>>() {
                        @Override
                        public int compare(Map.Entry<String, SpeedInfo> o1, Map.Entry<String, SpeedInfo> o2) {
                            if (o1.getValue().mSpeed < o2.getValue().mSpeed) {
                                return 1;
                            } else if (o1.getValue().mSpeed > o2.getValue().mSpeed) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });  // 按测速结果从快到慢排序

                    int size = infoIds.size();
                    for (int i = 0; i < size; i++) {
                        Map.Entry<String, SpeedInfo> entry = infoIds.get(i);

                        if (entry == null) {
                            continue;
                        }
                        long update = entry.getValue().mUpdate;
                        // An entry expires once update plus lifetime is reached, so equality
                        // already counts as expired.
                        if (update + getSpeedIpTimeout() <= curTime)
                            continue;
                        else if (!TextUtils.isEmpty(entry.getKey()) && !ip.equals(entry.getKey())) {
                            if (exclude != null && exclude.contains(entry.getKey())) {
                                continue;
                            }
                            String findSpeedIP = entry.getKey();
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "getHttpSpeedIP  findSpeedIP : " + findSpeedIP + " with exclude=" + exclude);
                            }
                            return findSpeedIP;
                        }
                    }
                } catch (Throwable e) {
                    //ignore
                }
            } else {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getHttpSpeedIP no Contains.");
                }
            }
        }

        return ip;
    }

    // Resolves a domain to one IP and records it in sIP. An empty domain returns null and an
    // exception returns empty. With HTTP_NET_TOOL_REQUEST_TYPE -1, config decides the route; other
    // values force one. orignRequest asks for system DNS first, and a netToolListener hears each
    // httpdns result.
    public static String getIpFromDomainName(String localDomain, boolean orignRequest, Object listener) {
        try {
            if (TextUtils.isEmpty(localDomain)) {
                sIP = "";
                return null;
            }

            // Debug override: a fixed IP from hostOverrides, or from SysProp keyed by the domain,
            // skips every resolver.
            if (DEBUG_DNS2) {
                String dnsIp = null;
                if (app.player.dns.HttpDnsResolver.hostOverrides.containsKey(localDomain))
                    dnsIp = app.player.dns.HttpDnsResolver.hostOverrides.get(localDomain);
                else
                    dnsIp = SysProp.get(localDomain);

                if (!TextUtils.isEmpty(dnsIp)) {
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG, "getIpFromDomainName(debug) IP=" + dnsIp);
                    sIP = dnsIp;
                    return dnsIp;
                }
            }


            String getIP;
            if(HTTP_NET_TOOL_REQUEST_TYPE==-1) {
                // getIpFromSystemDnsLookup returns the domain itself when lookup fails, so for a
                // non-empty domain this branch always returns here, possibly with the domain text
                // instead of an IP.
                if (orignRequest) {
                    //强制优先使用本地dns
                    String dnsIp = getIpFromSystemDnsLookup(localDomain);
                    if (!TextUtils.isEmpty(dnsIp)){
                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG, "force set only local, getIpFromDomainName Local IP>>>:" + dnsIp);
                        sIP = dnsIp;
                        return dnsIp;
                    }
                }

                // Ttid rules are checked in order: httpdns, amdc, then system DNS. The first regex
                // that matches fixes the route and returns its result, even an empty one, without
                // the later fallbacks.
                if (checkNetToolHDNSByTtid()) {
                    String dnsIp = getIpFromDomainNameByHttpdns(localDomain);
                    onGetHttpDnsIp(dnsIp, listener);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "orange set only httpdns, getIpFromDomainName HTTPDNS IP>>>:" + dnsIp);
                    }
                    if (TextUtils.isEmpty(dnsIp) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL) {
                        //httpdns失败时使用amdc
                        dnsIp = getIpFromDomainNameByAMDC(localDomain);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "use amdc as httpdns backup, changeIPFromHost Network IP2>>>:" + dnsIp);
                        }
                    }

                    sIP = dnsIp;
                    return dnsIp;
                } else if (checkNetToolNetworkByTtid()) {
                    //获取AMDC dns
                    String dnsIp = getIpFromDomainNameByAMDC(localDomain);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "orange set only network, getIpFromDomainName Network IP>>>:" + dnsIp);
                    }
                    sIP = dnsIp;
                    return dnsIp;
                } else if (checkNetToolLocalByTtid()) {
                    //获取本地dns
                    String dnsIp = getIpFromSystemDnsLookup(localDomain);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "orange set only local, getIpFromDomainName Local IP>>>:" + dnsIp);
                    }
                    sIP = dnsIp;
                    return dnsIp;
                }

                // No rule matched: PROXY_HTTP_CHANGE_IP_HDNS picks httpdns with optional amdc
                // fallback, otherwise amdc is used, and system DNS fills in below when either
                // comes back empty.
                if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_HDNS) {
                    String dnsIp = getIpFromDomainNameByHttpdns(localDomain);
                    onGetHttpDnsIp(dnsIp, listener);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "orange set httpdns or local, getIpFromDomainName HTTPDNS IP>>>:" + dnsIp);
                    }
                    //httpdns失败时使用amdc
                    if (TextUtils.isEmpty(dnsIp) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL) {
                        dnsIp = getIpFromDomainNameByAMDC(localDomain);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "use amdc as httpdns backup, changeIPFromHost Network IP3>>>:" + dnsIp);
                        }
                    }
                    getIP = dnsIp;
                } else {
                    String dnsIp = getIpFromDomainNameByAMDC(localDomain);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "orange set network or local, getIpFromDomainName Network IP>>>:" + dnsIp);
                    }
                    getIP = dnsIp;
                }

                // Last resort for the chain; system DNS itself returns the domain text if it
                // cannot resolve, so getIP ends non-empty here.
                if (TextUtils.isEmpty(getIP)) {
                    getIP = getIpFromSystemDnsLookup(localDomain);
                }
            }else if (HTTP_NET_TOOL_REQUEST_TYPE == 1) {
                String dnsIp = getIpFromDomainNameByHttpdns(localDomain);
                onGetHttpDnsIp(dnsIp, listener);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "User set  getIpFromDomainName HTTPDNS IP>>>:" + dnsIp);
                }
                //httpdns失败时使用amdc
                if (TextUtils.isEmpty(dnsIp) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL) {
                    dnsIp = getIpFromDomainNameByAMDC(localDomain);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "use amdc as httpdns backup, changeIPFromHost Network IP4>>>:" + dnsIp);
                    }
                }
                getIP = dnsIp;
            } else if (HTTP_NET_TOOL_REQUEST_TYPE == 2) {
                String dnsIp = getIpFromDomainNameByAMDC(localDomain);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "User set  getIpFromDomainName Network IP>>>:" + dnsIp);
                }
                getIP = dnsIp;
            } else if (HTTP_NET_TOOL_REQUEST_TYPE == 0) {
                String dnsIp = getIpFromSystemDnsLookup(localDomain);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "User set getIpFromDomainName LOCAL IP>>>:" + dnsIp);
                }
                getIP = dnsIp;
            } else {
                // Unknown route types resolve to an empty string, so callers leave the original
                // host in place.
                String dnsIp = "";
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "User set getIpFromDomainName OTHER IP>>>:" + dnsIp);
                }
                getIP = dnsIp;
            }

            sIP = getIP;
            return getIP;
        } catch (Exception e) {
            e.printStackTrace();
        }

        sIP = "";
        return "";
    }

    // True when the configured regex matches the device ttid in full through Pattern.matches; an
    // empty rule, an empty ttid or a bad regex gives false. The two methods below apply the same
    // test to their own config keys.
    public static boolean checkNetToolHDNSByTtid() {
        try {
            String orangeTtid = RuntimeConfig.PROXY_NETLIB_ORIGIN_HTTPDNS_TTID;
            if (TextUtils.isEmpty(orangeTtid)) {
                return false;
            }
            String ttid = ProxyP2pUtil.getTTid();
            if (TextUtils.isEmpty(ttid)) {
                return false;
            }
            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkNetToolHDNSByTtid orangeTtid:" + orangeTtid + " ,ttid : " + ttid);
            }
            if (Pattern.matches(orangeTtid, ttid)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkNetToolNetworkByTtid() {
        try {
            String orangeTtid = RuntimeConfig.PROXY_NETLIB_ORIGIN_NETWORK_TTID;
            if (TextUtils.isEmpty(orangeTtid)) {
                return false;
            }
            String ttid = ProxyP2pUtil.getTTid();
            if (TextUtils.isEmpty(ttid)) {
                return false;
            }
            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkNetToolNetworkByTtid orangeTtid:" + orangeTtid + " ,ttid : " + ttid);
            }
            if (Pattern.matches(orangeTtid, ttid)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkNetToolLocalByTtid() {
        try {
            String orangeTtid = RuntimeConfig.PROXY_NETLIB_ORIGIN_LOCAL_TTID;
            if (TextUtils.isEmpty(orangeTtid)) {
                return false;
            }
            String ttid = ProxyP2pUtil.getTTid();
            if (TextUtils.isEmpty(ttid)) {
                return false;
            }
            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkNetToolLocalByTtid orangeTtid:" + orangeTtid + " ,ttid : " + ttid);
            }
            if (Pattern.matches(orangeTtid, ttid)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过本地dns获取域名对应的IPv4地址，优先返回不在排除列表中的IP
     *
     * @param domain 原始域名
     * @return 对应的IP，全部被排除时返回第一个IPv4地址
     */
    public static String findIpByLDNS(String domain, final HashSet<String> exclude) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        try {
            String dnsIp = "";
            String tmpIp = "";
            // Dns.SYSTEM is OkHttp's wrapper over the platform resolver. Example: results [IPv6, A
            // excluded, B] give B; if A and B were both excluded, A comes back so the caller still
            // has an address.
            List<InetAddress> list = Dns.SYSTEM.lookup(domain);
            int size = list != null ? list.size() : 0;
            for (int i = 0; i < size; i++) {
                InetAddress inetAddress = list.get(i);
                String hostIp = inetAddress.getHostAddress();
                if (isIPV4(hostIp)) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getIpFromSystemDnsLookup sync local dnsIp:" + hostIp);
                    }
                    if (TextUtils.isEmpty(tmpIp)) {
                        tmpIp = hostIp;
                    }
                    if (exclude == null || !exclude.contains(hostIp)) {
                        dnsIp = hostIp;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(dnsIp) && !TextUtils.isEmpty(tmpIp)) {
                dnsIp = tmpIp; // 全部命中黑名单的兜底，返回非空值
            }
            return dnsIp;
        } catch (Throwable e) {
            // Any lookup failure, such as an unknown host, yields an empty string.
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sync SYSTEM DNS failed: fallback to local DNS: " + domain, e);
            }
            return "";
        }
    }

    /**
     * 通过amdc获取域名对应的IPv4地址，优先返回不在排除列表中的IP
     *
     * @param domain 原始域名
     * @return 对应的IP，全部被排除时返回第一个IPv4地址
     */
    public static String findIpByAmdc(String domain, final HashSet<String> exclude) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        try {
            String dnsIp = "";
            String tmpIp = "";
            // Same selection rule as findIpByLDNS over this list: the first IPv4 value not in
            // exclude, else the first IPv4 value, else empty. Entries that are null or not IPv4
            // are skipped.
            ArrayList<b.a> list = b.c(domain);
            int size = list != null ? list.size() : 0;
            for (int i = 0; i < size; i++) {
                b.a inetInfo = list.get(i);
                String hostIp = inetInfo != null ? inetInfo.b() : null;
                if (isIPV4(hostIp)) {
                    if (TextUtils.isEmpty(tmpIp)) {
                        tmpIp = hostIp;
                    }
                    if (exclude == null || !exclude.contains(hostIp)) {
                        dnsIp = hostIp;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(dnsIp) && !TextUtils.isEmpty(tmpIp)) {
                dnsIp = tmpIp; // 全部命中黑名单的兜底，返回非空值
            }
            return dnsIp;
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error findIpByAmdc host=" + domain, e);
            }
            return "";
        }
    }

    /**
     * 获取httpdns域名对应的IP
     *
     * @param localDomain 原始域名
     * @return 对应的IP
     */
    public static String getIpFromDomainNameByHttpdns(final String localDomain) {
        try {
            // An empty domain returns null here, while later failures return an empty string;
            // callers test with TextUtils.isEmpty, which treats both alike.
            if (TextUtils.isEmpty(localDomain)) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "getIpFromDomainNameByHttpdns Domain is null.");
                }
                return null;
            }

            // Two clients: with the SDK switch in RuntimeConfig off, the HttpDns singleton answers
            // and stats go under type 2; with it on, HTTP_DNS_CLIENT answers and stats go under
            // type 1.
            if (!RuntimeConfig.USE_ALIYUN_DNSSDK) {
                String dnsIP;
                // Async mode answers from sHttpDnsDomIPMap when it holds a non-excluded IP and
                // refreshes the entry on ThreadPool, moving the lookup off the request path; a
                // missing or excluded entry forces a blocking lookup.
                if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_HDNS_ASYNC) {
                    sDomain = localDomain;
                    dnsIP = sHttpDnsDomIPMap.get(localDomain);
                    if (!TextUtils.isEmpty(dnsIP) && !EXCLUDE_IP.contains(dnsIP)) {
                        //先使用缓存，再异步更新
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                String ip = HttpDns.getInstance().getIpByHttpDns(localDomain);
                                increaseIpCount(localDomain, true, 2);
                                if (!TextUtils.isEmpty(ip)) {
                                    increaseIpCount(localDomain, false, 2);
                                    sHttpDnsDomIPMap.put(localDomain, ip);
                                } else {
                                    // An empty refresh drops the entry, so the next call resolves
                                    // synchronously.
                                    sHttpDnsDomIPMap.remove(localDomain);
                                }
                            }
                        });
                    } else {
                        //同步获取
                        dnsIP = HttpDns.getInstance().getIpByHttpDns(localDomain);
                        increaseIpCount(localDomain, true, 2);
                        if (!TextUtils.isEmpty(dnsIP)) {
                            increaseIpCount(localDomain, false, 2);
                            sHttpDnsDomIPMap.put(localDomain, dnsIP);
                        } else {
                            sHttpDnsDomIPMap.remove(localDomain);
                        }
                    }
                    sIP = dnsIP;
                } else {
                    // Without async mode every call blocks on the lookup and nothing is cached.
                    sDomain = localDomain;
                    dnsIP = HttpDns.getInstance().getIpByHttpDns(localDomain);
                    increaseIpCount(localDomain, true, 2);
                    if (!TextUtils.isEmpty(dnsIP)) {
                        increaseIpCount(localDomain, false, 2);
                    }
                    sIP = dnsIP;
                }

                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getIpFromDomainNameByHttpdns Domain:" + localDomain + " ,IP : " + dnsIP);
                }
                return dnsIP;
            }

            // Filled on first need and kept; if it is still null afterwards the method returns an
            // empty string.
            if (HTTP_DNS_CLIENT == null) {
                HTTP_DNS_CLIENT = g_2.a(ProxyConfig.sContext);
            }

            if (HTTP_DNS_CLIENT == null) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "getIpFromDomainNameByHttpdns no client");
                }
                return "";
            }

            if (ConstantWrapper.OTTPlayer.isDebug()) {
                HTTP_DNS_CLIENT.setLogEnabled(true);  // 设置调试日志
            }

            // The async SDK call may return nothing while a lookup is pending; the last non-empty
            // array for the host in sHttpDnsIpForNewSdk is then used instead.
            String[] ips = HTTP_DNS_CLIENT.getIpsByHostAsync(localDomain);

            if (ips != null && ips.length != 0) {
                sHttpDnsIpForNewSdk.put(localDomain, ips);
                increaseIpCount(localDomain, false, 1, false);
            } else {
                //使用缓存
                ips = sHttpDnsIpForNewSdk.get(localDomain);
            }
            // Counted after the SDK check so start and success cover cached answers too; the
            // success call below ends with true, so it counts as mHdnsNewSuc.
            increaseIpCount(localDomain, true, 1);

            String ip = "";
            if (ips != null && ips.length > 0) {
                increaseIpCount(localDomain, false, 1);
                // The first non-excluded IP wins; if all are excluded the first one is used anyway
                // so the request still has an address.
                for (String localIp : ips) {
                    if (EXCLUDE_IP.contains(localIp)) {
                        continue;
                    }
                    ip = localIp;
                    break;
                }
                if (TextUtils.isEmpty(ip)) {
                    ip = ips[0];
                }
            }

            sDomain = localDomain;
            sIP = ip;

            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "getIpFromDomainNameByHttpdns Domain:" + localDomain + " ,IP : " + ip + "; ips=" + Arrays.toString(ips) + "; exclude=" + EXCLUDE_IP);
            }
            return ip;
        } catch (Exception e) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "getIpFromDomainNameByHttpdns Exception", e);
            }
        }
        return "";
    }


    /**
     * 回调httpdns获取到的IP
     *
     * @param ip      替换的httpdns ip
     * @param listner 回调对象
     */
    public static void onGetHttpDnsIp(String ip, Object listner) {
        // Passes the httpdns result, possibly empty, to a listener that implements
        // netToolListener; other objects are ignored.
        if (listner instanceof netToolListener) {
            ((netToolListener) listner).onHttpDnsIp(ip);
        } else if (listner instanceof multiNnetToolListener) {
            ((multiNnetToolListener) listner).onHttpDnsIp(ip);
        }
    }

    /**
     * 判断字符串是不是IP
     *
     * @param ip
     * @return true是，false不是
     */
    public static boolean isIP(String ip) {
        return isIPV4(ip) || isIPV6(ip);
    }

    /**
     * 判断字符串是不是IPv4
     *
     * @param ip
     * @return true是，false不是
     */
    public static boolean isIPV4(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }

        String tar = ip + ".";
        String regex4 = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}";
        boolean isV4 = Pattern.matches(regex4, tar);
        if (isV4) {
            return true;
        }
        return false;
    }

    public static boolean isIPV6(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        // Three forms are accepted: the bare "::", eight full groups, and one "::" with one to
        // seven groups around it.
        if ("::".equals(ip)) {
            return true;
        }
        // Example: "1:2:3:4:5:6:7:8" plus ":" is exactly eight "group:" units.
        String tar = (ip + ":");
        String regex6 = "(([\\da-fA-F]{1,4}):){8}";
        boolean isV6 = Pattern.matches(regex6, tar);
        if (isV6) {
            return true;
        }
        // Example: "fe80::1" splits into "fe80" and "1", is rebuilt as "fe80:1:" and matches one
        // to seven groups; "::1" rebuilds as "1:".
        String[] vv = ip.split("::");
        if (vv != null && vv.length == 2) {
            tar = "";
            if (vv[0] != null && vv[0].length() > 0) {
                tar = (vv[0] + ":");
            }
            tar = tar + vv[1];
            tar = (tar + ":");
            regex6 = "(([\\da-fA-F]{1,4}):){1,7}";
            isV6 = Pattern.matches(regex6, tar);
            if (isV6) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重试时切换域名
     *
     * @param url            原始URL
     * @param mParams        请求头
     * @param isM3u8Request  是否是M3U8请求
     * @param bYouku         是否是优酷源
     * @return 切换后的URL
     */
    public static String changeHostAddress(String url, Map<String, String> mParams, boolean isM3u8Request, boolean bYouku) {
        // Loopback proxy URLs are never rewritten.
        if (!TextUtils.isEmpty(url) && url.startsWith("http://127.0.0.1")) {
            return url;
        }
        // Switching to another domain is off unless cloud config enables ottsdk_retry_change_host;
        // with it off the URL comes back unchanged.
        boolean retryChangeHost = CloudConfigWrapper.getConfigBoolValue("ottsdk_retry_change_host", false);
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "changeHostAddress  retryChangeHost : " + retryChangeHost + " ,reqUrl : " + (PLg.ENABLE_URL_LOG ? url : "nall"));
        }
        if (!retryChangeHost) {
            return url;
        }

        // Playlist requests move to the next M3U8 domain for the same host when one is configured;
        // any parse error keeps the URL.
        if (isM3u8Request) {
            try {
                String originHost = new URL(url).getHost();
                String nextDomain = RuntimeConfig.getNextM3u8Domain(originHost);
                String changeHostUrl;
                if (!TextUtils.isEmpty(nextDomain)) {
                    changeHostUrl = url.replaceFirst(originHost, nextDomain);
                } else {
                    changeHostUrl = url;
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "changeHostAddress  M3U8 changeHostURL : " + (PLg.ENABLE_URL_LOG ? changeHostUrl : "nall"));
                }
                return changeHostUrl;
            } catch (Exception e) {
                e.printStackTrace();
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "changeHostAddress  M3U8 changeHostURL originURl: " + (PLg.ENABLE_URL_LOG ? url : "nall"));
                }
                return url;
            }
        }

        try {
            String originHost = new URL(url).getHost();
            boolean isIp = isIP(originHost);
            // An IP host from a YOUKU source, or one accepted by isAliIp, is mapped back to a
            // fixed domain chosen by the license value: 7 has its own domain, 1 and 0 share one,
            // other values keep the URL.
            if (isIp && (bYouku || RuntimeConfig.isAliIp(originHost))) {
                //IP请求按牌照方替换为对应域名
                String changeHostUrl;
                if (ConstantWrapper.OTTPlayer.getLicense() == 7) {
                    changeHostUrl = url.replaceFirst(originHost, "cdn7.license.example");
                } else if (ConstantWrapper.OTTPlayer.getLicense() == 1) {
                    changeHostUrl = url.replaceFirst(originHost, "cdn1.license.example");
                } else if (ConstantWrapper.OTTPlayer.getLicense() == 0) {
                    changeHostUrl = url.replaceFirst(originHost, "cdn1.license.example");
                } else {
                    changeHostUrl = url;
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "changeHostAddress  TS changeHostURL: " + (PLg.ENABLE_URL_LOG ? changeHostUrl : "nall"));
                }
                return changeHostUrl;
            }
            // A domain host moves to its next dynamic TS domain, or failing that its next static
            // one; no Host header is needed since the new URL already names a domain.
            if (!isIp) {
                String nextDomain = RuntimeConfig.getNextDynamicTsDomain(originHost);
                if (TextUtils.isEmpty(nextDomain)) {
                    nextDomain = RuntimeConfig.getNextStaticTsDomain(originHost);
                }
                if (!TextUtils.isEmpty(nextDomain)) {
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "changeHostAddress  TS changeHostURL2: " + (PLg.ENABLE_URL_LOG ? url : "nall"));
                    }
                    return url.replaceFirst(originHost, nextDomain);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "changeHostAddress  TS changeHostURL originURl: " + (PLg.ENABLE_URL_LOG ? url : "nall"));
        }
        return url;
    }

    public static String changeIPAddress(final String url, final Map<String, String> mParams,
                                         final boolean bErrorUsed, boolean bUsedHost, final boolean bYouku,
                                         final boolean isForceUsedLocalDns, final Object listner) {
        // Rewrites the host to an IP and, when the URL changed, puts the resolved domain into
        // mParams as Host. bErrorUsed marks a retry after failure and enables the next-domain and
        // speed-list paths; bUsedHost lets a retry resolve the next domain, or for an IP host,
        // pick a faster IP.
        String replaceIp = "";
        if (!TextUtils.isEmpty(url) && url.startsWith("http://127.0.0.1")) {
            return url;
        }
        // 调试开关开启时不替换IP
        if (DEBUGHTTPDNS) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "changeIPAddress debug httpdns");
            }
            return url;
        }

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "changeIPAddress origin : " + (PLg.ENABLE_URL_LOG ? url : "nall"));
        }

        String changeIpUrl;
        String hostHeader = null;
        URL mURL = null;
        try {
            mURL = new URL(url);

            String originHost = mURL.getHost();
            hostHeader = originHost;
            // Hosts configured to keep their original URL are left as they are.
            if (RuntimeConfig.getUsedOriginUrl(originHost)) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "changeIPAddress no change origin : " + (PLg.ENABLE_URL_LOG ? url : "nall"));
                }
                return url;
            }

            // An IP host is kept as-is for non-YOUKU sources unless isAliIp accepts it.
            if (isIP(originHost)) {
                if (!bYouku && !RuntimeConfig.isAliIp(originHost)) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "changeIPAddress not youku ip:" + originHost);
                    }
                    return url;
                }
                sIP = originHost;

                changeIpUrl = url;
                // Only a failed retry or an explicit request may swap the IP, and only for a
                // faster unexpired entry in the dynamic list.
                if (bErrorUsed || bUsedHost) {
                    //从测速IP中选择可替代的IP
                    String ipchange = getHttpSpeedIP(IP_SPEED_LIST_DYNAMIC, originHost, EXCLUDE_IP);
                    if (!originHost.equals(ipchange) && !TextUtils.isEmpty(ipchange)) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "changeIPAddress changeSpeedIP : " + ipchange);
                        }
                        changeIpUrl = url.replaceFirst(originHost, ipchange);
                        sIP = ipchange;
                    }
                }
            } else {
                String domain;
                HashMap<String, SpeedInfo> checkList;
                // On retry the domain may change: a next dynamic TS domain selects the dynamic
                // speed list, else a next static domain selects the static list; a host with
                // neither is left unchanged.
                if (bErrorUsed) {
                    if (bUsedHost) {
                        // bUsedHost survives only while cloud config allows host switching.
                        bUsedHost = CloudConfigWrapper.getConfigBoolValue("ottsdk_retry_change_host", false);
                    }
                    domain = RuntimeConfig.getNextDynamicTsDomain(originHost);
                    if (!TextUtils.isEmpty(domain)) {
                        checkList = IP_SPEED_LIST_DYNAMIC;
                    } else {
                        domain = RuntimeConfig.getNextStaticTsDomain(originHost);
                        if (TextUtils.isEmpty(domain)) {
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "changeIPAddress not youku url:" + (PLg.ENABLE_URL_LOG ? url : "nall"));
                            }
                            return url;
                        }
                        checkList = IP_SPEED_LIST_STATIC;
                    }
                    // 不允许切换域名时仍解析原域名
                    if (!bUsedHost) {
                        // With host switching off, the original domain is resolved but the speed
                        // list chosen above is still used.
                        domain = originHost;
                    }
                } else {
                    // First attempts resolve the original domain with no speed list.
                    checkList = null;
                    domain = originHost;
                }
                // The Host header names the domain actually resolved, which is the next domain
                // when one was chosen.
                hostHeader = domain;

                String change;
                // Debug mode takes IPs round-robin from the debug list for every URL except
                // playlists.
                if (ProxyInnerConfig.isDebugCdnIp() && !url.contains("m3u8?")) {
                    change = getDebugCatonIPFromCationList();
                } else {
                    change = getIpFromDomainName(domain, isForceUsedLocalDns, listner);
                }

                // Backup path: after a redirect has been seen and when the resolved IP is empty or
                // excluded, the backup TS domain is resolved by the normal route, then, if that IP
                // is excluded too, with system DNS forced first.
                try {
                    //解析结果不可用时尝试备用域名
                    if (YK_HAS_302 && RuntimeConfig.NET_TOOL_USE_BKUP_TS_DOMAIN
                            && (EXCLUDE_IP.contains(change) || TextUtils.isEmpty(change))) {
                        String backupDomain = RuntimeConfig.getBackupTsDomain(domain);
                        if (!TextUtils.isEmpty(backupDomain)) {
                            String backupIp = getIpFromDomainName(backupDomain, false, listner);
                            if (EXCLUDE_IP.contains(backupIp)) {
                                backupIp = getIpFromDomainName(backupDomain, true, listner);
                                if (!EXCLUDE_IP.contains(backupIp)) {
                                    replaceIp = backupIp;
                                }
                            } else {
                                replaceIp = backupIp;
                            }
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "changeIpAddredd try to use backup domain:" + backupDomain + "; newIp=" + replaceIp
                                        + "; old domain=" + domain + "; exclude=" + EXCLUDE_IP);
                            }
                        }
                    }
                    // Further fallbacks run only after the retry count exceeds
                    // NET_TOOL_HTTPDNS_RETRY_COUNT: a forced CDN IP from
                    // RuntimeConfig.hasForceCdnip, then the fastest unexpired speed-list IP.
                    if (TextUtils.isEmpty(replaceIp) && LOADING_COUNT > RuntimeConfig.NET_TOOL_HTTPDNS_RETRY_COUNT
                            && (EXCLUDE_IP.contains(change) || TextUtils.isEmpty(change))) {
                        if (RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_ACCS) {
                            replaceIp = RuntimeConfig.hasForceCdnip(domain, EXCLUDE_IP);
                        }
                        if (TextUtils.isEmpty(replaceIp) && RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_SPEEDIP) {
                            replaceIp = getHttpSpeedIP(checkList, change, EXCLUDE_IP);
                        }
                    }
                } catch (Throwable e) {
                    // ignore
                }

                // Order of choice: a replacement IP, then the resolved IP, possibly swapped for a
                // faster one on retry, then, for 302-scheduled retries, the IP held in sIP.
                if (!TextUtils.isEmpty(replaceIp)) {
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "changeIPAddress changeIpUrl " + change + ", replace=" + replaceIp + ", exclude=" + RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP + "/" + EXCLUDE_IP);
                    }
                    sIP = replaceIp;
                    changeIpUrl = url.replaceFirst(originHost, replaceIp);
                } else if (!TextUtils.isEmpty(change)) {
                    sIP = change;
                    if (bErrorUsed) {
                        String ipchange = getHttpSpeedIP(checkList, change, EXCLUDE_IP);
                        if (!change.equals(ipchange) && !TextUtils.isEmpty(ipchange)) {
                            if (ShuttleLog.isPrintI()) {
                                PLg.i(TAG, "changeIPAddress changeSpeedIP 1 : " + ipchange);
                            }
                            changeIpUrl = url.replaceFirst(originHost, ipchange);
                            sIP = ipchange;
                        } else if (!RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP || !EXCLUDE_IP.contains(change)) {
                            changeIpUrl = url.replaceFirst(originHost, change);
                        } else {
                            // Excluded IP with NET_TOOL_USE_HOST_IF_NO_IP on: the domain URL is
                            // kept, so no Host header is added below.
                            changeIpUrl = url;
                        }
                    } else if (!RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP || !EXCLUDE_IP.contains(change)) {
                        changeIpUrl = url.replaceFirst(originHost, change);
                    } else {
                        changeIpUrl = url;
                    }
                } else if (TsMemoryManager.use302SchedulerIfNeed() && bErrorUsed && !TextUtils.isEmpty(sIP)) {
                    //解析失败时使用上次的IP或测速IP
                    String ipchange = getHttpSpeedIP(checkList, sIP, EXCLUDE_IP);
                    // sIP here holds whatever the most recent resolution call in this method
                    // stored, which may come from the backup domain lookup.
                    if (!sIP.equals(ipchange) && !TextUtils.isEmpty(ipchange)) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "changeIPAddress changeSpeedIP 2 : " + ipchange);
                        }
                        changeIpUrl = url.replaceFirst(originHost, ipchange);
                        sIP = ipchange;
                    } else if (!RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP || !EXCLUDE_IP.contains(sIP)) {
                        changeIpUrl = url.replaceFirst(originHost, sIP);
                    } else {
                        changeIpUrl = url;
                    }
                } else {
                    changeIpUrl = url;
                }
            }
        } catch (Exception e) {
            // A malformed URL or any other error leaves the URL unchanged.
            e.printStackTrace();
            changeIpUrl = url;
        }

        //替换了IP时补充Host头部
        if (mURL != null && mParams != null && hostHeader != null && !url.equals(changeIpUrl)) {
            mParams.put("Host", hostHeader);

            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "changeIPAddress changeIpUrl " + (PLg.ENABLE_URL_LOG ? changeIpUrl : "nall"));
            }
        }

        return changeIpUrl;
    }

    /**
     * 按指定dns方式将URL中的域名替换为IP
     *
     * @param dnsType 0:httpdns，1:amdc，其他:本地dns
     */
    public static String changeIPFromHost(String url, Map<String, String> mParams, boolean bYouku, int dnsType, Object listener) {
        // Like changeIPAddress but with a fixed route: dnsType 0 is httpdns with optional amdc
        // fallback, 1 amdc, anything else system DNS; the Host header is always the URL's own
        // domain.
        if (!TextUtils.isEmpty(url) && url.startsWith("http://127.0.0.1")) {
            return url;
        }
        if (DEBUGHTTPDNS) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "changeIPFromHost debug httpdns");
            }
            return url;
        }

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "changeIPFromHost origin : " + (PLg.ENABLE_URL_LOG ? url : "nall"));
        }

        String changeIpUrl = url;
        String originHost = null;
        URL mURL = null;
        try {
            mURL = new URL(url);
            originHost = mURL.getHost();
            if (RuntimeConfig.getUsedOriginUrl(originHost)) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "changeIPFromHost no change origin : " + (PLg.ENABLE_URL_LOG ? url : "nall"));
                }
                return url;
            }

            if (isIP(originHost)) {
                if (!bYouku && !RuntimeConfig.isAliIp(originHost)) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "changeIPFromHost not youku ip:" + originHost);
                    }
                    return url;
                }
                sIP = originHost;
            } else {
                // Counted as a type 0 attempt here; the type 0 success is added only when the URL
                // is rewritten below.
                increaseIpCount(originHost, true, 0);
                String dnsIp;
                if (ProxyInnerConfig.isDebugCdnIp() && !url.contains("m3u8?")) {
                    dnsIp = getDebugCatonIPFromCationList();
                } else if (dnsType == 0) {
                    dnsIp = getIpFromDomainNameByHttpdns(originHost);
                    onGetHttpDnsIp(dnsIp, listener);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "orange set httpdns, changeIPFromHost HTTPDNS IP>>>:" + dnsIp);
                    }
                    if (TextUtils.isEmpty(dnsIp) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL) {
                        dnsIp = getIpFromDomainNameByAMDC(originHost);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "use amdc as httpdns backup, changeIPFromHost Network IP>>>:" + dnsIp);
                        }
                    }
                } else if (dnsType == 1) {
                    dnsIp = getIpFromDomainNameByAMDC(originHost);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "orange set network, changeIPFromHost Network IP>>>:" + dnsIp);
                    }
                } else {
                    dnsIp = getIpFromSystemDnsLookup(originHost);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "orange set httpdns, changeIPFromHost Local IP>>>:" + dnsIp);
                    }
                }

                String replaceIp = "";
                // Fallbacks run only for YOUKU sources with the multi-request switch on, after
                // enough retries and when the result is empty or excluded: backup TS domain,
                // forced CDN IP, then the speed list picked by the host's dynamic or static next
                // domain.
                if (bYouku && RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST
                        && LOADING_COUNT > RuntimeConfig.NET_TOOL_HTTPDNS_RETRY_COUNT
                        && (EXCLUDE_IP.contains(dnsIp) || TextUtils.isEmpty(dnsIp))) {
                    if (YK_HAS_302 && RuntimeConfig.NET_TOOL_USE_BKUP_TS_DOMAIN) {
                        String backupDomain = RuntimeConfig.getBackupTsDomain(originHost);
                        if (!TextUtils.isEmpty(backupDomain)) {
                            String backupIp = getIpFromDomainName(backupDomain, false, listener);
                            if (EXCLUDE_IP.contains(backupIp)) {
                                String localBackupIp = getIpFromDomainName(backupDomain, true, listener);
                                if (!EXCLUDE_IP.contains(localBackupIp)) {
                                    replaceIp = localBackupIp;
                                }
                            } else {
                                replaceIp = backupIp;
                            }
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "changeIPFromHost try to use backup domain:" + backupDomain + "; newIp=" + replaceIp
                                        + "; old domain=" + originHost + "; exclude=" + EXCLUDE_IP);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(replaceIp) && RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_ACCS) {
                        replaceIp = RuntimeConfig.hasForceCdnip(originHost, EXCLUDE_IP);
                    }
                    if (TextUtils.isEmpty(replaceIp) && RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_SPEEDIP) {
                        if (!TextUtils.isEmpty(RuntimeConfig.getNextDynamicTsDomain(originHost))) {
                            replaceIp = getHttpSpeedIP(IP_SPEED_LIST_DYNAMIC, dnsIp, EXCLUDE_IP);
                        } else if (!TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(originHost))) {
                            replaceIp = getHttpSpeedIP(IP_SPEED_LIST_STATIC, dnsIp, EXCLUDE_IP);
                        }
                    }
                }
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "changeIPFromHost changeIpUrl " + dnsIp + " replace=" + replaceIp + " exclude="
                            + RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP + "/" + EXCLUDE_IP);
                }
                if (!TextUtils.isEmpty(replaceIp)) {
                    dnsIp = replaceIp;
                }
                // When system DNS fell back to the domain text, the replacement leaves the URL
                // unchanged, so no Host header is added below.
                if (!TextUtils.isEmpty(dnsIp)
                        && (!RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP || !EXCLUDE_IP.contains(dnsIp))) {
                    sIP = dnsIp;
                    increaseIpCount(originHost, false, 0);
                    changeIpUrl = url.replaceFirst(originHost, dnsIp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeIpUrl = url;
        }

        if (mURL != null && mParams != null && originHost != null && !url.equals(changeIpUrl)) {
            mParams.put("Host", originHost);
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "changeIPFromHost changeIpUrl " + (PLg.ENABLE_URL_LOG ? changeIpUrl : "nall"));
            }
        }
        return changeIpUrl;
    }

    /*****************************************************
     *  获取调试CDN IP功能: 用于协助联调线下检测卡顿原因
     ****************************************************/
    final static String DEBUG_CATON_IP_FILE_PATH = "/sdcard/caton_ip_debug.cfg";

    // Debug round-robin pools: IPs move from UNUSED to USED as they are handed out, and USED is
    // poured back when UNUSED runs dry.
    public static ArrayList<String> DEBUG_CATON_IP_UNUSED = new ArrayList<String>();
    public static ArrayList<String> DEBUG_CATON_IP_USED = new ArrayList<String>();

    /**
     * 从调试IP列表中轮询取一个IP
     *
     * @return 调试IP，未开启调试时返回空串
     */
    public static String getDebugCatonIP() {
        // Example: with [A, B] loaded, calls return A, B, then A again after the refill. Empty
        // when debug CDN IP mode is off or nothing was loaded.
        String debugCUrr = "";
        if (ProxyInnerConfig.isDebugCdnIp()) {
            //轮询取IP
            if (DEBUG_CATON_IP_UNUSED.size() <= 0 && DEBUG_CATON_IP_USED.size() > 0) {
                DEBUG_CATON_IP_UNUSED.addAll(DEBUG_CATON_IP_USED);
                DEBUG_CATON_IP_USED.clear();
            }

            if (DEBUG_CATON_IP_UNUSED.size() > 0) {
                debugCUrr = DEBUG_CATON_IP_UNUSED.remove(0);
                if (!DEBUG_CATON_IP_USED.contains(debugCUrr)) {
                    DEBUG_CATON_IP_USED.add(debugCUrr);
                }
            }

            if (ShuttleLog.isPrintD())
                PLg.i(TAG, "getDebugCatonIP debugCatonIp " + debugCUrr + " ,UNUSED size : " + DEBUG_CATON_IP_UNUSED.size() + " ,DEBUG_CATON_IP_UNUSED :  " +
                        P2PProxyCacheUtils.getArrayListContent(DEBUG_CATON_IP_UNUSED) + " ,USED size : " + DEBUG_CATON_IP_USED.size() + " DEBUG_CATON_IP_USED : " +
                        P2PProxyCacheUtils.getArrayListContent(DEBUG_CATON_IP_USED));
        }
        return debugCUrr;

    }

    // Also stores the debug IP in sIP, as the resolvers do, so getIP and the stats see it.
    public static String getDebugCatonIPFromCationList() {
        if (ProxyInnerConfig.isDebugCdnIp()) {
            String debugCatonIP = getDebugCatonIP();
            sIP = debugCatonIP;
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "debug_cdn_ip_caton, getDebugCatonIP Local IP>>>:" + debugCatonIP);
            }
            return debugCatonIP;
        }

        return "";
    }

    // Loads the debug file only while the unused pool is empty, so repeated calls do not duplicate
    // IPs still waiting their turn.
    public static void readDebugCatonIPListFromFile() {
        if (!ProxyInnerConfig.isDebugCdnIp()) {
            return;
        }

        if (DEBUG_CATON_IP_UNUSED.isEmpty()) {
            ArrayList<String> mDebugCatonIPArray = P2PProxyCacheUtils.getFileContentByPath(DEBUG_CATON_IP_FILE_PATH);
            DEBUG_CATON_IP_UNUSED.addAll(mDebugCatonIPArray);
            if (ShuttleLog.isPrintD())
                PLg.i(TAG, "readDebugCatonIPListFromFile init ip  list :  " + P2PProxyCacheUtils.getArrayListContent(DEBUG_CATON_IP_UNUSED));
        }
    }

    /**
     * 网络拦截器
     * 1. 重定向后修正Host头部
     * 2. 记录302重定向信息
     */
    public static class Http302OKHttPInterceptor implements Interceptor {

        /**
         * Location of the last redirect this interceptor saw; non-null tells the next hop's
         * intercept call it is a redirected request, and sendHttpRequestIP copies it into the
         * wrapper.
         */
        public String redirect = null;
        public Object listener = null;
        public boolean isYkSource = false;

        /**
         * One instance per request, so redirect state never carries over between requests.
         */
        public Http302OKHttPInterceptor(Object listner, boolean isYk) {
            listener = listner;
            isYkSource = isYk;
        }

        /**
         * Reports every redirect host to the listener, IP or not, and returns whether it is an IP
         * so only IPs enter the ali_redirect_ex_ra=1 list.
         */
        private boolean on302IpObtain(String ip) {
            boolean isIp = isIP(ip);
            if (listener instanceof netToolListener) {
                ((netToolListener) listener).on302IpObtain(ip);
            } else if (listener instanceof multiNnetToolListener) {
                ((multiNnetToolListener) listener).on302IpObtain(ip);
            }
            return isIp;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            if (chain == null) {
                return null;
            }
            Request originalRequest = chain.request();

            if (RuntimeConfig.CHECK_OKHTTP_HEADER_HOST) {
                Uri reqUri = null;
                try {
                    reqUri = Uri.parse(originalRequest.url().toString());
                    String host = reqUri.getHost();

                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "request AAA host=" + host + "; redirect=" + redirect);
                    }
                    if (!TextUtils.isEmpty(host) && redirect != null) {
                        int port = reqUri.getPort();
                        String hostWithPort = host;
                        if (port >= 0) {
                            hostWithPort = host + ":" + port;
                        }
                        String hostParams = originalRequest.header("Host");
                        if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "request AAA hostArg=" + hostParams);
                        }
                        if (!TextUtils.isEmpty(hostParams) && !hostWithPort.equals(hostParams)) {
                            if (ShuttleLog.isPrintI()) {
                                PLg.i(TAG, "change host argument from '" + hostParams + "' to '" + hostWithPort + "'");
                            }
                            originalRequest = originalRequest.newBuilder()
                                    .removeHeader("Host")
                                    .addHeader("Host", hostWithPort)
                                    .build();
                        }

                        // ali_redirect_ex_ra=1 adds this hop's IP to the Cdnra list and =2 clears
                        // the list; sendHttpRequest sends the list as the Cdnra header.
                        boolean isValidIp = on302IpObtain(host);
                        if (TsMemoryManager.use302SchedulerIfNeed()) {
                            // 记录302的IP, 用于刷新cdnra字段
                            String ali = reqUri.getQueryParameter("ali_redirect_ex_ra");
                            if ("1".equals(ali)) {
                                if (isValidIp) {
                                    putRedirect302Ip(IP_FOR_302_ALI_REDIRECT_EX_RA_1, host);
                                }
                            } else if ("2".equals(ali)) {
                                IP_FOR_302_ALI_REDIRECT_EX_RA_1.clear();
                            }
                        }

                    }
                } catch (Throwable e) {
                    // ignore
                }
            }

            // Errors in the header rewrite above are ignored so the request is still sent;
            // exceptions from proceed reach the caller.
            Response response = chain.proceed(originalRequest);

            try {
                // Treated as redirects: 300, 301, 302, 303, 307 and 308.
                if (response != null &&
                        (response.code() == 307 ||
                                response.code() == 308 ||
                                response.code() == 300 ||
                                response.code() == 301 ||
                                response.code() == 302 ||
                                response.code() == 303)) {


                    Map<String, List<String>> headerMap = response.headers().toMultimap();
                    // Diagnostic text: prefix, protocol, code and message, the response string,
                    // then every header.
                    HTTP302Header = HTTP_302_HEADER + response.protocol() + " " + response.code() + " " + response.message();
                    HTTP302Header += response.toString();
                    HTTP302Header += ProxyUtils.convertHeaderInfoToStr(headerMap);
                    if (ShuttleLog.isPrintD())
                        PLg.i("Http302OKHttPInterceptor", "response : " + response.toString() + " ,HTTP302Header : " + HTTP302Header);

                    // Both spellings are looked up since a multimap key lookup is case-sensitive.
                    List<String> redirectList = headerMap.get("Location");
                    if (redirectList == null)
                        redirectList = headerMap.get("location");

                    if (redirectList != null && redirectList.size() > 0)
                        redirect = redirectList.get(0);

                    if (!TextUtils.isEmpty(redirect)) {
                        Uri reqUri = Uri.parse(redirect);
                        String host = reqUri.getHost();

                        boolean isValidIp = on302IpObtain(host);
                        if (TsMemoryManager.use302SchedulerIfNeed()) {
                            // 记录302的IP, 用于刷新cdnra字段
                            String ali = reqUri.getQueryParameter("ali_redirect_ex_ra");
                            if ("1".equals(ali)) {
                                if (isValidIp) {
                                    putRedirect302Ip(IP_FOR_302_ALI_REDIRECT_EX_RA_1, host);
                                }
                            } else if ("2".equals(ali)) {
                                IP_FOR_302_ALI_REDIRECT_EX_RA_1.clear();
                            }
                        }

                        // The server that issued the redirect, if an IPv4 address, is remembered
                        // so getHttpSpeedIP may later replace it.
                        String requestHost = new URL(originalRequest.url().toString()).getHost();
                        if (isIPV4(requestHost))
                            IP_OF_302_SERVER.add(requestHost);
                        if (isYkSource)
                            YK_HAS_302 = true;

                    }
                } else {
                    if(ShuttleLog.isPrintD())
                        PLg.i("Http302OKHttPInterceptor", "No 302 ,HTTP Header : " + response.headers().toMultimap());
                }
            } catch (Throwable e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e("Http302OKHttPInterceptor", "error", e);
                }
            }
            // The response is returned as received; following the redirect is left to OkHttp.
            return response;
        }
    }

    // httpdns解析结果缓存
    public static ConcurrentHashMap<String, String> sHttpDnsDomIPMap = new ConcurrentHashMap<String, String>();

    // Client for the SDK path of getIpFromDomainNameByHttpdns; created there on first need.
    public static HttpDnsService HTTP_DNS_CLIENT = null;

    // Last non-empty IP array per domain from the SDK, used when an async lookup returns nothing.
    public static ConcurrentHashMap<String, String[]> sHttpDnsIpForNewSdk = new ConcurrentHashMap<String, String[]>();

    /**
     * 通过amdc获取域名对应的IP
     *
     * @param domain 原始域名
     * @return 对应的IP
     */
    public static String getIpFromDomainNameByAMDC(final String domain) {
        try {
            if (TextUtils.isEmpty(domain)) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "getIpFromDomainNameByAMDC Domain is null.");
                }
                return "";
            }

            // Same cache-then-refresh scheme as the httpdns path, with sNetworkDomIPMap as cache
            // and type 3 stats; without async mode each call resolves synchronously and caches
            // nothing.
            String domainIP = "";

            if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_ASYNC) {
                domainIP = sNetworkDomIPMap.get(domain);
                if (!TextUtils.isEmpty(domainIP) && !EXCLUDE_IP.contains(domainIP)) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            //先使用缓存，再异步更新
                            increaseIpCount(domain, true, 3);
                            String dnsIP = findIpByAmdc(domain, EXCLUDE_IP);
                            if (!TextUtils.isEmpty(dnsIP)) {
                                increaseIpCount(domain, false, 3);
                                sNetworkDomIPMap.put(domain, dnsIP);
                            } else {
                                sNetworkDomIPMap.remove(domain);
                            }
                        }
                    });
                } else {
                    increaseIpCount(domain, true, 3);
                    domainIP = findIpByAmdc(domain, EXCLUDE_IP);
                    if (!TextUtils.isEmpty(domainIP)) {
                        increaseIpCount(domain, false, 3);
                        sNetworkDomIPMap.put(domain, domainIP);
                    } else {
                        sNetworkDomIPMap.remove(domain);
                    }
                }
            } else {
                increaseIpCount(domain, true, 3);
                domainIP = findIpByAmdc(domain, EXCLUDE_IP);
                if (!TextUtils.isEmpty(domainIP)) {
                    //获取到合法的IP才代表成功
                    increaseIpCount(domain, false, 3);
                }
            }

            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "getIpFromDomainNameByAMDC domain:" + domain + "; IP:" + domainIP);
            }

            return domainIP;

        } catch (Exception e) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "getIpFromDomainNameByAMDC Exception", e);
            }
        }
        return "";

    }

    /**
     * 通过本地dns获取域名对应的IP
     *
     * @param localDomain
     * @return 对应的IP，获取失败时返回原域名
     */
    public static String getIpFromSystemDnsLookup(String localDomain) {
        if (TextUtils.isEmpty(localDomain)) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "getIpFromSystemDnsLookup Domain is null.");
            }
            return "";
        }

        // Cache-then-refresh through sLocalDomIPMap when PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC is
        // set; the background task replaces or drops the entry for the next call.
        String dnsIp = localDomain;
        if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC) {
            //先取缓存
            dnsIp = sLocalDomIPMap.get(localDomain);
            if (!TextUtils.isEmpty(dnsIp) && !EXCLUDE_IP.contains(dnsIp)) {
                //后续异步更新
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        String localIp = findIpByLDNS(localDomain, EXCLUDE_IP);
                        if (TextUtils.isEmpty(localIp)) {
                            sLocalDomIPMap.remove(localDomain);
                        } else {
                            sLocalDomIPMap.put(localDomain, localIp);
                        }
                    }
                });
            } else {
                dnsIp = findIpByLDNS(localDomain, EXCLUDE_IP);
                if (TextUtils.isEmpty(dnsIp)) {
                    sLocalDomIPMap.remove(localDomain);
                } else {
                    sLocalDomIPMap.put(localDomain, dnsIp);
                }
            }
        } else {
            dnsIp = findIpByLDNS(localDomain, EXCLUDE_IP);
        }

        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "getIpFromSystemDnsLookup default host : " + localDomain + " ->" + dnsIp);
        }

        if (!TextUtils.isEmpty(dnsIp)) {
            return dnsIp;
        }

        // A failed lookup returns the domain unchanged, not an empty string; a caller that
        // replaces the host with it ends up with the same URL.
        return localDomain;
    }

    // amdc解析结果缓存
    public static ConcurrentHashMap<String, String> sNetworkDomIPMap = new ConcurrentHashMap<String, String>();
    // 本地dns解析结果缓存
    public static ConcurrentHashMap<String, String> sLocalDomIPMap = new ConcurrentHashMap<String, String>();

    // Listener key: "true" makes sendHttpRequest resolve through system DNS first, when backup-URL
    // local DNS is enabled and the request is not a playlist.
    public static final String HTTP_REQUEST_FORCE_LOACL = "force_used_local_dns";

    /**
     * 获取TS的Content-MD5和ETag
     *
     * @param url  TS地址，map为空时发起请求获取
     * @param type 请求源类型
     * @param map  已有的响应头
     * @return [0]:Content-MD5，[1]:ETag
     */
    public static String[] getStaticsTsMD5ValueWithETag(String url, SRC_TYPE type, Map<String, String> map) {
        // Both slots stay null, not empty, when the feature is off or the URL is empty.
        String[] result = new String[2];
        if (!RuntimeConfig.PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO) {
            return result;
        }
        String eTag = "";
        String contentMD5;
        String eTagRaw;
        // Headers already at hand are read directly; otherwise a fresh GET with caching disabled
        // fetches them, and the wrapper is closed in finally.
        if (map != null) {
            contentMD5 = map.get("Content-MD5");
            eTagRaw = map.get("ETag");
        } else {
            Map<String, String> mHeader = new HashMap<String, String>();
            mHeader.put("Cache-Control", "no-cache,no-store");
            mHeader.put("Pragma", "no-cache");
            mHeader.put("Connection", "close");
            HttpWrapper wrapper = null;
            contentMD5 = "";
            eTagRaw = "";
            try {
                if (TextUtils.isEmpty(url)) {
                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getStaticsTsMD5Value url is empty.");
                    }
                    return result;
                }
                // A null listener selects the overload that uses bUseMedia true and GET.
                wrapper = sendHttpRequest(url, mHeader, null, type);
                if (connIsSuccessful(wrapper)) {
                    Map<String, String> mHeaderDic = new HashMap<String, String>();
                    ProxyUtils.convertHeaderInfo(mHeaderDic, getConnHeadFields(wrapper), false);
                    contentMD5 = mHeaderDic.get("Content-MD5");
                    eTagRaw = mHeaderDic.get("ETag");
                }
            } catch (Exception e) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "error getStaticsTsMD5ValueWithETag", e);
                }
                eTagRaw = "";
            } finally {
                cancel(wrapper);
            }
        }
        String md5Value;
        if (!TextUtils.isEmpty(contentMD5)) {
            md5Value = contentMD5.trim();
        } else {
            md5Value = "";
        }
        if (!TextUtils.isEmpty(eTagRaw)) {
            // Quotes are stripped, so an ETag of abc wrapped in double quotes becomes plain abc.
            eTag = eTagRaw.replaceAll("\"", "");
        }
        if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "getStaticsTsMD5Value contentMD5 : " + md5Value + " ,ETag : " + eTag);
        }
        result[0] = md5Value;
        result[1] = eTag;
        return result;
    }

    /**
     * 从本地存储中恢复测速IP列表
     */
    public static void restoreSpeedIp() {
        // Runs at most once per process: only while DYNAMIC_LAST_SAVE_TIME is 0 and storage is
        // enabled, checked again on the worker because two callers may both pass this test.
        if (DYNAMIC_LAST_SAVE_TIME <= 0 && RuntimeConfig.STORE_SPEED_IP) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "restore: last save time=" + DYNAMIC_LAST_SAVE_TIME);
                    }
                    if (DYNAMIC_LAST_SAVE_TIME > 0) {
                        return;
                    }
                    long cur = System.nanoTime();
                    // Setting both times now also holds off saveSpeedIp until
                    // STORE_SPEED_IP_INTERVAL seconds after the restore.
                    DYNAMIC_LAST_SAVE_TIME = cur;
                    STATIC_LAST_SAVE_TIME = cur;
                    for (int type = 0; type < 2; type++) {
                        try {
                            // Type 0 reads "dynamic_ip" into the dynamic map, type 1 reads
                            // "static_ip" into the static map.
                            SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences(type == 0 ? "dynamic_ip" : "static_ip", 0);
                            // Keys "0" to "9" hold "ip,speed" strings; reading stops at the first
                            // missing key, and malformed values are skipped.
                            for (int i = 0; i < 10; i++) {
                                String value = sp.getString(String.valueOf(i), "");
                                if (TextUtils.isEmpty(value)) {
                                    break;
                                }
                                String[] parts = value.split(",");
                                if (parts != null && parts.length == 2) {
                                    String ip = parts[0];
                                    try {
                                        float speed = Float.parseFloat(parts[1]);
                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i(TAG, "restore: ip=" + ip + "; speed=" + speed);
                                        }
                                        // Each IP must accept a TCP connection on port 80 within
                                        // 100 ms, so a saved list never brings back unreachable
                                        // nodes; putSpeedIp stamps restored entries with the
                                        // current time.
                                        if (testIpReachable(ip)) {
                                            putSpeedIp(type == 0 ? IP_SPEED_LIST_DYNAMIC : IP_SPEED_LIST_STATIC, ip, speed);
                                        } else if (ShuttleLog.isPrintD()) {
                                            PLg.i(TAG, "restore: not reachable ip=" + ip);
                                        }
                                    } catch (Throwable e) {
                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i(TAG, "restore error 2", e);
                                        }
                                    }
                                }
                            }
                            if (type == 0) {
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "after restore, dynamic ip=" + IP_SPEED_LIST_DYNAMIC);
                                }
                            } else if (ShuttleLog.isPrintI()) {
                                PLg.i(TAG, "after restore, static ip=" + IP_SPEED_LIST_STATIC);
                            }
                        } catch (Throwable e) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(TAG, "error restore", e);
                            }
                        }
                    }
                }
            });
            return;
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "fail to restore");
        }
    }

    /**
     * 异步持久化测速IP列表，保存间隔内不重复保存
     */
    public static void saveSpeedIp(final boolean dynamic) {
        if (!RuntimeConfig.STORE_SPEED_IP) {
            return;
        }
        // Skips the write unless STORE_SPEED_IP_INTERVAL seconds have passed since the recorded
        // save time of that list. Example: interval 60 needs a nanoTime gap of at least
        // 60,000,000,000.
        if (System.nanoTime() - (dynamic ? DYNAMIC_LAST_SAVE_TIME : STATIC_LAST_SAVE_TIME)
                < RuntimeConfig.STORE_SPEED_IP_INTERVAL * 1000000000L) {
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes a copy of the chosen map under keys "0", "1", ... in iteration order
                    // as "ip,speed", the format restoreSpeedIp parses.
                    HashMap<String, SpeedInfo> speedMap = new HashMap<String, SpeedInfo>(dynamic ? IP_SPEED_LIST_DYNAMIC : IP_SPEED_LIST_STATIC);
                    Context context = ProxyConfig.sContext;
                    String name = dynamic ? "dynamic_ip" : "static_ip";
                    int i = 0;
                    SharedPreferences.Editor editor = context.getSharedPreferences(name, 0).edit();
                    // Cleared first so entries from a longer earlier list do not linger under
                    // higher keys.
                    editor.clear();
                    for (Map.Entry<String, SpeedInfo> entry : speedMap.entrySet()) {
                        String value = entry.getKey() + "," + entry.getValue().mSpeed;
                        editor.putString(String.valueOf(i), value);
                        i++;
                    }
                    editor.commit();
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * 测试IP的80端口是否可连接
     */
    public static boolean testIpReachable(String ip) {
        Socket socket = null;
        try {
            socket = new Socket();
            // Port 80 with a 100 ms connect timeout; any failure, including an unresolvable name,
            // returns false, and the socket is closed either way.
            socket.connect(new InetSocketAddress(ip, 80), 100);
            return socket.isConnected();
        } catch (Throwable e) {
            if (ShuttleLog.isPrintV()) {
                PLg.i(TAG, "error testIpReachable", e);
            }
            return false;
        } finally {
            try {
                socket.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 发送请求，切换IP或域名进行重试
     *
     * @param urlStr        请求的URL
     * @param mHeader       请求头
     * @param bUseMedia     OkHttp请求失败时是否改用ANet重试
     * @param isM3u8Request 是否是M3U8请求
     * @return 请求结果
     */
    public static HttpWrapper sendHttpRequest(String urlStr, Map<String, String> mHeader,
                                              boolean bUseMedia, Method mMethod,
                                              boolean isM3u8Request) {
        // Defaults: no listener and the UNDEFINE source type.
        return sendHttpRequest(urlStr, mHeader, bUseMedia, mMethod, isM3u8Request, null, SRC_TYPE.UNDEFINE);
    }

    public static HttpWrapper sendHttpRequest(String urlStr, Map<String, String> mHeader,
                                              boolean isM3u8Request, SRC_TYPE type) {
        // Defaults: ANet fallback allowed, GET, no listener.
        return sendHttpRequest(urlStr, mHeader, true, Method.GET, isM3u8Request, null, type);
    }

    public static HttpWrapper sendHttpRequest(String urlStr, Map<String, String> mHeader,
                                              netToolListener listener, SRC_TYPE type) {

        // Defaults: ANet fallback allowed, GET, not a playlist request.
        return sendHttpRequest(urlStr, mHeader, true, Method.GET, false, listener, type);
    }

    public static MultiHttpWrapper sendMultiHttpRequest(String urlStr, Map<String, String> mHeader,
                                                        multiNnetToolListener listener, SRC_TYPE type) {
        // Defaults: ANet fallback allowed, GET, not a playlist request.
        return sendMultiHttpRequest(urlStr, mHeader, true, Method.GET, false, listener, type);
    }

    public static HttpWrapper sendHttpRequest(final String urlStr, final Map<String, String> mHeader,
                                              final boolean bUseMedia, final Method mMethod,
                                              final boolean isM3u8Request, final netToolListener listener, final SRC_TYPE type) {
        // Serial retry loop: LOOP is 1 for loopback URLs and OTHER sources, otherwise 3 on request
        // index 0 and 2 after. Each attempt copies mHeader, which must not be null, so the Host
        // header one attempt adds does not reach the next.
        int LOOP;
        int currentIndex = 0;
        if (listener != null) {
            currentIndex = listener.getRequestIndex();
        }
        // isCurrentTime becomes changeIPAddress's bErrorUsed: with NET_TOOL_SPEED_IP_FIRST it is
        // on from request index 1, otherwise from index 2, and after any failed attempt it turns
        // on for non-playlist requests.
        boolean isCurrentTime = currentIndex > (RuntimeConfig.NET_TOOL_SPEED_IP_FIRST ? 0 : 1) && !isM3u8Request;
        boolean isForceUsedLocalDns = false;
        if (listener != null) {
            if ("true".equals(listener.getValueByKey(HTTP_REQUEST_FORCE_LOACL)) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS && !isM3u8Request) {
                isForceUsedLocalDns = true;
            }
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "sendHttpRequest SRC_TYPE " + type + " ,forceUsedLocalDns : " + isForceUsedLocalDns + " ,isM3U8Request : " + isM3u8Request);
        }

        boolean isLocal = urlStr != null && urlStr.startsWith("http://127.0.0.1:");

        if (!isLocal && type != SRC_TYPE.OTHER) {
            LOOP = currentIndex > 0 ? 2 : 3;
        } else {
            LOOP = 1;  //本地和非优酷源，只进行一次尝试
        }

        boolean isYoukuSource = type == SRC_TYPE.YOUKU;

        HttpWrapper wrapper = null;
        boolean isretry = bUseMedia;

        String s302Info = null;
        if (mHeader != null) {
            s302Info = mHeader.get("Fun-X-Proto-Info");
        }
        // Key that ties this request to its playlist entry for the 302 scheduler headers.
        final int key = LocalServerHelp.findM3u8KeyFromLocalUri(urlStr, isM3u8Request);
        for (int i = 0; i < LOOP; i++) {
            Map<String, String> mHeadT = new HashMap<String, String>(mHeader);
            // Closes the previous attempt's OkHttp body before the next send; on the first pass
            // the wrapper is null.
            cancel(wrapper);


            // With the 302 scheduler on, a caller without its own Fun-X-Proto-Info gets one per
            // attempt plus the Cdnra list; a caller-supplied value is replaced only on retries,
            // and only when the scheduler returns one.
            if (TsMemoryManager.use302SchedulerIfNeed()) {
                if (s302Info == null) {
                    mHeadT.put("Fun-X-Proto-Info", TsMemoryManager.getFun_X_Proto_Info(key, i));
                    String ips = convertRedirect302IpToString();
                    if (!TextUtils.isEmpty(ips)) {
                        mHeadT.put("Cdnra", ips);
                    }
                } else if (s302Info != null && i > 0) {//如果失败重试的话，把302流程补充回去
                    String fun_X_Proto_Info = TsMemoryManager.getFun_X_Proto_Info(key, i);
                    if (fun_X_Proto_Info != null) {
                        mHeadT.put("Fun-X-Proto-Info", fun_X_Proto_Info);
                        String ips = convertRedirect302IpToString();
                        if (!TextUtils.isEmpty(ips)) {
                            mHeadT.put("Cdnra", ips);
                        }
                    }
                }
            }

            String url;
            //重试时按请求序号在换IP和换域名之间切换
            if (!isLocal && type != SRC_TYPE.OTHER) {
                // Schedule by request index. Without NET_TOOL_SPEED_IP_FIRST: index 0 runs IP,
                // host switch, IP; index 1 host switch then IP; index 2 IP with bUsedHost then
                // host switch. With it: index 0 IP, IP, host switch; index 1 IP then host switch;
                // index 2 host switch twice. Index 3 and up run IP then host switch.
                if (currentIndex == 0) {
                    if (i == (RuntimeConfig.NET_TOOL_SPEED_IP_FIRST ? 2 : 1)) {
                        url = changeHostAddress(urlStr, mHeadT, isM3u8Request, isYoukuSource);
                    } else {
                        url = changeIPAddress(urlStr, mHeadT, isCurrentTime, false, isYoukuSource, isForceUsedLocalDns, listener);
                    }
                } else if (currentIndex == 1) {
                    if (i == (RuntimeConfig.NET_TOOL_SPEED_IP_FIRST ? 1 : 0)) {
                        url = changeHostAddress(urlStr, mHeadT, isM3u8Request, isYoukuSource);
                    } else {
                        url = changeIPAddress(urlStr, mHeadT, isCurrentTime, false, isYoukuSource, isForceUsedLocalDns, listener);
                    }
                } else if (currentIndex == 2 && i == 0 && RuntimeConfig.NET_TOOL_SPEED_IP_FIRST) {
                    url = changeHostAddress(urlStr, mHeadT, isM3u8Request, isYoukuSource);
                } else if (currentIndex == 2 && i == 0) {
                    url = changeIPAddress(urlStr, mHeadT, false, true, isYoukuSource, isForceUsedLocalDns, listener);
                } else if (i == 1) {
                    url = changeHostAddress(urlStr, mHeadT, isM3u8Request, isYoukuSource);
                } else {
                    url = changeIPAddress(urlStr, mHeadT, isCurrentTime, false, isYoukuSource, isForceUsedLocalDns, listener);
                }
            } else {
                url = urlStr;
            }

            try {
                // Each attempt counts as a type 0 try and as a success when the chosen URL's host
                // is an IP, which the listener also hears.
                String originHost = new URL(urlStr).getHost();
                String targetDomain = new URL(url).getHost();
                increaseIpCount(originHost, true, 0);
                if (HttpNetTool.isIP(targetDomain)) {
                    increaseIpCount(originHost, false, 0);
                    if (listener != null)
                        listener.onIpObtain(targetDomain);
                }
            } catch (Throwable e) {
                //ignore
            }

            // Checked after the URL is chosen but before sending, so a cancelled caller pays for
            // DNS but never for the request.
            if (listener != null && listener.isCancel()) {
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG, "cancel current download due to timeout, sIP=" + sIP + "; url=" + (PLg.ENABLE_URL_LOG ? urlStr : "nall"));
                return new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, null, null, ERROR_CONN_ASYNC_SWITCHED, "switched by async download");
            }

            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG, "PCDN_TAG,sendHttpRequest, mIsChunk=" + mIsChunk + "; isM3U8Request=" + isM3u8Request + "requrl:" + (PLg.ENABLE_URL_LOG ? urlStr : "nall"));
            }
            // Chunk mode sends non-playlist requests straight through ANet with the original URL.
            // Otherwise OkHttp goes to the rewritten URL, and its first failure, if bUseMedia
            // allowed it, is retried once through ANet; isretry then stays false for later
            // attempts.
            if (mIsChunk && !isM3u8Request) {
                wrapper = NetworkSDKUtils.sendHttpRequestANet(urlStr, mHeadT);
                isretry = false;
            } else {
                wrapper = sendHttpRequestIP(url, mHeadT, mMethod, isM3u8Request, listener, isYoukuSource);
                if (!connIsSuccessful(wrapper) && isretry && !isLocal) {
                    cancel(wrapper);
                    wrapper = NetworkSDKUtils.sendHttpRequestANet(urlStr, mHeadT);
                    isretry = false;
                }
            }

            //保证requestInfo的url是准确值
            wrapper.setRequestUrl(urlStr);
            // The wrapper reports the caller's URL, not the IP form, and the IP the last resolver
            // stored in sIP.
            wrapper.setDnsIp(sIP);

            if (connIsSuccessful(wrapper)) {
                break;
            }
            // Later attempts count as retries for changeIPAddress unless this is a playlist
            // request.
            isCurrentTime = !isM3u8Request;
        }

        // Returns the last attempt's wrapper, successful or not; the caller must close it with
        // cancel.
        return wrapper;
    }

    public static MultiHttpWrapper sendMultiHttpRequest(final String urlStr, final Map<String, String> mHeader,
                                                        final boolean bUseMedia, final Method mMethod,
                                                        final boolean isM3u8Request, final multiNnetToolListener listener, final SRC_TYPE type) {
        // Races detection workers and returns multiHttpWrapper, its head the fastest success, or
        // null. Three phases timed from startTs: until CDN_SNIFF_TIMEOUT_FIRSTRING one worker per
        // pass with growing index; until CDN_SNIFF_TIMEOUT_MAX one extra worker and waiting; until
        // twice that, more index-0 workers while nothing succeeded. Concurrent calls share the
        // static wrapper and lock.
        final boolean isLocal = urlStr != null && urlStr.startsWith("http://127.0.0.1:");
        final boolean isYouku = type == SRC_TYPE.YOUKU;
        long startTs = System.currentTimeMillis();
        // Results of an earlier race are dropped before new workers start.
        if (multiHttpWrapper != null) {
            multiHttpWrapper = null;
        }

        int sendTimes = 0;
        while ((System.currentTimeMillis() - startTs) <= RuntimeConfig.CDN_SNIFF_TIMEOUT_FIRSTRING) {
            try {
                startCdnDetection(urlStr, mHeader, bUseMedia, mMethod, isM3u8Request, listener, type, sendTimes);
                try {
                    // The first wait uses CDN_SNIFF_TIMEOUT_FIRSTREQ, later ones
                    // CDN_SNIFF_TIMEOUT_NEXTREQ; a finishing worker's notify ends a wait early,
                    // whether it succeeded or not.
                    synchronized (lockObj) {
                        if (sendTimes > 0)
                            lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_NEXTREQ);
                        else
                            lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_FIRSTREQ);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendTimes++;
                // Stop rules while nothing has succeeded: OTHER stops after one send; with a
                // forced route and a remote URL, YOUKU stops after two sends and other sources
                // after one; with the default chain or a loopback URL, YOUKU stops after four and
                // others after one.
                if (multiHttpWrapper == null || multiHttpWrapper.getHttpWrapper(0) == null || !multiHttpWrapper.getHttpWrapper(0).isSuccess()) {
                    if (type != SRC_TYPE.OTHER) {
                        if (HTTP_NET_TOOL_REQUEST_TYPE != -1 && !isLocal) {
                            if (HTTP_NET_TOOL_REQUEST_TYPE >= 0) {
                                if (isYouku && sendTimes >= 2 || !isYouku) {
                                    break;
                                }
                            }
                        } else {
                            if (isYouku && sendTimes >= 4 || !isYouku) {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listener != null && listener.isCancel()) {
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG, "sendMultiHttpRequest cancel download due to timeout, sIP1=" + sIP + "; url=" + (PLg.ENABLE_URL_LOG ? urlStr : "nall"));
                return multiHttpWrapper;
            }
        }

        int lastCount = 0;
        boolean isLastSend = false;
        while ((System.currentTimeMillis() - startTs) <= RuntimeConfig.CDN_SNIFF_TIMEOUT_MAX) {
            try {
                // Workers add only successful results, so a non-empty list always has a successful
                // head and ends this phase.
                if (multiHttpWrapper != null && multiHttpWrapper.getmWrappers().size() > 0 && multiHttpWrapper.getHttpWrapper(0) != null) {
                    if (multiHttpWrapper.getHttpWrapper(0).isSuccess())
                        break;
                    // After the extra worker is out, up to four more NEXTREQ waits are allowed
                    // before giving up.
                    if (isLastSend) {
                        lastCount++;
                        try {
                            synchronized (lockObj) {
                                lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_NEXTREQ);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (lastCount > 3) {
                            break;
                        }
                    }
                } else {
                    try {
                        synchronized (lockObj) {
                            if (sendTimes > 1)
                                lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_NEXTREQ);
                            else
                                lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_FIRSTREQ);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // One extra worker per race: loopback YOUKU URLs use index 2, the backup URL;
                // other YOUKU URLs index 1, which also prefers the backup URL; all other sources
                // index 0.
                if (!isLastSend) {
                    try {
                        if (isYouku) {
                            if (isLocal) {
                                startCdnDetection(urlStr, mHeader, bUseMedia, mMethod, isM3u8Request, listener, type, 2);
                            } else {
                                if (HTTP_NET_TOOL_REQUEST_TYPE == -1) {
                                    startCdnDetection(urlStr, mHeader, bUseMedia, mMethod, isM3u8Request, listener, type, 1);
                                } else {
                                    startCdnDetection(urlStr, mHeader, bUseMedia, mMethod, isM3u8Request, listener, type, 1);
                                }
                            }
                        } else {
                            startCdnDetection(urlStr, mHeader, bUseMedia, mMethod, isM3u8Request, listener, type, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isLastSend = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listener != null && listener.isCancel()) {
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG, "sendMultiHttpRequest cancel download due to timeout, sIP2=" + sIP + "; url=" + (PLg.ENABLE_URL_LOG ? urlStr : "nall"));
                return multiHttpWrapper;
            }
        }

        int listSize = 0;
        if (multiHttpWrapper != null)
            listSize = multiHttpWrapper.getmWrappers().size();
        String url = "";
        if (multiHttpWrapper != null && multiHttpWrapper.getHttpWrapper(0) != null)
            url = multiHttpWrapper.getHttpWrapper(0).getRequestUrl();


        //仍无结果时延长等待，并继续发起请求
        while ((System.currentTimeMillis() - startTs) <= RuntimeConfig.CDN_SNIFF_TIMEOUT_MAX * 2) {
            // Final phase, up to twice CDN_SNIFF_TIMEOUT_MAX: while nothing has succeeded, wait
            // NEXTREQ and start another index-0 worker, honouring cancellation on each pass.
            if (listener != null && listener.isCancel()) {
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG, "sendMultiHttpRequest cancel download due to timeout, sIP3=" + sIP + "; url=" + (PLg.ENABLE_URL_LOG ? urlStr : "nall"));
                return multiHttpWrapper;
            }
            if (multiHttpWrapper != null) {
                break;
            } else {
                try {
                    synchronized (lockObj) {
                        lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_NEXTREQ);
                        startCdnDetection(urlStr, mHeader, bUseMedia, mMethod, isM3u8Request, listener, type, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "sendMultiHttpRequest" + "  nodeSize =" + listSize + ", lastCount = " + lastCount + ", lastSend = " + isLastSend + ", url=" + (PLg.ENABLE_URL_LOG ? url : "nall") + ", cost = " + (System.currentTimeMillis() - startTs) + ", wrappers = " + String.valueOf(multiHttpWrapper));
        }

        //过滤多余的节点，减少网络开销
        cancalExtraNode();
        // The losers were closed by cancalExtraNode; the listener hears the winner's IP together
        // with its DNS label.
        if (listener != null && multiHttpWrapper != null && multiHttpWrapper.getHttpWrapper(0) != null) {
            listener.onIpObtain(multiHttpWrapper.getHttpWrapper(0).dnsIp + ", dnsType = " + multiHttpWrapper.getHttpWrapper(0).dnstype);
        }
        return multiHttpWrapper;
    }

    public static void startCdnDetection(final String urlStr, final Map<String, String> mHeader,
                                         final boolean bUseMedia, final Method mMethod,
                                         final boolean isM3u8Request, final multiNnetToolListener listener, final SRC_TYPE type, final int index) {
        // Runs one sendMultiRequest on ThreadPool. A success becomes the head of a new
        // multiHttpWrapper or is inserted by speed; the worker then calls notify whether or not it
        // succeeded, so the waiting caller re-checks at once.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpWrapper wrapper = null;
                try {
                    wrapper = sendMultiRequest(urlStr, mHeader, bUseMedia, mMethod, isM3u8Request, listener, type, index);
                    if (wrapper.isSuccess()) {
                        if (multiHttpWrapper == null) {
                            multiHttpWrapper = new MultiHttpWrapper(wrapper);
                        } else {
                            multiHttpWrapper.addHttpWrapper(wrapper);
                        }
                    } else {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "startCdnDetection connect faild isBackupUrl" + wrapper.getBkUrl() + ", sIP = " + sIP + ", requestUrl=" + wrapper.getRequestUrl());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    synchronized (lockObj) {
                        lockObj.notify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static HttpWrapper sendMultiRequest(String urlRef, Map<String, String> mHeader,
                                               boolean bUseMedia, Method mMethod,
                                               boolean isM3u8Request, multiNnetToolListener listener, SRC_TYPE type, int retry) {

        // Chooses the URL and DNS label for one race worker from retry and
        // HTTP_NET_TOOL_REQUEST_TYPE, then tries up to three sends. Labels are "httpdns",
        // "localdns", "network" (the start value, kept for amdc routes) and "localorother"; bkUrl
        // is "true" only for a backup URL resolved by system DNS and "pcdn" for the first loopback
        // attempt.
        String urlStr = urlRef;
        long reqStart = System.currentTimeMillis();
        boolean isLocal = (urlStr != null && urlStr.startsWith("http://127.0.0.1:"));
        boolean isYouku = (type == SRC_TYPE.YOUKU);

        Map<String, String> mHeadT = new HashMap<String, String>(mHeader);

        String url;
        String requestDNSname = "network";
        String useBackUpFlag = "false";

        if (!isLocal && type != SRC_TYPE.OTHER) {
            // Forced route: retry 0 resolves the main URL through changeIPAddress; later retries
            // prefer the backup URL and otherwise send the main URL unchanged. listener must not
            // be null for retries, since getBackUpUrl is called on it.
            if (HTTP_NET_TOOL_REQUEST_TYPE != -1) {
                if (retry == 0) {
                    url = changeIPAddress(urlStr, mHeadT, false, false, isYouku, false, listener);
                    if (HTTP_NET_TOOL_REQUEST_TYPE == 0) {
                        requestDNSname = "localdns";
                    } else if (HTTP_NET_TOOL_REQUEST_TYPE != 2) {
                        requestDNSname = "httpdns";
                    }
                } else {
                    String backUpUrl;
                    if (retry >= 1 && (backUpUrl = listener.getBackUpUrl()) != null && backUpUrl.length() > 0) {
                        int dnstype;
                        // Backup URLs use system DNS (dnsType 2) when
                        // PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS is set, otherwise httpdns.
                        if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS) {
                            dnstype = 2;
                            requestDNSname = "localdns";
                            useBackUpFlag = "true";
                        } else {
                            dnstype = 0;
                            requestDNSname = "httpdns";
                        }
                        url = changeIPFromHost(backUpUrl, mHeadT, isYouku, dnstype, listener);
                        urlStr = backUpUrl;
                    } else {
                        url = urlStr;
                        requestDNSname = "httpdns";
                    }
                }
            } else {
                // Default chain: retry 1 tries the backup URL; retry 0 resolves the main URL by
                // httpdns and retry 2 or more by amdc.
                if (retry == 1) {
                    String backUpUrl = listener.getBackUpUrl();
                    if (backUpUrl != null && backUpUrl.length() > 0) {
                        int dnstype;
                        if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS) {
                            dnstype = 2;
                            requestDNSname = "localdns";
                            useBackUpFlag = "true";
                        } else {
                            dnstype = 0;
                            requestDNSname = "httpdns";
                        }
                        url = changeIPFromHost(backUpUrl, mHeadT, isYouku, dnstype, listener);
                    } else {
                        url = urlStr;
                        requestDNSname = "httpdns";
                    }
                } else {
                    //首次使用httpdns，之后使用amdc
                    int dns = retry;
                    if (dns >= 2) {
                        dns = 1;
                    } else {
                        requestDNSname = "httpdns";
                    }
                    url = changeIPFromHost(urlStr, mHeadT, isYouku, dns, listener);
                }
            }
        } else {
            // Loopback YOUKU URL: retry 0 sends it as-is marked "pcdn", retry 1 switches to the
            // CDN URL resolved with dnsType 1 (amdc), retry 2 to the backup URL; other retries
            // send it as-is.
            if (isLocal && isYouku && listener != null) {
                if (retry == 1) {
                    String cdnUrl = listener.getCdnUrl();  // 获取cdn原始源
                    if (cdnUrl != null && cdnUrl.length() > 0) {
                        url = changeIPFromHost(cdnUrl, mHeadT, isYouku, retry, listener);
                        urlStr = cdnUrl;
                    } else {
                        requestDNSname = "localorother";
                        url = urlStr;
                    }
                } else if (retry != 2) {
                    if (retry == 0) {
                        useBackUpFlag = "pcdn";
                    }
                    requestDNSname = "localorother";
                    url = urlStr;
                } else {
                    String backUpUrl = listener.getBackUpUrl();
                    if (backUpUrl != null && backUpUrl.length() > 0) {
                        int dnstype;
                        if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS) {
                            dnstype = 2;
                            requestDNSname = "localdns";
                            useBackUpFlag = "true";
                        } else {
                            dnstype = 0;
                            requestDNSname = "httpdns";
                        }
                        url = changeIPFromHost(backUpUrl, mHeadT, isYouku, dnstype, listener);
                        urlStr = backUpUrl;
                    } else {
                        requestDNSname = "localorother";
                        url = urlStr;
                    }
                }
            } else {
                // Other sources, and loopback URLs that are not YOUKU or have no listener, are
                // sent unchanged.
                requestDNSname = "localorother";
                url = urlStr;
            }
        }

        // Key for the 302 scheduler header, which uses slot 1 for any retry above 0.
        int key = LocalServerHelp.findM3u8KeyFromLocalUri(urlStr, isM3u8Request);
        HttpWrapper wrapper = null;
        int PROXTY_HTTP_MULTI_RETRY = 3;
        // Up to three sends of the same resolved URL; each failure closes its response before the
        // next.
        for (int i = 0; i < PROXTY_HTTP_MULTI_RETRY; i++) {
            if (TsMemoryManager.use302SchedulerIfNeed()) {
                mHeadT.put("Fun-X-Proto-Info", TsMemoryManager.getFun_X_Proto_Info(key, retry > 0 ? 1 : 0));
            }
            try {
                wrapper = sendHttpRequestIP(url, mHeadT, mMethod, isM3u8Request, listener, isYouku);
            } catch (Exception e) {
                if (wrapper != null) {
                    cancel(wrapper);
                    continue;
                }
            }

            // Unlike sendHttpRequest, the recorded URL here is the rewritten one that was actually
            // sent.
            wrapper.setRequestUrl(url);
            wrapper.setBkUrl(useBackUpFlag);
            wrapper.setDnstype(requestDNSname);
            wrapper.setIsyoukusrc(isYouku);
            wrapper.setDnsIp(sIP);
            if (connIsSuccessful(wrapper)) {
                wrapper.setSuccess(true);
                // useTime spans from the start of this call, DNS included, so addHttpWrapper ranks
                // workers by total latency.
                long useTime = System.currentTimeMillis() - reqStart;
                wrapper.setUseTime(useTime);
                return wrapper;
            }
            if (wrapper != null) {
                try {
                    cancel(wrapper);
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return wrapper;
    }

    public static HttpWrapper sendRequest(String urlRef, Map<String, String> mHeader,
                                          netToolListener listener, boolean useHttpDns, final boolean isYouku) {
        // Single-route request: the host is resolved once by httpdns or system DNS, then sent up
        // to three times with a 1 ms pause between failures. isYouku goes to the sender, while the
        // wrapper is always marked as a YOUKU source.
        String urlStr = urlRef;
        HttpWrapper wrapper = null;
        long reqStart = System.currentTimeMillis();
        boolean isLocal = (urlStr != null && urlStr.startsWith("http://127.0.0.1:"));

        Map<String, String> mHeadT = new HashMap<String, String>(mHeader);

        String url = urlStr;
        String requestDNSname = "httpdns";
        if (!isLocal) {
            if (useHttpDns) {
                //域名解析走httpdns
                url = changeIPFromHost(urlStr, mHeadT, true, 0, listener);
            } else {
                //域名解析走本地dns
                url = changeIPFromHost(urlStr, mHeadT, true, 2, listener);
                requestDNSname = "localdns";
            }
        }

        int PROXTY_HTTP_MULTI_RETRY = 3;
        for (int i = 0; i < PROXTY_HTTP_MULTI_RETRY; i++) {
            wrapper = sendHttpRequestIP(url, mHeadT, Method.GET, false, listener, isYouku);
            wrapper.setRequestUrl(url);
            wrapper.setDnstype(requestDNSname);
            wrapper.setIsyoukusrc(true);
            wrapper.setDnsIp(sIP);

            if (!connIsSuccessful(wrapper)) {
                try {
                    // A 1 ms timed wait on lockObj serves as the pause; a race worker's notify can
                    // end it sooner.
                    synchronized (lockObj) {
                        lockObj.wait(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                wrapper.setSuccess(true);
                long useTime = System.currentTimeMillis() - reqStart;
                wrapper.setUseTime(useTime);
                break;
            }
        }

        return wrapper;
    }

    // Same as sendRequest, except that any exception becomes a null return.
    public static HttpWrapper sendRequestHttp(String urlRef, Map<String, String> mHeader,
                                              netToolListener listener, boolean useHttpDns, final boolean isYouku) {
        HttpWrapper wrapper = null;
        try {
            wrapper = sendRequest(urlRef, mHeader, listener, useHttpDns, isYouku);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapper;
    }

    public static HttpWrapper sendHttpRequestIP(final String urlStr, final Map<String, String> mHeader,
                                                final Method mMethod,
                                                final boolean isM3u8Request, Object listener, final boolean isYouku) {

        // Sends one OkHttp GET or HEAD to urlStr, which may carry an IP host, and maps every
        // outcome into a wrapper instead of throwing. Timeouts come from ProxyConfig by request
        // kind and may be overridden by the map entries keyed HTTP_CONN_TIME and HTTP_READ_TIME.
        String host = "";
        int connTimeout = 0;
        int readTimeout = 0;
        Response response = null;

        try {
            // Cleared so a redirect record from the interceptor belongs to this request.
            HTTP302Header = "";

            if (isM3u8Request) {
                connTimeout = ProxyConfig.PROXY_M3U8_CONN_TIMEOUT;
            } else {
                connTimeout = ProxyConfig.PROXY_CONN_TIMEOUT;
            }

            if (isM3u8Request) {
                readTimeout = ProxyConfig.PROXY_M3U8_READ_TIMEOUT;
            } else {
                readTimeout = ProxyConfig.PROXY_READ_TIMEOUT;
            }


            if (ShuttleLog.isPrintV()) {
                PLg.i(TAG, "sendHttpRequestIP connTimeout " + connTimeout + " ,readTimeout : " + readTimeout +
                        " ,isM3U8Request : " + isM3u8Request);
            }

            if (mHeader != null) {
                if (mHeader.containsKey(HTTP_CONN_TIME)) {
                    connTimeout = ProxyUtils.strToInt(mHeader.get(HTTP_CONN_TIME), connTimeout);
                    if (ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "sendHttpRequestIP custom connTimeout " + connTimeout);
                    }
                }
                if (mHeader.containsKey(HTTP_READ_TIME)) {
                    readTimeout = ProxyUtils.strToInt(mHeader.get(HTTP_READ_TIME), readTimeout);
                    if (ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "sendHttpRequestIP custom readTimeout : " + readTimeout);
                    }
                }
            }


            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "requestParams : " + mHeader);
            }

            URL mURL = new URL(urlStr);
            host = mURL.getHost();

            // Derived from the default client, so its connection pool and settings are shared;
            // only the timeouts, the redirect interceptor and, for HTTPS, the hostname check
            // differ.
            OkHttpClient.Builder builder = getDefaultHttpClient().newBuilder()
                    .connectTimeout(connTimeout, TimeUnit.MILLISECONDS);


            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);

            Http302OKHttPInterceptor httpIntercept = new Http302OKHttPInterceptor(listener, isYouku);
            PLg.i(TAG, "sendHttpRequestIP mIsChunk : " + mIsChunk);
            // Added as a network interceptor so it runs once per hop, redirects included, and sees
            // each hop's real request and response.
            builder.addNetworkInterceptor(httpIntercept);

            // With an IP in the URL the certificate names the domain, not the IP, so after the
            // default check fails the Host header's domain, port removed, is checked against the
            // same session.
            if (urlStr.startsWith("https")) {
                final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                final String headerHost = stripHostPort(mHeader != null ? mHeader.get("Host") : null);
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        if (defaultVerifier.verify(hostname, session)) {
                            return true;
                        }
                        // 替换为IP请求时，按Host头部中的原始域名校验证书
                        boolean verified = !TextUtils.isEmpty(headerHost) && defaultVerifier.verify(headerHost, session);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "verify host=" + hostname + "; hostHeader=" + headerHost + "; result=" + verified);
                        }
                        return verified;
                    }
                });
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "verify host name with host header=" + headerHost);
                }
            }

            OkHttpClient client = builder.build();
            Request.Builder request = new Request.Builder();

            if (mHeader != null) {
                // Every map entry becomes a request header, including the Host set by the rewrite
                // methods.
                request.headers(Headers.of(mHeader));
            }

            request.url(urlStr);

            if (mMethod == Method.HEAD) {
                request.head();
            } else if (mMethod == Method.GET) {
                request.get();
            }

            response = client.newCall(request.build()).execute();

            if (response != null) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "sendHttpRequestIP response_code : " + response.code() + " ,message : " + response.message());
                }
                // The interceptor's last redirect Location is kept so callers can see where the
                // request ended up.
                HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, response.code(), "response_" + response.message());

                wrapper.setRedirectUrl(httpIntercept.redirect);
                return wrapper;
            } else {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "sendHttpRequestIP failed");
                }
                HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_CONNECTION_NULL, "response_failed");
                return wrapper;
            }
        } catch (ConnectException e) {
            // ConnectException is caught before SocketException because it is a subclass of it;
            // each exception type maps to its own ERROR_ code.
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sendHttpRequestIP ConnectException response_code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP) + " ,msg : " + PLg.getStackTraceString(e));
            }
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_CONNECTION_EXP, "res code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        } catch (SocketException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sendHttpRequestIP SocketException response_code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_SOCKET_EXP) + " ,msg : " + PLg.getStackTraceString(e));
            }
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_SOCKET_EXP, "res code:" + String.valueOf(response != null ? response.code() : ERROR_OPEN_SOCKET_EXP) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        } catch (SocketTimeoutException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sendHttpRequestIP SocketTimeoutException response_code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT) + " ,msg : " + PLg.getStackTraceString(e));
            }
            // Timeouts, unlike refused connections, mark the host as slow; notifySlowIp ignores
            // hosts that are not IPv4.
            notifySlowIp(host, -1);
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_SOCKET_TIMEOUT, "res code:" + String.valueOf(response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        } catch (ConnectTimeoutException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sendHttpRequestIP ConnectTimeoutException response_code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + " ,msg : " + PLg.getStackTraceString(e));
            }
            notifySlowIp(host, -1);

            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_CONNECTION_TIMEOUT, "res code:" + String.valueOf(response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sendHttpRequestIP IOException response_code: " + String.valueOf(response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + " ,msg : " + PLg.getStackTraceString(e));
            }
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_CONN_IO_EXCEPTION, "res code:" + String.valueOf(response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        }
    }

    private static String stripHostPort(String hostHeader) {
        // Removes a port only when the value has exactly one colon past its first character.
        // Examples: "host:8080" gives "host"; an IPv6 literal with several colons comes back
        // whole.
        if (TextUtils.isEmpty(hostHeader)) {
            return hostHeader;
        }
        String value = hostHeader.trim();
        int idx = value.lastIndexOf(':');
        if (idx > 0 && value.indexOf(':') == idx) {
            return value.substring(0, idx);
        }
        return value;
    }

    public static HttpWrapper postHttpRequestIP(final String urlStr, final String content,
                                                final String mMethod) {

        // Request without IP rewriting: HttpRequestManager's client with the default timeouts and
        // getRequestHeader headers. A POST is sent only when mMethod is "POST" and content is
        // non-empty, otherwise a GET; errors map to the same ERROR_ codes as sendHttpRequestIP
        // without slow-IP marking.
        int connTimeout = 0;
        int readTimeout = 0;
        Response response = null;

        try {

            connTimeout = ProxyConfig.PROXY_CONN_TIMEOUT;
            readTimeout = ProxyConfig.PROXY_READ_TIMEOUT;

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "postHttpRequestIP connTimeout " + connTimeout + " ,readTimeout : " + readTimeout);
            }

            RequestBody formBody = null;
            if (!TextUtils.isEmpty(content)) {
                formBody = RequestBody.create(MediaType.parse("charset=utf-8"), content);
            }

            OkHttpClient.Builder builder = HttpRequestManager.getClient().newBuilder()
                    .connectTimeout(connTimeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);

            OkHttpClient client = builder.build();
            Request.Builder request = new Request.Builder();

            request.headers(Headers.of(getRequestHeader()));

            request.url(urlStr);

            if (formBody == null || !mMethod.equals("POST")) {
                request.get();
            } else {
                request.post(formBody);
            }

            response = client.newCall(request.build()).execute();

            if (response != null) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "postHttpRequestIP response_code : " + response.code() + " ,message : " + response.message());
                }
                HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, response.code(), "response_" + response.message());
                return wrapper;
            } else {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "postHttpRequestIP failed");
                }
                HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_CONNECTION_NULL, "response_failed");
                return wrapper;
            }
        } catch (ConnectException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "postHttpRequestIP ConnectException response_code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP) + " ,msg : " + PLg.getStackTraceString(e));
            }
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_CONNECTION_EXP, "res code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        } catch (SocketException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "postHttpRequestIP SocketException response_code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_SOCKET_EXP) + " ,msg : " + PLg.getStackTraceString(e));
            }
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_SOCKET_EXP, "res code:" + String.valueOf(response != null ? response.code() : ERROR_OPEN_SOCKET_EXP) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        } catch (SocketTimeoutException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "postHttpRequestIP SocketTimeoutException response_code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT) + " ,msg : " + PLg.getStackTraceString(e));
            }
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_SOCKET_TIMEOUT, "res code:" + String.valueOf(response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        } catch (ConnectTimeoutException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "postHttpRequestIP ConnectTimeoutException response_code: " + String.valueOf(response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + " ,msg : " + PLg.getStackTraceString(e));
            }
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_OPEN_CONNECTION_TIMEOUT, "res code:" + String.valueOf(response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "postHttpRequestIP IOException response_code: " + String.valueOf(response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + " ,msg : " + PLg.getStackTraceString(e));
            }
            HttpWrapper wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, urlStr, response, null, ERROR_CONN_IO_EXCEPTION, "res code:" + String.valueOf(response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + "msg:" + PLg.getStackTraceString(e));
            return wrapper;
        }
    }

    /**
     * 获取当前排除的IP列表
     *
     * @return
     */
    public static HashSet<String> getNetIpDiagnostics() {
        // Returns the live set, not a copy, so caller changes affect IP selection.
        return EXCLUDE_IP;
    }

    /**
     * 输出以","分隔的302 IP地址
     */
    public static String convertRedirect302IpToString() {
        // Joins the recorded redirect IPs with commas for the Cdnra header. Example: two IPs give
        // "A,B" in HashMap iteration order; an empty map gives an empty string.
        if (IP_FOR_302_ALI_REDIRECT_EX_RA_1.size() <= 0) {
            return "";
        }
        Iterator<Map.Entry<String, SpeedInfo>> it = IP_FOR_302_ALI_REDIRECT_EX_RA_1.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (it.hasNext()) {
            builder.append(it.next().getKey()).append(",");
        }
        String result = builder.toString();
        if (result.length() > 1) {  // 去掉末尾","
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    // When true, sendHttpRequest sends non-playlist requests through ANet with the original URL.
    public static boolean mIsChunk;

    /**
     * 获取全局OKHttpClient，去掉了重试拦截器并使用系统dns
     */
    public static OkHttpClient getDefaultHttpClient() {
        // Debug builds may force the shared client through SysProp, read once and cached in
        // DEBUG_USE_OLD_CLIENT.
        if (ProxyInnerConfig.DEBUGDLOAD) {
            if (DEBUG_USE_OLD_CLIENT == -1) {
                DEBUG_USE_OLD_CLIENT = "true".equals(SysProp.get("debug.nettool.oldclient")) ? 1 : 0;
            }

            // 是否使用旧的http请求client，for test
            if (DEBUG_USE_OLD_CLIENT == 1) {
                return HttpRequestManager.getClient();
            }
        }

        // 是否使用旧的http请求client，线上开关
        if (CloudConfigWrapper.getConfigBoolValue("proxy_nettool_use_old_httpclient", false)) {
            // The cloud switch returns the shared client as is, ignoring the cached one.
            return HttpRequestManager.getClient();
        }


        if (DEFAULT_HTTP_CLIENT != null) {
            return DEFAULT_HTTP_CLIENT;
        }
        try {
            // 去掉重试拦截器
            OkHttpClient.Builder builder = HttpRequestManager.getClient().newBuilder();
            // The copy uses system DNS and drops the interceptor with the named class; the built
            // client is cached only when that interceptor is found.
            builder.dns(Dns.SYSTEM);  // 系统dns
            List<Interceptor> interceptors = builder.interceptors();
            for (int i = 0; i < interceptors.size(); i++) {
                if ("com.yunos.tv.yingshi.boutique.OrangeControlRetryOKHttpInterceptor".equals(interceptors.get(i).getClass().getName())) {
                    interceptors.remove(i);
                    DEFAULT_HTTP_CLIENT = builder.build();
                    break;
                }
            }
        } catch (Throwable e) {
            if(ShuttleLog.isPrintE()){
                PLg.e(TAG, "error Interceptor", e);
            }
        }
        // If the interceptor was not found or building failed, the shared client is cached and
        // used unchanged, without the system DNS setting.
        if (DEFAULT_HTTP_CLIENT == null) {  // 异常则使用默认
            DEFAULT_HTTP_CLIENT = HttpRequestManager.getClient();
        }
        return DEFAULT_HTTP_CLIENT;
    }

}
