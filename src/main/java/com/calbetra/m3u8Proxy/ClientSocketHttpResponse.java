package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * One answer of the local proxy to the player: a playlist or a message given as a stream, or a
 * segment (ts) that is read from the proxy's memory cache (TsMemoryManager), or fetched from its
 * address when the cache is not in use, and sent on the player's socket.
 */
public class ClientSocketHttpResponse implements Closeable {
    public static final String TAG = "ClientSocketHttpResponse";

    public static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("m3u8", "application/vnd.apple.mpegurl");
        MIME_TYPES.put("ts", "video/mp2t");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("txt", "text/plain");
    }

    /** The ts response that is being sent to the player now, if any. */
    private static final Object SENDING_LOCK = new Object();
    private static ClientSocketHttpResponse sSending = null;

    public enum Status {
        SWITCH_PROTOCOL(101, "Switching Protocols"),
        OK(200, "OK"),
        CREATED(201, "Created"),
        ACCEPTED(202, "Accepted"),
        NO_CONTENT(204, "No Content"),
        PARTIAL_CONTENT(206, "Partial Content"),
        REDIRECT(301, "Moved Permanently"),
        FOUND(302, "Found"),
        NOT_MODIFIED(304, "Not Modified"),
        BAD_REQUEST(400, "Bad Request"),
        UNAUTHORIZED(401, "Unauthorized"),
        FORBIDDEN(403, "Forbidden"),
        NOT_FOUND(404, "Not Found"),
        METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
        RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
        EXPECTATION_FAILED(417, "Expectation Failed"),
        INTERNAL_ERROR(500, "Internal Server Error"),
        BAD_GATEWAY(502, "Bad Gateway"),
        SERVICE_UNAVAILABLE(503, "Service Unavailable"),
        GATEWAY_TIMEOUT(504, "Gateway Timeout");

        private final int requestStatus;
        private final String description;

        Status(int requestStatus, String description) {
            this.requestStatus = requestStatus;
            this.description = description;
        }

        /** The status of an HTTP code, or null when the proxy has none for it. */
        public static Status lookup(int requestStatus) {
            for (Status status : Status.values()) {
                if (status.getRequestStatus() == requestStatus) {
                    return status;
                }
            }
            return null;
        }

        public String getDescription() {
            return "" + this.requestStatus + " " + this.description;
        }

        public int getRequestStatus() {
            return this.requestStatus;
        }
    }

    public static final class ResponseException extends Exception {
        private final Status status;

        public ResponseException(Status status, String message) {
            super(message);
            this.status = status;
        }

        public ResponseException(Status status, String message, Exception e) {
            super(message, e);
            this.status = status;
        }

        public Status getStatus() {
            return this.status;
        }
    }

    private Status mStatus;
    private String mMimeType;
    private InputStream mData;
    private long mContentLength = -1;
    private final Map<String, String> mHeader = new ConcurrentHashMap<String, String>();
    private HttpMethod mRequestMethod;
    private boolean mChunkedTransfer;
    private boolean mEncodeAsGzip;
    private boolean mKeepAlive;
    private HttpNetTool.HttpWrapper mHistoryRequest;

    // a segment answer
    private String mRequestUrl;
    private int mM3u8Key;
    private int mSegNo = -1;
    private boolean mIsLive;
    private boolean mIsStartTs;
    private long mRequestStart = -1;
    private long mRequestEnd = -1;
    private Map<String, String> mRequestHeader;

    public ClientSocketHttpResponse(Status status, String mimeType, InputStream data, HttpNetTool.HttpWrapper historyRequest) {
        this.mStatus = status;
        this.mMimeType = mimeType;
        this.mData = data;
        this.mHistoryRequest = historyRequest;
        if (data instanceof ByteArrayInputStream) {
            this.mContentLength = ((ByteArrayInputStream) data).available();
        }
    }

    /** The answer for segment segNo of playlist key, whose address is requestUrl; isLive when the playlist has no end. */
    public ClientSocketHttpResponse(String requestUrl, int key, int segNo, boolean isLive) {
        this.mRequestUrl = requestUrl;
        this.mM3u8Key = key;
        this.mSegNo = segNo;
        this.mIsLive = isLive;
        this.mMimeType = MIME_TYPES.get("ts");
    }

    public static ClientSocketHttpResponse newFixedLengthResponse(Status status, String mimeType, String message) {
        byte[] bytes;
        try {
            bytes = message == null ? new byte[0] : message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = new byte[0];
        }
        return new ClientSocketHttpResponse(status, mimeType, new ByteArrayInputStream(bytes), null);
    }

    /** The address of segment index in the backup playlist of key. */
    public static String getTsRequestUrlFormBackupM3U8(int key, int index) {
        return M3u8Data.getBackupTsUri(key, index);
    }

    /** Forgets the segment being sent (a new play starts). */
    public static void resetInitParams() {
        synchronized (SENDING_LOCK) {
            sSending = null;
            SENDING_LOCK.notifyAll();
        }
    }

    /**
     * The system player is given one segment at a time: waits while another segment is still
     * being sent, at most RuntimeConfig.HEADER_WAITING_TIMEOUT.
     */
    public static void checkWaitSystemPlayer() {
        long end = System.currentTimeMillis() + RuntimeConfig.HEADER_WAITING_TIMEOUT;
        synchronized (SENDING_LOCK) {
            long left;
            while (sSending != null && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    SENDING_LOCK.wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void addHeader(String name, String value) {
        this.mHeader.put(name, value);
    }

    public Map<String, String> getHeader() {
        return this.mHeader;
    }

    public void setRequestRange(long start, long end) {
        this.mRequestStart = start;
        this.mRequestEnd = end;
    }

    public void setRequestHeader(Map<String, String> requestHeader) {
        this.mRequestHeader = requestHeader;
    }

    public void setIsStartTs(boolean isStartTs) {
        this.mIsStartTs = isStartTs;
    }

    public void setChunkedTransfer(boolean chunkedTransfer) {
        this.mChunkedTransfer = chunkedTransfer;
    }

    public void setRequestMethod(HttpMethod requestMethod) {
        this.mRequestMethod = requestMethod;
    }

    public void setGzipEncoding(boolean encodeAsGzip) {
        this.mEncodeAsGzip = encodeAsGzip;
    }

    public boolean useGzipWhenAccepted() {
        return this.mMimeType != null && this.mMimeType.toLowerCase(Locale.US).contains("text/");
    }

    public void setKeepAlive(boolean keepAlive) {
        this.mKeepAlive = keepAlive;
    }

    /**
     * Sends the answer on the player's socket. A segment is first looked up: the memory cache
     * gives its stream, otherwise it is fetched from its address. Decrypting DRM segments is
     * left to the player: the playlist keeps their key lines.
     */
    public void checkDrmAndRun(OutputStream outputStream, Socket socket) throws IOException {
        if (this.mRequestUrl == null) {
            send(outputStream);
            return;
        }
        synchronized (SENDING_LOCK) {
            sSending = this;
        }
        try {
            openSegment();
            send(outputStream);
        } finally {
            synchronized (SENDING_LOCK) {
                if (sSending == this) {
                    sSending = null;
                }
                SENDING_LOCK.notifyAll();
            }
        }
    }

    private void openSegment() throws IOException {
        Map<String, List<String>> headers = null;
        int length = -1;
        TsMemoryStream memoryStream = this.mIsLive ? null : TsMemoryManager.getMemoryStream(this.mM3u8Key, this.mSegNo, false);
        if (memoryStream != null) {
            length = memoryStream.available();
            headers = memoryStream.getHeader();
            this.mData = memoryStream;
        } else {
            Map<String, String> requestHeader = new HashMap<String, String>();
            if (this.mRequestStart >= 0) {
                requestHeader.put("Range", "bytes=" + this.mRequestStart + "-" + (this.mRequestEnd >= 0 ? String.valueOf(this.mRequestEnd) : ""));
            }
            HttpNetTool.HttpWrapper wrapper = HttpNetTool.sendHttpRequest(this.mRequestUrl, requestHeader, false, HttpNetTool.SRC_TYPE.OTHER);
            int code = HttpNetTool.getResponseCode(wrapper);
            Status status = Status.lookup(code);
            if (wrapper == null || status == null || code >= 300) {
                HttpNetTool.cancel(wrapper);
                this.mStatus = status != null ? status : Status.BAD_GATEWAY;
                this.mData = new ByteArrayInputStream(this.mStatus.getDescription().getBytes());
                this.mContentLength = -1;
                return;
            }
            this.mHistoryRequest = wrapper;
            this.mData = HttpNetTool.getInputStream(wrapper);
            length = HttpNetTool.getLengthFromInputStream(wrapper);
            headers = HttpNetTool.getConnHeadFields(wrapper);
            if (code == Status.PARTIAL_CONTENT.getRequestStatus()) {
                this.mStatus = Status.PARTIAL_CONTENT;
            }
        }
        if (this.mStatus == null) {
            this.mStatus = Status.OK;
        }
        ClientSocketHttpSession.setHeader(this, length, headers);
        this.mContentLength = length;
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "ts key=" + this.mM3u8Key + " segNo=" + this.mSegNo + " start=" + this.mIsStartTs + " len=" + length);
        }
    }

    /** Writes the status line, the headers and the data. */
    public void send(OutputStream outputStream) {
        SimpleDateFormat gmtFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            if (this.mStatus == null) {
                throw new Error("sendResponse(): Status can't be null.");
            }
            PrintWriter pw = new PrintWriter(new java.io.OutputStreamWriter(outputStream, "UTF-8"), false);
            pw.append("HTTP/1.1 ").append(this.mStatus.getDescription()).append(" \r\n");
            if (this.mMimeType != null && !this.mHeader.containsKey("Content-Type")) {
                printHeader(pw, "Content-Type", this.mMimeType);
            }
            if (!this.mHeader.containsKey("Date")) {
                printHeader(pw, "Date", gmtFormat.format(new Date()));
            }
            for (Map.Entry<String, String> entry : this.mHeader.entrySet()) {
                if (!"Content-Length".equalsIgnoreCase(entry.getKey()) && !"Connection".equalsIgnoreCase(entry.getKey())) {
                    printHeader(pw, entry.getKey(), entry.getValue());
                }
            }
            printHeader(pw, "Connection", this.mKeepAlive ? "keep-alive" : "close");
            boolean chunked = this.mChunkedTransfer || (this.mContentLength < 0 && this.mData != null);
            boolean gzip = this.mEncodeAsGzip && this.mRequestMethod != HttpMethod.HEAD;
            if (gzip) {
                printHeader(pw, "Content-Encoding", "gzip");
                chunked = true;
            }
            if (chunked) {
                printHeader(pw, "Transfer-Encoding", "chunked");
            } else {
                printHeader(pw, "Content-Length", String.valueOf(this.mData == null ? 0 : this.mContentLength));
            }
            pw.append("\r\n");
            pw.flush();
            if (this.mRequestMethod != HttpMethod.HEAD && this.mData != null) {
                if (chunked) {
                    ChunkedOutputStream chunkedOut = new ChunkedOutputStream(outputStream);
                    if (gzip) {
                        GZIPOutputStream gzipOut = new GZIPOutputStream(chunkedOut);
                        copy(this.mData, gzipOut, -1);
                        gzipOut.finish();
                    } else {
                        copy(this.mData, chunkedOut, -1);
                    }
                    chunkedOut.finish();
                } else {
                    copy(this.mData, outputStream, this.mContentLength);
                }
            }
            outputStream.flush();
        } catch (IOException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "Could not send response to the client", e);
            }
        } finally {
            ProxyUtils.safeClose(this.mData);
        }
    }

    private static void printHeader(PrintWriter pw, String key, String value) {
        pw.append(key).append(": ").append(value).append("\r\n");
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[ProxyConfig.IO_BUFFER_SIZE];
        long left = length;
        while (length < 0 || left > 0) {
            int count = in.read(buffer, 0, length < 0 ? buffer.length : (int) Math.min(buffer.length, left));
            if (count < 0) {
                break;
            }
            out.write(buffer, 0, count);
            left -= count;
        }
    }

    @Override
    public void close() throws IOException {
        ProxyUtils.safeClose(this.mData);
        if (this.mHistoryRequest != null) {
            HttpNetTool.cancel(this.mHistoryRequest);
        }
    }

    private static class ChunkedOutputStream extends java.io.FilterOutputStream {
        ChunkedOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return;
            }
            out.write(String.format("%x\r\n", len).getBytes());
            out.write(b, off, len);
            out.write("\r\n".getBytes());
        }

        void finish() throws IOException {
            out.write("0\r\n\r\n".getBytes());
        }
    }
}
