/*
 * Works out which host names need resolving, posts them in batches to the HTTP DNS server, and
 * loads the JSON answers into HttpDnsCacheTable and HttpDnsArgs. sendRequest drives this: it takes
 * the host list from getAllDomainsNeedQueryList, sends up to 29 hosts per POST, and can check the
 * response checksum. It then passes the body to answerJsonReslove. Each server answer triggers
 * storageHandler, which encrypts a snapshot from buildJsonFromLocal into PersistenceStorage. The
 * same parser later replays that snapshot from disk. All state lives in the HttpDnsCacheTable,
 * HttpDnsArgs and HttpDnsHost singletons, so these static methods keep no state of their own.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * httpdns相关网络处理类
 */

public class HttpDnsTools {

    // 默认磁盘缓存ttl时间
    public static final long DEFAULT_FILE_TTL = 30;
    public static final int SINGLE_MAXTIME = 5;

    /**
     * Accepts only 1 to 255 ASCII letters, digits, dots and hyphens, with no check on label
     * layout: "api-1.example.com" and even "..-" pass, while "a_b.com" or a null or empty string
     * fail.
     */
    public static boolean isLogicHost(String str) {
        if (null == str) {
            return false;
        }
        char[] tempChar = str.toCharArray();
        if ((tempChar.length <= 0) || (tempChar.length > 255)) {
            return false;
        }

        for (int i = 0; i < tempChar.length; i++) {
            if (((tempChar[i] >= 'A') && (tempChar[i] <= 'Z'))
                    || ((tempChar[i] >= 'a') && (tempChar[i] <= 'z'))
                    || ((tempChar[i] >= '0') && (tempChar[i] <= '9'))
                    || (tempChar[i] == '.') || (tempChar[i] == '-')) {

            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean IsLogicIP(String ip) {
        if (null == ip) {
            return false;
        }
        Pattern pattern = Pattern.compile(
                "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                        + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                        + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                        + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");

        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    /**
     * Builds the request list in a fixed order. The server's own domain comes first when
     * HttpDnsArgs asks for a server update or the type is HTTPDNSREQUEST_TIMEOUT. Pending query
     * hosts follow, and for timeout or network-change runs every cached host comes last.
     * Duplicates are not removed, so a host that is both pending and cached appears twice. If the
     * cache table singleton is null the list is empty.
     */
    public static ArrayList<String> getAllDomainsNeedQueryList(ThreadType type) {
        ArrayList<String> ret = new ArrayList<String>();

        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        HttpDnsArgs args = HttpDnsArgs.getInstance();

        if (null != cacheTable) {
            int i;
            // 需要查询httpdns域名
            if (
                    (null != args && args.isNeedUpdateHttpDnsServer())
                            ||
                            (type == ThreadType.HTTPDNSREQUEST_TIMEOUT)) {
                ret.add(args.getHttpDnsServerDomain());
            }

            // 需要查询的域名列表
            ArrayList<String> queryHosts = cacheTable.getStringAllQueryHostList();
            if (null != queryHosts) {
                for (i = 0; i < queryHosts.size(); i++) {
                    ret.add(queryHosts.get(i));
                }
            }

            // 超时或网络切换时，同时重新解析所有已缓存的域名
            if (
                    (type == ThreadType.HTTPDNSREQUEST_TIMEOUT)
                            ||
                            (type == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE)) {

                ArrayList<String> cacheHosts = cacheTable.getStringAllCacheHostList();
                if (null != cacheHosts) {
                    for (i = 0; i < cacheHosts.size(); i++) {
                        ret.add(cacheHosts.get(i));
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Single clock source for this class; answerJsonReslove takes it once per answer so every host
     * in one response gets the same base time.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Codes in the first group each add one to the fail count for index 0, and 1201 turns client
     * service off in HttpDnsArgs. Any other code, including the absent-code sentinel, is never
     * passed here by answerJsonReslove, and unknown codes change nothing.
     */
    public static void errorNumberDeal(long errorNumber) {
        HttpDnsArgs instance = HttpDnsArgs.getInstance();

        if (errorNumber == 1001 || errorNumber == 1002 || errorNumber == 1003 || errorNumber == 1005 || errorNumber == 1006 || errorNumber == 500) {
            instance.failCountInc(0);
            return;
        }
        if (errorNumber == 1201) {
            instance.setCanClientService(false);
            HttpDnsLog.Loge("httpdns", "close service!!!!!!!!!!!!!!");
            return;
        }
    }

    /**
     * Parses an answer of the form {"errno":n,"dns":[{"host":h,"ttl":s,"ips":[{"ip":a}]}]}, from
     * the server or from the disk snapshot. The server's own domain feeds HttpDnsArgs, while every
     * other host feeds the cache table. Any parse or runtime error is caught and printed, so a bad
     * answer leaves only the hosts already applied.
     */
    public static void answerJsonReslove(String httpsAnswer, ThreadType type) {
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        HttpDnsArgs args = HttpDnsArgs.getInstance();

        if (null == httpsAnswer
                || httpsAnswer.isEmpty()
                || cacheTable.isNull()) {
            return;
        }

        long systemCurrentTime = HttpDnsTools.currentTimeMillis();

        try {
            HttpDnsLog.Logd("httpdns", "from : " + type + " httpdns answer is : " + httpsAnswer);
            // A top-level JSON array or string makes this cast throw, which the outer catch
            // absorbs.
            JSONObject jobject = (JSONObject) new JSONTokener(httpsAnswer).nextValue();
            if (null == jobject) {
                return;
            }

            // -1000000 marks a missing "errno"; any present code is logged and handled before the
            // "dns" array is read, so an error answer can still carry results.
            long errorNumber = jobject.optLong("errno", -1000000);
            if (errorNumber != -1000000) {
                HttpDnsLog.Logd("httpdns", "错误码" + errorNumber);
                errorNumberDeal(errorNumber);
            }

            JSONArray jsonArray = jobject.optJSONArray("dns");
            if (null == jsonArray) {
                return;
            }

            int i, j;
            for (i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.optJSONObject(i);
                if (temp != null) {
                    String host = temp.optString("host");
                    if (host == null) {
                        continue;
                    }

                    long maxOriginCacheTime = 0;
                    // Expiry is now plus ttl seconds: with ttl 60 and now 1000000 ms the limit is
                    // 1060000. A missing ttl reads as 0, so the entry expires at once. A negative
                    // ttl leaves the limit at 0.
                    int ttl = temp.optInt("ttl");
                    if (ttl >= 0) {
                        maxOriginCacheTime = systemCurrentTime + ttl * 1000;
                    }

                    JSONArray ips = temp.optJSONArray("ips");
                    if (null != ips) {
                        int size = ips.length();
                        // 如果是httpdns服务的域名，特殊处理。
                        if (host.equals(args.getHttpDnsServerDomain())) {
                            // Only well-formed IPv4 addresses are kept for the server domain;
                            // setServerArgs receives -1 and the filtered list, which may be empty.
                            ArrayList<String> httpsdnsIps = new ArrayList<String>();
                            for (j = 0; j < size; j++) {
                                JSONObject tempIP = ips.optJSONObject(j);
                                if (tempIP != null) {
                                    String ip = tempIP.optString("ip");
                                    if (null != ip) {
                                        if (IsLogicIP(ip)) {
                                            httpsdnsIps.add(ip);
                                        }
                                    }
                                }
                            }

                            args.setServerArgs(-1, httpsdnsIps);
                        } else {
                            ArrayList<HttpDnsOrigin> origins = new ArrayList<>();
                            for (j = 0; j < size; j++) {
                                JSONObject tempIP = ips.optJSONObject(j);
                                if (tempIP != null) {
                                    String ip = tempIP.optString("ip");
                                    if (null != ip) {
                                        if (IsLogicIP(ip)) {
                                            origins.add(new HttpDnsOrigin(ip, maxOriginCacheTime));
                                        }
                                    }
                                }
                            }
                            // When no IP passes IsLogicIP the host leaves the query list as empty.
                            // The list, even an empty one, is still handed to the cache on the
                            // next step.
                            if (origins.size() == 0) {
                                cacheTable.removeHostFromQueryToEmpty(host);
                            }

                            if (origins.size() >= 0) {
                                cacheTable.addOriginListToCache(host, origins, 0);
                            }
                        }
                    } else {
                        // An entry with no "ips" array counts as an empty answer for that host.
                        cacheTable.removeHostFromQueryToEmpty(host);
                    }
                }
            }
            // 服务器结果到达，立即更新磁盘缓存。
            if (type == ThreadType.SOURCE_SERVER) {
                // Only live server answers rewrite the disk snapshot; replaying a SOURCE_FILE
                // snapshot does not write it back.
                storageHandler(ThreadType.HTTPDNSFILE_WRITE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces {"dns":[cache entries..., server entry]} for persistence. It returns an empty
     * string when the table yields no array or building fails, so callers never get null.
     */
    public static String buildJsonFromLocal() {
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();

        JSONObject jsonObjectRet = new JSONObject();

        try {
            JSONArray dnsArray = cacheTable.buildJsonFromTable();
            if (null != dnsArray) {
                JSONObject serverDns = HttpDnsArgs.getInstance().getServerCacheLocal();
                if (null != serverDns) {
                    dnsArray.put(serverDns);
                }

                jsonObjectRet.put("dns", dnsArray);
            }

            if (jsonObjectRet.length() > 0) {
                return jsonObjectRet.toString();
            }
        } catch (Exception e) {
            HttpDnsLog.Loge("httpdns", "build Json From local failed " + e.getMessage());
        }

        return "";
    }

    /**
     * Runs on a worker thread. It sends the host list in chunks of 29, newline-separated, as the
     * POST body. A failed attempt marks the fail count for that loop index and moves to the next
     * pass, and domainFailed steers args.getUrl away from the domain URL once that URL has failed.
     */
    public static void sendRequest(ThreadType type){
        ArrayList<String> httpDnsRequestDomains = new ArrayList<String>();
        HttpDnsLog.Logd("httpdns", "域名解析 name " + Thread.currentThread().getName() + " id:" + Thread.currentThread().getId());

        if (type == ThreadType.HTTPDNSREQUEST_NEWADD){
            try {
                // With fewer than 2 pending hosts, a one-second pause lets hosts added meanwhile
                // join the list read below; an interrupt only prints and goes on.
                if(HttpDnsCacheTable.getInstance().queryHostNumber()<2){
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        // 内存级队列为空，不需要请求httpdns服务器
        HttpDnsArgs args = HttpDnsArgs.getInstance();
        httpDnsRequestDomains = getAllDomainsNeedQueryList(type);
        // Nothing to query; a timeout run still clears its timeout flag so a later timeout can
        // start a new run.
        if (null == httpDnsRequestDomains || httpDnsRequestDomains.isEmpty()) {
            if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
            }
            return;
        }

        // 使用域名地址的请求是否失败过，用于选择后续请求的url
        boolean domainFailed = false;
        String url = null;

        // 发送请求的个数：(域名个数/单请求最大域名数)+5
        int sendNumber = (httpDnsRequestDomains.size() / 29) + 5;
        // With 60 hosts there are 60/29+5 = 7 passes: 0 to 28, 29 to 57, 58 to 59, then pass 3
        // starts at 87, builds an empty body and returns. With fewer than 29 hosts there are 5
        // passes that all resend the same batch, which serve as retries.
        for (int i = 0; i < sendNumber; i++) {
            if (args.canHttpDnsQuery()) {
                // 需要循环发送请求的所有参数
                int order = 0;

                // Below 29 hosts the batch always starts at 0. With exactly 29 the offset grows,
                // so a failed first pass leads to an empty second batch and the method returns.
                if (httpDnsRequestDomains.size() < 29) {
                    order = 0;
                } else {
                    order = i * 29;
                }

                String requestPostArgs = "";
                // Joins up to 29 hosts with "\n" and stops early at the end of the list.
                for (int j = 0; j < 29; j++) {
                    if ((order + j >= httpDnsRequestDomains.size()) || j >= 29) {
                        break;
                    }
                    if (j > 0) {
                        requestPostArgs = requestPostArgs + "\n";
                    }
                    requestPostArgs = requestPostArgs + httpDnsRequestDomains.get(order + j);
                }

                // An empty body means the offset has run past the list, so there is nothing left
                // to send.
                if (requestPostArgs.equals("")) {
                    return;
                }

                HttpDnsLog.Logd("httpdns", "Args is " + requestPostArgs + "----ThreadType--- " + type);

                try {
                    // 得到当前应该使用的url
                    url = args.getUrl(domainFailed, i);

                    // A malformed URL from getUrl throws here and is handled by the generic catch
                    // as a failed attempt.
                    URL Url = new URL(url);
                    HttpDnsLog.Logd("httpdns", "httpdns url : " + Url.toString());

                    HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
                    if (conn == null) {
                        HttpDnsLog.Loge("httpdns", "httpdns error while request httpdns");
                        // A failure is pinned on the domain URL only when that URL was the one
                        // used, so later passes can switch to another address.
                        if (args.getDomainUrl().equals(url)) {
                            domainFailed = true;
                        }
                        args.failCountInc(i);
                        continue;
                    }

                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(args.getHttpDnsConnectionTimeout());
                    conn.setReadTimeout(args.getHttpDnsRequestTimeout());
                    // Asks for the connection to close after each request, so every pass opens a
                    // fresh connection.
                    conn.setRequestProperty("Connection", "close");

                    // 私有key增加方式1.0,2.0
                    String key = HttpDnsHost.getInstance().getCheckSum(requestPostArgs);
                    String comment = "1.0";
                    // Only a 32-character checksum turns on mode "2.0", in which the key signs the
                    // request and the response must carry a matching mc value. Any other result
                    // falls back to "1.0" with a null key.
                    if (key != null && !key.equals("") && key.length() == 32) {
                        comment = "2.0";
                    } else {
                        key = null;
                        comment = "1.0";
                    }
                    // A null authorization ends the whole run at once, with no retry and no fail
                    // count.
                    String authorization = args.getQueryArgsSecurity(requestPostArgs, key);
                    if (authorization != null) {
                        conn.setRequestProperty("hdns", authorization);
                        conn.setDoOutput(true);
                        OutputStreamWriter out = new OutputStreamWriter(
                                conn.getOutputStream());
                        out.write(requestPostArgs);
                        out.flush();

                        // readLine drops line breaks, so the body is the lines joined with nothing
                        // between them. The response checksum is taken over that joined text.
                        StringBuffer strBuffer = new StringBuffer();
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        while ((line = in.readLine()) != null) {
                            strBuffer.append(line);
                        }

                        out.close();
                        in.close();

                        // The body has already been read at this point; a non-200 status usually
                        // makes getInputStream throw, which lands in the generic catch rather than
                        // the else branch.
                        int code = conn.getResponseCode();
                        if (code == 200) {
                            String header = conn.getHeaderField("hdns");
                            boolean mcOk = false;
                            // A missing "hdns" header, or one under 32 characters, fails the
                            // attempt in both modes. A long enough header only leads to mc
                            // checking in mode "2.0".
                            if (header != null && header.length() >= 32) {
                                header.trim();
                                mcOk = comment.equals("2.0") ? true : false;
                            } else {
                                if (args.getDomainUrl().equals(url)) {
                                    domainFailed = true;
                                }
                                args.failCountInc(i);
                                HttpDnsLog.Loge("httpdns", "hdns 头部格式错误");
                                continue;
                            }

                            if (mcOk == true) {
                                // 进入 包含mc的流程

                                String[] valuesArr = header.split("&");
                                if (valuesArr.length < 1) {
                                    if (args.getDomainUrl().equals(url)) {
                                        domainFailed = true;
                                    }
                                    args.failCountInc(i);
                                    HttpDnsLog.Loge("httpdns", "hdns 头部格式错误，解析mc 字段出错");
                                    continue;
                                }

                                if (null == HttpDnsHost.getInstance()) {
                                    HttpDnsLog.Loge("httpdns", "请先初始化httpdns");
                                    return;
                                }
                                // A null HttpDnsHost ends the run, since neither signing nor
                                // checking can go on.
                                String getMc = "mc=" + HttpDnsHost.getInstance().getCheckSum(strBuffer.toString());

                                boolean mcCheckOk = false;
                                for (int k = 0; k < valuesArr.length; k++) {
                                    if (getMc.equals(valuesArr[k])) {
                                        mcCheckOk = true;
                                        break;
                                    }
                                }

                                if (mcCheckOk) {
                                    answerJsonReslove(strBuffer.toString(), ThreadType.SOURCE_SERVER);
                                } else {
                                    if (args.getDomainUrl().equals(url)) {
                                        domainFailed = true;
                                    }
                                    args.failCountInc(i);
                                    HttpDnsLog.Loge("httpdns", "校验码错误"
                                            + "httpdns answer is : " + strBuffer);
                                    continue;
                                }
                            } else {
                                // 进入 普通流程
                                answerJsonReslove(strBuffer.toString(), ThreadType.SOURCE_SERVER);
                            }
                        } else {
                            HttpDnsLog.Loge("httpdns", "httpdns error with response code :" + code);
                            if (args.getDomainUrl().equals(url)) {
                                domainFailed = true;
                            }
                            args.failCountInc(i);
                            continue;
                        }
                    } else {
                        return;
                    }
                } catch (java.lang.AssertionError e) {
                    HttpDnsLog.Loge("httpdns", "libcore bug");
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (args.getDomainUrl().equals(url)) {
                        domainFailed = true;
                    }
                    args.failCountInc(i);
                    continue;
                } finally {
                    // Runs after every attempt, success or failure, so a timeout run clears its
                    // flag even when every pass fails.
                    if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                        HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
                    }
                }

                // 域名数未超过单次请求上限时，全部域名已解析完成
                if (httpDnsRequestDomains.size() <= 29) {
                    if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                        HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
                    }
                    return;
                }
            } else {
                // Once HttpDnsArgs forbids queries, the remaining passes are skipped.
                break;
            }
        }
    }

    /**
     * Does nothing unless persistence is enabled. A read loads, decrypts and replays the stored
     * snapshot and then overwrites it. A write encrypts the current cache snapshot and stores it.
     */
    public static void storageHandler(ThreadType type, Context appContext) {
        if (!HttpDnsArgs.isPersistenceStorage.get()) {
            return;
        }

        if (type == ThreadType.HTTPDNSFILE_READ) {
            // Only the first non-null context takes effect, and it also fixes the preferences file
            // name.
            PersistenceStorage.getInstance().setContext(appContext);
            String result = PersistenceStorage.getInstance().read();
            if (result == null) {
                return;
            }
            result = HttpDnsHost.getInstance().decrypt(result);
            answerJsonReslove(result, ThreadType.SOURCE_FILE);
            // Overwriting with an empty string after loading means a stored snapshot is replayed
            // once; the overwrite also refreshes the stored timestamp.
            PersistenceStorage.getInstance().write("");
        } else if (type == ThreadType.HTTPDNSFILE_WRITE) {
            String localCacheJsonStr = buildJsonFromLocal();
            HttpDnsLog.Logd("httpdns_storageHandler", localCacheJsonStr);
            if (localCacheJsonStr != null) {
                localCacheJsonStr = HttpDnsHost.getInstance().encrypt(localCacheJsonStr);
                PersistenceStorage.getInstance().write(localCacheJsonStr);
            }
        }
    }

}
