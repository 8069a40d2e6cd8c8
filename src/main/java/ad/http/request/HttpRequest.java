/*
 * Base class for one HTTP request over HttpURLConnection. Setters store the URL, user agent,
 * headers, timeout and redirect choice. The first call to getResponseCode, getInputStream,
 * getHeader or readBody runs the subclass's prepare, which must build the URL and call
 * openConnection2; later calls reuse that connection. close releases the streams and connection
 * and nulls them, so a later access would run prepare again.
 */
package ad.http.request;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class HttpRequest implements Closeable {

    public String url;
    public String userAgent;
    public boolean followRedirects = true;

    public HttpURLConnection connection;
    public RequestParams requestParams;
    public Map<String, List<Object>> headers = new HashMap<>();

    /**
     * In milliseconds, used for both the connect and the read timeout; 15 seconds unless
     * setTimeout gets a positive value.
     */
    public int timeout = 15 * 1000;

    public InputStream inputStream = null;
    public OutputStream outputStream = null;

    /**
     * Create an HttpRequest (not thread safe)
     * 
     * @param url
     */
    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Builds the request URL and opens the connection.
     * @throws IOException
     */
    public abstract void prepare() throws IOException;

    public void setTimeout(int timeout) {
        if (timeout > 0)
            this.timeout = timeout;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Lines are joined with '\n', so the body always ends with a newline when it is not empty, and
     * original CR/LF endings are lost. A status of 400 or above is read from the error stream,
     * and gives "" when that answer has no body.
     */
    public String readBody() throws MalformedURLException, IOException, SocketTimeoutException {
        ensureConnected();
        inputStream = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
        if (inputStream == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Each resource is closed in its own try with its failure ignored, so one failing close does
     * not stop the rest. Nulling the fields makes a second close do nothing.
     */
    @Override
    public void close() {
        // close input stream
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable ignored) {

            }
            inputStream = null;
        }
        // close output stream
        //noinspection ConstantConditions
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Throwable ignored) {

            }
            outputStream = null;
        }
        // close connection;
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
                //nothing to do
            }
            connection = null;
        }
    }

    public int getResponseCode() throws MalformedURLException, IOException, SocketTimeoutException {
        ensureConnected();
        return connection.getResponseCode();
    }

    public InputStream getInputStream() throws MalformedURLException, IOException, SocketTimeoutException {
        ensureConnected();
        return connection.getInputStream();
    }

    /**
     * A null connection is the only sign that prepare has not run, which is why close resets the
     * field to null.
     */
    private void ensureConnected() throws MalformedURLException, IOException, SocketTimeoutException {
        if (connection == null) {
            prepare();
        }
    }

    public void openConnection2() throws MalformedURLException, IOException, SocketTimeoutException {
        URL myURL = new URL(url);
        connection = (HttpURLConnection) myURL.openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(timeout);
        // This call replaces the false set two lines above, so followRedirects is the value that
        // applies. useCaches false makes each request go to the network.
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        if (null != userAgent) {
            connection.setRequestProperty("User-Agent", userAgent);
        }

        // Each value in a header's list goes through addRequestProperty, so a key with two values
        // sends both. Values are sent as their toString text.
        if(!headers.isEmpty()){
            for(Map.Entry<String, List<Object>> entry : headers.entrySet()){
                for(Object e : entry.getValue())
                    connection.addRequestProperty(entry.getKey(), e.toString());
            }
        }
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    public String getHeader(String name) throws MalformedURLException, IOException, SocketTimeoutException {
        ensureConnected();
        return connection.getHeaderField(name);
    }

    public void setRequestParams(RequestParams params) {
        requestParams = params;
    }

    /**
     * Appends to the current map and keeps earlier values for the same key. After setHeaders this
     * is the map that was passed in, so additions show up there too.
     */
    public void addHeader(String key, Object value) {
        List<Object> values = headers.get(key);
        if(values == null){
            values = new LinkedList<>();
            headers.put(key, values);
        }
        values.add(value);
    }

    /**
     * Stores the given map itself rather than a copy; AsyncHttpTask passes AsyncHttpClient's
     * shared map here.
     */
    public void setHeaders (Map<String, List<Object>> headers) {
        this.headers = headers;
    }
}
