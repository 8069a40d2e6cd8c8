/*
 * Wraps HttpURLConnection for HTTP requests made by scripts. Settings such as method, body,
 * timeout, byte limit, redirect handling and extra headers are stored on the instance, and
 * getResponse applies them to every connection it opens. getResponse sends the request, writing
 * any POST body, and may reopen the connection once for a redirect. The caller then reads the
 * result with getStatus, getSerializedHeader and getContent, which reads the body, gunzips it when
 * needed and ends by disconnecting. Settings persist between requests until changed, except the
 * https hostname option, which getResponse turns off after every call.
 */
package org.ixnefen.extend;

import android.text.TextUtils;

import com.belravex.parserutils.HttpDnsUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class LuaHttpLib {
    public static final String TAG = "luaModule.LuaHttpLib";

    public boolean mDebug = false;
    public boolean mAllowAllHttpsHostname = false;
    public String mMethod = "get";
    public String mBody = "";
    /**
     * Milliseconds, used for both the connect and the read timeout. setTimeOut takes seconds, so
     * setTimeOut(20) stores 20000.
     */
    public int mTimeOut = 1000 * 15;
    /**
     * -1 means no limit. A value of 0 or more sends a Range header and caps how much getContent
     * keeps.
     */
    public int mReceivedBytes = -1;
    public boolean mAutoRedirect = false;
    public boolean mPostTrunked = false;
    /**
     * Extra request headers, kept across requests until clearHeader empties them.
     */
    public Map<String, String> mHeaders = new HashMap<String, String>();

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setTimeOut(int second) {
        mTimeOut = second * 1000;
    }

    public void setRecvBytes(int bytes) {
        mReceivedBytes = bytes;
    }

    public void autoRedirect() {
        mAutoRedirect = true;
    }

    public void autoRedirect(boolean redirect) {
        mAutoRedirect = redirect;
    }

    public void setPostTrunked(boolean pt) {
        mPostTrunked = pt;
    }

    private void debugLog(String msg) {
    }

    private void closeIfNotNull(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void clearCookie() {
    }

    /**
     * Also turns off chunked POST, so the header state and that flag reset together.
     */
    public void clearHeader() {
        mHeaders.clear();
        mPostTrunked = false;
    }

    public void allowAllHttpsHostname(boolean allow){
        mAllowAllHttpsHostname = allow;
    }
    
    public void allowAllHttpsHostname(){
    	allowAllHttpsHostname(true);
    }

    public static void disableSSLCertificateChecking(HttpsURLConnection connection) {
        if (null == connection) {
            return;
        }
        // Create all-trusting host name verifier
        HostnameVerifier allHostsValid = new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };

        try {
            // Install the all-trusting host verifier
                connection.setHostnameVerifier(allHostsValid);

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());

            connection.setSSLSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the connection but does not open it. On an exception, the partly configured or
     * null connection is still returned, and the caller fails on its first use of it.
     */
    private HttpURLConnection getHttpURLConnection(String url, String method) {
        HttpURLConnection connection = null;

        try {
            connection = HttpDnsUtil.createURLConnection(url);

            connection.setRequestMethod(method.toUpperCase());
            connection.setInstanceFollowRedirects(mAutoRedirect);
            connection.setConnectTimeout(mTimeOut);
            connection.setReadTimeout(mTimeOut);
            // Asks for gzip so that getContent's GZIPInputStream path applies when the server uses
            // it.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            if (mReceivedBytes >= 0) {
                debugLog("received bytes: " + mReceivedBytes);
                // The range end is inclusive: mReceivedBytes 1023 sends "bytes=0-1023", which asks
                // for the first 1024 bytes.
                connection.addRequestProperty("Range", String.format("bytes=0-%d", mReceivedBytes));
            }

            if (mHeaders.size() > 0) {
                Set<Map.Entry<String, String>> iset = mHeaders.entrySet();
                debugLog("request headers:");
                for (Map.Entry<String, String> entry : iset) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Applied after the defaults above, so a header with the same name, e.g.
                    // Accept-Encoding, replaces the default value.
                    connection.setRequestProperty(key, value);
                    debugLog(key + ": " + value);
                }
            }

            if (connection instanceof HttpsURLConnection && mAllowAllHttpsHostname) {
                debugLog("https allow all hostname.");
                disableSSLCertificateChecking((HttpsURLConnection) connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * Returns null for an empty url. Otherwise it returns the connection after its status was
     * read, or a second, unopened connection made for a redirect.
     */
    public HttpURLConnection getResponse(String url) {
        HttpURLConnection connection = null;
        if (TextUtils.isEmpty(url)) {
            return connection;
        }

        BufferedOutputStream bos = null;
        debugLog("url: " + url + " method: " + mMethod + " auto redirect: " + mAutoRedirect + " timeout: " + mTimeOut);

        try {
            connection = getHttpURLConnection(url, mMethod);
            // toUpperCase makes the check case-insensitive, so both "post" and "POST" send mBody.
            if (mMethod.toUpperCase().equals("POST")) {
                if (mPostTrunked) {
                    connection.addRequestProperty("Transfer-Encoding", "chunked");
                }
                connection.setDoOutput(true);
                // A chunk length of 0 lets the library choose its default chunk size, so the body
                // is streamed without a Content-Length.
                connection.setChunkedStreamingMode(0);
                bos = new BufferedOutputStream(connection.getOutputStream());

                // getBytes encodes with the platform default charset.
                bos.write(mBody.getBytes());
                bos.flush();
            }

            // Reading the status sends the request; a 3xx reply is only inspected when
            // mAutoRedirect is on.
            int status = connection.getResponseCode();
            if (mAutoRedirect && status >= 300 && status < 400) {
                Map<String, List<String>> serverHeaders = connection.getHeaderFields();
                String location = null;
                // Both spellings are checked because the header map keeps names as the server sent
                // them.
                if (serverHeaders.containsKey("location")) {
                    location = connection.getHeaderField("location");
                }
                else if (serverHeaders.containsKey("Location")) {
                    location = connection.getHeaderField("Location");
                }
                // only cross-protocol redirects are followed here
                if (!TextUtils.isEmpty(location) && ((url.startsWith("https") && location.startsWith("http"))
                        || (url.startsWith("http") && location.startsWith("https")))) {
                    connection.disconnect();
                    connection = getHttpURLConnection(location, "GET");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeIfNotNull(bos);
            // Runs on every path, so the hostname option set before a call lasts for that one
            // request only.
            allowAllHttpsHostname(false);
        }

        return connection;
    }

    public int getStatus(HttpURLConnection connection) {
        // 600 is returned when there is no connection or the status cannot be read; it lies
        // outside the normal HTTP status range.
        int ret = 600;

        if (null != connection) {
            try {
                ret = connection.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public String getContent(HttpURLConnection connection) {
        String content = "";

        String contentEncoding = null;
        InputStream err = null;
        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            int status = connection.getResponseCode();
            debugLog("response status: " + status);

            // Statuses of 400 and above are read from the error stream, so the server's error body
            // is still returned.
            if (status < 400) {
                is = connection.getInputStream();
            }
            else {
                err = connection.getErrorStream();
                is = err;
            }

            contentEncoding = connection.getContentEncoding();
            // Matches only the exact lowercase value "gzip"; any other encoding is passed through
            // undecoded.
            if ("gzip".equals(contentEncoding)) {
                is = new GZIPInputStream(is);
            }

            reader = new InputStreamReader(is);
            br = new BufferedReader(reader);

            StringBuilder responseData = new StringBuilder();
            int readCount = 0;
            int totalCount = 0;
            char[] chars = new char[1024];
            while ((readCount = br.read(chars)) > 0) {
                totalCount += readCount;
                responseData.append(chars, 0, readCount);
                // The limit counts characters and is checked only after each whole read of up to
                // 1024 chars, so it can be passed: with a limit of 1500, the loop stops after the
                // second read with up to 2048 chars kept.
                if (mReceivedBytes >= 0 && totalCount >= mReceivedBytes) {
                    break;
                }
            }
            content = responseData.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null connection, yields the literal text "Error" instead of
            // an exception.
            content = "Error";
        } finally {
            closeIfNotNull(reader);
            closeIfNotNull(br);
        }

        if (null != connection) {
            // Runs even after an error, so this is the last use of the connection.
            connection.disconnect();
        }

        debugLog("response string: " + content);

        return content;
    }

    /**
     * Serialises the response headers into one JSON object string, e.g.
     * {"Content-Type":"text/html"}; returns "" for a null connection.
     */
    public String getSerializedHeader(HttpURLConnection connection) {
        String header = "";

        if (null != connection) {
            Map<String, List<String>> serverHeaders = connection.getHeaderFields();
            JSONObject obj = new JSONObject();

            debugLog("response headers:");
            Iterator<String> itr = serverHeaders.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                try {
                    // The status line sits under a null key in the header map and is left out.
                    if (null != key) {
                        // getHeaderField returns one value per name, so a header sent several
                        // times keeps only one of its values.
                        obj.put(key, connection.getHeaderField(key));
                    }

                    debugLog(key + ": " + connection.getHeaderField(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            header = obj.toString();
        }

        return header;
    }

    public void close() {

    }
}
