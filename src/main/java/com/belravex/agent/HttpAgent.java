/*
 * Runs a local HTTP server and rewrites media urls into urls that point at it, so that playback
 * requests pass through this process. getAgentUrl Base64-encodes the target url into a query
 * string with a per-call session id. When a request later arrives, httpRequestRecieved checks for
 * Action=agent. It then hands a RequestInformation to a memory, file or network proxy, chosen by
 * the form of the url that request carries. Headers passed to getAgentUrl are kept on the instance
 * and used for every later request. start must succeed before play urls are built, because it sets
 * urlPrefix.
 */
package com.belravex.agent;

import android.text.TextUtils;

import com.belravex.agent.core.FileStreamProxy;
import com.belravex.agent.core.HttpStreamProxy;
import com.belravex.agent.core.MemoryStreamProxy;
import com.belravex.agent.core.RequestInformation;
import com.belravex.agent.http.HTTPRequest;
import com.belravex.agent.http.HTTPRequestListener;
import com.belravex.agent.http.HTTPServer;
import com.belravex.log.AgentLog;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.info.AdM3u8Info;
import com.belravex.player.utils.AgentHttpUtil;
import com.belravex.player.utils.M3u8TsItem;
import com.belravex.player.utils.M3u8Utils;
import com.belravex.player.utils.MD5Util;

import java.util.HashMap;
import java.util.List;

public class HttpAgent implements HTTPRequestListener, MoreTvAgent {
    public static final String TAG = "HttpAgent";
    public static HttpAgent instance = null;
    /**
     * Number of consecutive ports that start(int) tries, beginning at the requested one.
     */
    public final int retryOpenCount_ = 10;

    public HTTPServer mHTTPServer = null;
    /**
     * Set only after both open and start succeed. isOpen reports it, and start checks it so the
     * server is not opened twice.
     */
    public boolean isStart = false;
    /**
     * Shared by all requests. The last getAgentUrl call replaces it, and each incoming request is
     * built with whatever map is current at that moment.
     */
    public HashMap<String, String> headers = null;
    /**
     * Built after a successful start from the bound address and port. Every play url and every
     * proxy begins from it.
     */
    public String urlPrefix = null;
    public String mBindIp = "";
    public int mBindPort = 0;

    public HttpAgent() {
        AgentLog.i(TAG, "create HttpAgent " + this.hashCode());
        mHTTPServer = new HTTPServer(TAG);
        mHTTPServer.addRequestListener(this);
    }

    public static synchronized HttpAgent getInstance() {
        if (instance == null) {
            instance = new HttpAgent();
        }
        return instance;
    }

    private String generateUID(String url) {
        // MD5 of the url followed by the current time in milliseconds, so the same url asked for
        // at different moments gets different session ids.
        return MD5Util.getMD5String(url) + System.currentTimeMillis();
    }

    public HttpAgentListener mHttpAgentListener = null;

    private boolean start(String ip, int port) {
        if (!isStart) {
            if (mHTTPServer.open(ip, port)) {
                if (mHTTPServer.start()) {
                    isStart = true;
                    urlPrefix = "http://" + mBindIp + ":" + mBindPort + "/?Action=agent";
                    AgentLog.i(TAG, "Start At " + mBindIp + ":" + mBindPort);
                }
            }
        } else {
            AgentLog.i(TAG, "already Start At " + mBindIp + ":" + mBindPort);
        }

        return isStart;
    }

    public boolean start(int port) {
        // Tries port, port+1, up to port+9, and stops at the first that both opens and starts. For
        // example, with port 8000 and ports 8000 and 8001 busy, the server ends on 8002. Returns
        // false if all ten attempts fail.
        for (int i = 0 ; i < retryOpenCount_; ++i) {
            if (!isStart) {
                int op = port + i;
                if (mHTTPServer.open(op)) {
                    if (mHTTPServer.start()) {
                        mBindIp = "127.0.0.1";
                        // Reads the bound port back from the server instead of assuming op.
                        mBindPort = mHTTPServer.getBindPort();
                        isStart = true;
                        urlPrefix = "http://" + mBindIp + ":" + mBindPort + "/?Action=agent";
                        AgentLog.i(TAG, "Start At " + mBindIp + ":" + mBindPort);

                        break;
                    }
                }
            } else {
                AgentLog.i(TAG, "already Start At " + mBindIp + ":" + mBindPort);
            }
        }
        return isStart;
    }

