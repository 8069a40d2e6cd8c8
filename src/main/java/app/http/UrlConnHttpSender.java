/*
 * Sends HTTP and HTTPS GET and POST requests and saves response bodies to a file through
 * HttpURLConnection, returning each outcome as an HttpResult. Every public entry point first calls
 * openConnection, which sets headers and the method and, for POST, writes the body; an HTTP_ERROR
 * net code at that point ends the call early. Text requests then arm a one-shot timer that
 * disconnects after TIMEOUT_MS, read the body in readResponse, and report URL, status and elapsed
 * time to the HttpManager listener before cancelling the timer. The timer, task and start time are
 * instance fields that each request overwrites, so the timing and cancel steps act on whichever
 * request set them last.
 */
package app.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lib.tc.net.BaseHttpRequest;
import com.lib.tc.net.HttpManager;
import com.lib.tc.net.HttpNetCode;
import com.lib.tc.net.HttpSettings;
import com.lib.tc.net.IHttpRequest;

import app.event.http.HttpResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class UrlConnHttpSender implements BaseHttpRequest {

	public static final String TAG = "UrlConnHttpSend";

	/**
	 * Set by scheduleTimeout or by the progress-less download; reportRequest subtracts it from the
	 * current time to get the elapsed milliseconds.
	 */
	public long startTime;

	public Timer timer;

	public TimeoutTask timeoutTask;

	/**
	 * Fires 15 seconds after scheduling, separately from the connect and read timeouts taken from
	 * the settings.
	 */
	public static final int TIMEOUT_MS = 15000;

	public HttpSettings settings;

	public UrlConnHttpSender(HttpSettings settings) {
		super();
		this.settings = settings;
	}

	/**
	 * Couples one connection with the result that every stage writes into; stages only stop early
	 * when the net code is HTTP_ERROR.
	 */
	public class ConnectionState {
		public HttpURLConnection connection;
		public HttpResult result = new HttpResult();
	}

	public class TimeoutTask extends TimerTask {

		public ConnectionState state;

		public TimeoutTask(ConnectionState state) {
			this.state = state;
		}

		@Override
		public void run() {

			// Disconnecting from the timer thread ends a read still running in readResponse;
			// exceptions here are ignored because nothing on this thread reports them.
			if (this.state != null && this.state.connection != null) {
				try {
					this.state.connection.disconnect();
				} catch (Exception e) {
				}
			}

		}

	}

	private void scheduleTimeout(ConnectionState state) {
		// A fresh Timer per request; cancelTimeout cancels it, which also ends its background
		// thread.
		this.timer = new Timer();
		this.timeoutTask = new TimeoutTask(state);
		this.startTime = System.currentTimeMillis();
		this.timer.schedule(this.timeoutTask, TIMEOUT_MS);
	}

	@SuppressLint("TrulyRandom")
	private SSLContext createSslContext() {

		SSLContext sslContext = null;
		try {
			// If this throws, null is returned and the caller's getSocketFactory call throws,
			// which the caller records as HTTP_ERROR.
			sslContext = SSLContext.getInstance("SSL");
			// default trust managers, so server certificates are validated
			sslContext.init(null, null, new SecureRandom());
		} catch (Exception e) {}
		
		return sslContext;
	}

	@Override
	public HttpResult downLoadFileRequest(RequestConfig request) {
		// No timeout timer is armed on this path, so startTime is set directly below for the
		// listener's elapsed time.
		ConnectionState state = openConnection(false, false, true, request);
		if (isError(state.result)) {
			return state.result;
		}

		this.startTime = System.currentTimeMillis();
		HttpResult ret = downloadToFile(state, request);
		if (HttpManager.getInstance().getListener() != null) {
			long t2 = System.currentTimeMillis();
			long dt = t2 - this.startTime;
			HttpManager.getInstance().getListener().handle(request.getUrl(), ret.getStatus(), dt);
		}

		return ret;
	}

	@Override
	public HttpResult sendGetRequest(RequestConfig request) {
		ConnectionState state = openConnection(false, false, false, request);

		if (isError(state.result)) {
			return state.result;
		}

		// Timing starts here, so for POST the elapsed time excludes the body already written in
		// openConnection.
		this.scheduleTimeout(state);

		HttpResult ret = readResponse(state);

		reportRequest(request.getUrl(), ret);

		return ret;
	}

	private void reportRequest(String url, HttpResult ret) {
		if (HttpManager.getInstance().getListener() != null) {
			long t2 = System.currentTimeMillis();
			long dt = t2 - this.startTime;
			HttpManager.getInstance().getListener().handle(url, ret.getStatus(), dt);
		}
		// Cancelling after the report means the timer can still fire until this point; a late
		// disconnect hits an already disconnected connection.
		this.cancelTimeout();
	}

	@SuppressLint("TrulyRandom")
	@Override
	public HttpResult sendHttpsRequest(RequestConfig request) {
		ConnectionState state = openConnection(false, true, false, request);

		// If openConnection failed, connection may be null and this throws; the catch then records
		// HTTP_ERROR, replacing the earlier message, and the check below returns.
		try {
			((HttpsURLConnection) state.connection).setSSLSocketFactory(this.createSslContext().getSocketFactory());
		} catch (Exception e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());
		}

		if (isError(state.result)) {
			return state.result;
		}

		this.scheduleTimeout(state);

		HttpResult ret = readResponse(state);

		this.reportRequest(request.getUrl(), ret);
		return ret;
	}

	@Override
	public HttpResult sendPostHttpsRequest(RequestConfig request) {

		ConnectionState state = openConnection(true, true, false, request);

		try {
			((HttpsURLConnection) state.connection).setSSLSocketFactory(this.createSslContext().getSocketFactory());
		} catch (Exception e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());
		}

		if (isError(state.result)) {
			return state.result;
		}

		this.scheduleTimeout(state);

		HttpResult ret = readResponse(state);
		this.reportRequest(request.getUrl(), ret);
		return ret;
	}

	@Override
	public HttpResult sendPostRequest(RequestConfig request) {
		ConnectionState state = openConnection(true, false, false, request);

		if (isError(state.result)) {
			return state.result;
		}

		this.scheduleTimeout(state);

		HttpResult ret = readResponse(state);

		this.reportRequest(request.getUrl(), ret);

		return ret;
	}

	/**
	 * Only status 200 counts as success; any other code, 204 included, yields HTTP_ERROR with the
	 * code in the message.
	 */
	private HttpResult readResponse(ConnectionState state) {
		InputStream in = null;
		BufferedReader reader = null;
		InputStreamReader isr = null;
		StringBuffer resString = new StringBuffer();
		String line = "";

		try {
			int statusCode = state.connection.getResponseCode();
			state.result.setStatus(statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK) {
				state.result.setNetCode(HttpNetCode.HTTP_SUCCESS);
				in = state.connection.getInputStream();

				// Unwrapped only when gzip is enabled in the config and the server reported
				// exactly "gzip".
				if (this.isGzipEncoded(this.settings, state.connection)) {
					in = new GZIPInputStream(in);
				}

				// Decoded as UTF-8 whatever charset the server declared.
				isr = new InputStreamReader(in, "utf-8");
				reader = new BufferedReader(isr);

				// readLine drops line terminators, so a body "a\nb" is stored as "ab".
				while ((line = reader.readLine()) != null) {
					resString.append(line);
				}

				state.result.setMessage(resString.toString());

			} else {
				state.result.setNetCode(HttpNetCode.HTTP_ERROR);
				state.result.setMessage("server internal error status code is: " + statusCode);
			}
		} catch (IOException e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());

		} catch (Exception e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());
		} finally {
			// Closing the reader also closes the wrapped streams; the later closes act on closed
			// streams and ignore any exception.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}

			if (isr != null) {
				try {
					isr.close();
				} catch (Exception e) {
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (state.connection != null) {
				state.connection.disconnect();
			}
		}

		return state.result;
	}

	/**
	 * Fields are nulled so a repeated call does nothing.
	 */
	private void cancelTimeout() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}

		if (this.timeoutTask != null) {
			this.timeoutTask.cancel();
			this.timeoutTask = null;
		}
	}
	
	@Override
	public HttpResult downLoadFileRequest(RequestConfig request, IHttpRequest.DownloadProgressCallback callback) {
	
		// Elapsed time is kept locally, so the shared startTime does not affect this report.
		long t1 = System.currentTimeMillis();
		
		ConnectionState state = openConnection(false, false, true, request);
		if (isError(state.result)) {
			return state.result;
		}

		InputStream in = null;
		FileOutputStream out = null;
		File downloadFile = new File(this.settings.getHelper().getDownloadPath());
		// Any previous file at the path is removed before writing; this path neither checks for an
		// empty path nor creates parent directories.
		if (downloadFile.exists()) {
			downloadFile.delete();
		}

		try {
			int statusCode = state.connection.getResponseCode();
			state.result.setStatus(statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK) {
				state.result.setNetCode(HttpNetCode.HTTP_SUCCESS);
				in = state.connection.getInputStream();
				out = new FileOutputStream(downloadFile);
				// getContentLength gives -1 when the length is unknown; then Percent is negative,
				// never reaches step + 1, and no progress is reported.
				float total_length = state.connection.getContentLength();
				byte[] buffer = new byte[4 * 1024];
				float process = 0.f;
				int len = 0;
				// At 10 MiB or more the buffer grows from 4 KiB to 128 KiB.
				if (isLargeFile(total_length)) {
					buffer = new byte[32 * 4 * 1024];
				}
				DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
				float step = 0.f;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					process += len;
					if (total_length != 0) {
						// The ratio is rounded to two decimals before scaling: 1,234,567 of
						// 10,000,000 bytes gives 0.1234567, formatted "0.12", so Percent is about
						// 12.
						float Percent = Float.valueOf(df.format(process / total_length)) * 100;
						// Fires at most about once per whole percent, first at 1; the Locale.US
						// symbols keep the decimal point parseable by Float.valueOf.
						if (step + 1.f <= Percent && callback != null) {
							callback.onProgressChanged(Percent);
							step = Percent;
						}
					}
				}
				state.result.setMessage(downloadFile.getAbsolutePath());

			} else {
				state.result.setNetCode(HttpNetCode.HTTP_ERROR);
				state.result.setMessage("server internal error status code is: " + statusCode);
			}
		} catch (IOException e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());
		} catch (Exception e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (state.connection != null) {
				state.connection.disconnect();
			}
		}

		// Reported on failure too; the status is whatever HttpResult holds if the error came
		// before getResponseCode.
		if (HttpManager.getInstance().getListener() != null) {
			long t2 = System.currentTimeMillis();
			long dt = t2 - t1;
			HttpManager.getInstance().getListener().handle(request.getUrl(), state.result.getStatus(), dt);
		}
		return state.result;
	}

	/**
	 * Any other net code, including an untouched default, counts as success for the early-return
	 * checks.
	 */
	private boolean isError(HttpResult result) {
		return result.getNetCode() == HttpNetCode.HTTP_ERROR;
	}

	private HttpResult downloadToFile(ConnectionState state, RequestConfig request) {

		// Replaces the Keep-Alive header set in openConnection; still applied because the request
		// is only sent at getResponseCode.
		state.connection.setRequestProperty("Connection", "close");

		if (TextUtils.isEmpty(this.settings.getHelper().getDownloadPath())) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage("Please config the download path");
			return state.result;
		}

		File downloadFile = new File(this.settings.getHelper().getDownloadPath());
		// Missing parent directories are created; an existing file is truncated by
		// FileOutputStream.
		if (!downloadFile.getParentFile().exists()) {
			downloadFile.getParentFile().mkdirs();
		}

		InputStream in = null;
		FileOutputStream out = null;

		try {
			int statusCode = state.connection.getResponseCode();
			state.result.setStatus(statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK) {
				state.result.setNetCode(HttpNetCode.HTTP_SUCCESS);
				in = state.connection.getInputStream();

				out = new FileOutputStream(downloadFile);

				byte[] buffer = new byte[1024 * 4];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}

				state.result.setMessage(downloadFile.getAbsolutePath());

			} else {
				state.result.setNetCode(HttpNetCode.HTTP_ERROR);
				state.result.setMessage("server internal error status code is: " + statusCode);
			}
		} catch (IOException e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());

		} catch (Exception e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (state.connection != null) {
				state.connection.disconnect();
			}
		}

		return state.result;
	}

	/**
	 * The flags pick the connection cast, Content-Type and method; failures are recorded in
	 * state.result instead of thrown, and callers must check isError.
	 */
	private ConnectionState openConnection(boolean isPost, boolean isHttps, boolean isFile, RequestConfig request) {
		ConnectionState state = new ConnectionState();

		PrintWriter printWriter = null;

		try {
			URL url = new URL(request.getUrl());

			if (isHttps) {
				state.connection = (HttpsURLConnection) url.openConnection();

			} else {
				state.connection = (HttpURLConnection) url.openConnection();
			}

			state.connection.setConnectTimeout(this.settings.getConfig().getConnectTimeout());
			state.connection.setReadTimeout(this.settings.getConfig().getReadTimeout());

			// Entries of getParams become request header fields, not query parameters.
			if (!request.getParams().isEmpty()) {
				for (String key : request.getParams().keySet()) {
					String value = request.getParams().get(key);
					state.connection.setRequestProperty(key, value);
				}
			}
			// A POST with isCacheEnabled gets a JSON type and its body is the getMethod string;
			// other POSTs send a form body.
			if (isPost && request.isCacheEnabled()) {
				state.connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			} else if (isFile) {
				state.connection.setRequestProperty("Content-Type", "multipart/form-data");
			} else {
				state.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}

			state.connection.setRequestProperty("Accept-Charset", "utf-8");
			state.connection.setRequestProperty("Connection", "Keep-Alive");

			if (!isPost) {
				state.connection.setRequestMethod("GET");
			} else {
				state.connection.setRequestMethod("POST");
				state.connection.setDoOutput(true);
				state.connection.setDoInput(true);

				StringBuffer sb = new StringBuffer();
				if(request.isCacheEnabled()) {
					sb.append(request.getMethod());
				} else if(request != null && !request.getHeaders().isEmpty()) {
					// getHeaders entries form the body: {a=1, b=2} becomes "a=1&b=2" in the map's
					// iteration order.
					Set<Map.Entry<String, String>> headers = request.getHeaders().entrySet();
					for(Map.Entry<String, String> entry: headers) {
						sb.append(entry.getKey());
						sb.append("=");
						sb.append(entry.getValue());
						sb.append("&");
					}
					// Drops the trailing "&"; this branch only runs for a non-empty map, so at
					// least one character exists.
					sb.deleteCharAt(sb.length() - 1);
				}
				// getOutputStream opens the connection, so every header must already be set;
				// PrintWriter encodes with the platform default charset.
				printWriter = new PrintWriter(state.connection.getOutputStream());
				printWriter.print(sb);
				printWriter.flush();
			}
		} catch (IOException e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());

		} catch (Exception e) {
			state.result.setNetCode(HttpNetCode.HTTP_ERROR);
			state.result.setMessage(e.getMessage());
		} finally {
			// Closing the writer closes the connection's output stream, ending the body before
			// readResponse asks for the status code.
			if (printWriter != null) {
				try {
					printWriter.close();
				} catch (Exception e) {
				}
			}
		}
		return state;
	}

	private boolean isGzipEncoded(HttpSettings s, HttpURLConnection connection) {
		String encoding = "gzip";
		// equals is called on the constant, so a missing Content-Encoding (null) yields false.
		if (s.getConfig().isGzipEnabled() && encoding.equals(connection.getContentEncoding())) {
			return true;
		}

		return false;
	}

	private boolean isLargeFile(float total_length) {
		// 10 * 1024 * 1024 is 10,485,760 bytes.
		return total_length >= (10 * 1024 * 1024);
	}
}
