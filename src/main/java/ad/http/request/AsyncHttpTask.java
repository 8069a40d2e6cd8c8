/*
 * Runs one GET through an HttpRequest and hands the outcome to an IResponseHandler. doInBackground
 * fills an AsyncHttpResult, maps each caught exception to a code from AdRequestConstants and
 * closes the request in a finally block. onPostExecute then calls onFailure when the result holds
 * an error and onSuccess otherwise. Timeout and redirect settings must be made before execute,
 * because the connection opens with whatever the request holds at that point.
 */
package ad.http.request;

import com.zalmefen.ad.http.async.AsyncTask;
import com.zalmefen.ad.http.async.IResponseHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static ad.config.AdRequestConstants.EXCEPTION_CODE_CONNECT_EXCEPTION;
import static ad.config.AdRequestConstants.EXCEPTION_CODE_IO_EXCEPTION;
import static ad.config.AdRequestConstants.EXCEPTION_CODE_MALFORMED_URL;
import static ad.config.AdRequestConstants.EXCEPTION_CODE_SOCKET_TIMEOUT;

public class AsyncHttpTask extends AsyncTask<Void, Integer, AsyncHttpResult> {

    public static final String TAG = "AsyncHttpRequest";

    public static final int HTTP_OK = 200;

    public static final int RESPONSE_CODE_DEFAULT = -1;

    public HttpRequest request;

    public RequestParams params;

    public String url;

    public Map<String, List<Object>> headers;

    public IResponseHandler responseHandler;

    /**
     * The field named url receives the user agent, not the address. The address lives only inside
     * request, and executeRequest passes this field to setUserAgent.
     */
    public AsyncHttpTask(String url, RequestParams params, String userAgent, Map<String, List<Object>> headers ,  IResponseHandler handler) {
        super();
        this.params = params;
        this.url = userAgent;
        this.headers = headers;
        this.responseHandler = handler;
        request = new HttpGetRequest(url);
    }

    /**
     * Used for exposure pings: no RequestParams, an empty private header map, and redirects on.
     */
    public AsyncHttpTask(String url, String userAgent, IResponseHandler handler) {
        request = new HttpGetRequest(url);
        this.url = userAgent;
        this.headers = new HashMap<>();
        this.responseHandler = handler;
        request.setFollowRedirects(true);
    }

    public void setTimeout(final int timeout) {
        request.setTimeout(timeout);
    }

    @Override
    public AsyncHttpResult doInBackground(Void... params) {
        AsyncHttpResult result = new AsyncHttpResult();
        // MalformedURLException, SocketTimeoutException and ConnectException are all IOExceptions,
        // so their clauses must come before the IOException one or they would get the generic
        // 1004. An exception while reading the body overwrites the status already stored.
        // Exceptions outside IOException are not caught, though finally still closes the request.
        try {
            executeRequest(request, result);
        } catch (MalformedURLException e) {
            result.setStatusCode(EXCEPTION_CODE_MALFORMED_URL);
            result.setError(e);
        } catch (SocketTimeoutException e) {
            result.setStatusCode(EXCEPTION_CODE_SOCKET_TIMEOUT);
            result.setError(e);
        } catch (ConnectException e) {
            result.setStatusCode(EXCEPTION_CODE_CONNECT_EXCEPTION);
            result.setError(e);
        }catch (IOException e) {
            result.setStatusCode(EXCEPTION_CODE_IO_EXCEPTION);
            result.setError(e);
        } finally {
            request.close();
        }
        return result;
    }

    private void executeRequest(HttpRequest request , AsyncHttpResult result) throws MalformedURLException, IOException, SocketTimeoutException {
        // Params, user agent and headers must be set before getResponseCode, because that call
        // builds the URL and opens the connection from them.
        request.setRequestParams(params);
        request.setUserAgent(url);
        request.setHeaders(headers);
        int responseCode = request.getResponseCode();
        result.setStatusCode(responseCode);
        result.setHeaders(request.getConnection().getHeaderFields());
        // A status of 300 or above is recorded as an error, but the body is still read; for 4xx
        // and 5xx responses readBody takes it from the error stream, so the status code stays.
        if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
            result.setError(new Throwable(responseCode + ""));
        }
        result.setBody(request.readBody());
    }

    @Override
    public void onPostExecute(AsyncHttpResult result) {
        super.onPostExecute(result);
        // A null result returns here without notifying the handler.
        if (result == null) {
            return;
        }
        int statusCode = result.getStatusCode();
        if (responseHandler != null) {
            // A timeout, a refused connection, any other exception and an HTTP status of 300 or
            // more all reach onFailure the same way, with the stored status and body. body is null
            // when an exception came before it was read.
            if (result.getError() != null) {
                if (result.getError() instanceof SocketTimeoutException
                        || result.getError() instanceof ConnectException) {
                    responseHandler.onFailure(statusCode, result.getBody());
                } else {
                    responseHandler.onFailure(statusCode, result.getBody());
                }
            } else {
                responseHandler.onSuccess(statusCode, result.getBody());
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }


    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    public void setFollowRedirects(boolean followRedirects) {
        request.setFollowRedirects(followRedirects);
    }
}