    private void stop() {
        if (isStart) {
            AgentLog.i(TAG, "Stop HTTPServer");
            mHTTPServer.stop();
            // Clearing the flag lets a later start open the server again.
            isStart = false;
        }
    }

    public String generatePlayUrl(String uid, String url, String ext) {
        // URL_SAFE with NO_WRAP gives Base64 without '+', '/' or line breaks, so the encoded url
        // can sit in a query parameter. getBytes uses the platform default charset.
        String mUrl = new String(android.util.Base64.encode(url.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP));
        // A non-empty ext is appended as curExt. A null or empty ext leaves it out.
        if (ext != null && !ext.equals("")) {
            return urlPrefix + "&&SessionId=" + uid + "&url=" + mUrl + "&curExt=" + ext;
        } else {
            return urlPrefix + "&SessionId=" + uid + "&url=" + mUrl;
        }
    }

    public String getAgentAddr() {
        return "http://" + mBindIp + ":" + mBindPort;
    }

    @Override
    public String getAgentUrl(String url, String extra, HashMap<String, String> headers) {
        // A url that is null, or that starts with neither http nor /, is returned as given and
        // never goes through the agent.
        if (getInstance().isSupportUrl(url)) {
            String currentUrl = url;
            String uid = generateUID(currentUrl);
            MidPlayerLog.i(TAG, "getAgentUrl", "headers is " + headers);
            // Stored on the singleton, so these headers apply to every request served afterwards,
            // not only to this url.
            getInstance().setRequestHeaders(headers);
            // An m3u8 url with no explicit extra is tagged m3u8. For example, a url containing
            // .m3u8 with extra null ends with curExt=m3u8.
            if (currentUrl.contains(".m3u8") && TextUtils.isEmpty(extra)) {
                extra = "m3u8";
            }

            url = generatePlayUrl(uid, currentUrl, extra);
            MidPlayerLog.i(TAG, "getAgentUrl", "url_real : " + url);
        }
        return url;
    }


    @Override
    public String saveAdInfoToMemoryM3u8(List<M3u8TsItem> list) {
        // Puts the playlist text into static storage in AdM3u8Info. The returned path is the exact
        // marker that httpRequestRecieved serves from memory, and because it starts with / it
        // passes isSupportUrl.
        AdM3u8Info.setM3u8Content(M3u8Utils.getM3u8Content(list));
        return "/adM3u8UseMemory";
    }

    @Override
    public String generateTeeUrl(String url, OnDownloadListener listener, String filePath) {
        return null;
    }

    @Override
    public boolean isSupportUrl(String url) {
        if (url == null) return false;
        // The http prefix covers https as well. A leading / marks a local path, including the
        // in-memory ad playlist marker.
        return url.startsWith("http") || url.startsWith("/");
    }

    @Override
    public boolean isOpen() {
        return isStart;
    }

    @Override
    public void setInformationListener(HttpAgentListener listener) {
        mHttpAgentListener = listener;
    }

    @Override
    public void httpRequestRecieved(HTTPRequest request) {
        String action = request.getParameterValue("Action");
        String url = "";
        AgentLog.i(TAG, "httpRequestRecieved " + request.getURI());
        // Any other Action value gets a 404 reply.
        if (action.equalsIgnoreCase("agent")) {
            RequestInformation reqInfo = new RequestInformation(request, headers);
            url = reqInfo.getUrl();
            MidPlayerLog.i(TAG, "httpRequestRecieved() called with: reqInfo.getUrl() = [" + reqInfo.getUrl() + "]");
            // No response is posted when the url is missing or empty.
            if (url == null || "".equals(url)) {
                return;
            }

            // A fresh proxy is created for each request with urlPrefix. The exact memory marker is
            // served from AdM3u8Info, other paths from files, and http urls over the network. Any
            // other url form gets no response.
            if (url.startsWith("/")) {
                if ("/adM3u8UseMemory".equals(url)) {
                    MemoryStreamProxy proxy = new MemoryStreamProxy(urlPrefix);
                    proxy.handleRequest(reqInfo);
                } else {
                    FileStreamProxy proxy = new FileStreamProxy(urlPrefix);
                    proxy.handleRequest(reqInfo);
                }
            } else if (url.startsWith("http")) {
                HttpStreamProxy proxy = new HttpStreamProxy(urlPrefix);
                proxy.handleRequest(reqInfo);
            }
        } else {
            request.post(AgentHttpUtil.EasyResponse(404, "unsupport action"));
        }
    }

    public void setRequestHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

}
