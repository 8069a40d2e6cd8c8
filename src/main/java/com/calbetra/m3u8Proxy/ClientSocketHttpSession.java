/*
 * Answers one HTTP request from a local player on an accepted socket. execute reads the request
 * head into a byte buffer until the blank line that ends the headers, decodes the method, URI,
 * query and headers, and falls back to a line-by-line regex parse if that fails; a PUT or POST
 * body is then spooled through a temp file by parseBody. serve routes the URI. Playlist URIs get
 * an HLS master or media playlist rebuilt from M3u8Data, with every segment URI rewritten to point
 * back at this proxy on 127.0.0.1. Segment URIs get a ClientSocketHttpResponse bound to the
 * original segment URL, and anything else gets a 404. The instance fields carry one request's
 * state between execute, parseBody and serve, so a session must handle one request at a time.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ClientSocketHttpResponse.ResponseException;
import com.calbetra.m3u8Proxy.ClientSocketHttpResponse.Status;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.upstream.Format;
import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.player.ut.vpm.PlayStageTools;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * Per-request fields are public and are overwritten by each execute call: mHeaders is cleared,
 * mParams is replaced and mInputStream may be wrapped. Anything holding references from an earlier
 * request sees them change.
 */
public class ClientSocketHttpSession {
    /**
     * Size of the head buffer in execute and of the BufferedInputStream wrapper; the request line
     * and all headers are expected to fit within this many bytes.
     */
    public static final int BUFSIZE = 8192;
    /**
     * Built from mHeaders in execute after parsing; its queued cookies are unloaded onto the
     * response before it is written.
     */
    public ClientSocketCookieHandler mCookies;
    public HttpMethod mMethod;
    /**
     * Recreated for every request in execute just before decodeHeader. It is filled from the query
     * string and, for POST, from the form body. It stays null until execute reaches header
     * parsing, so getParms can return null.
     */
    public Map<String, String> mParams;
    public String mProtocolVersion;
    /**
     * Loopback and any-local addresses are normalized to 127.0.0.1. execute copies the value into
     * the "remote-addr" and "http-client-ip" headers. With the two-argument constructor it stays
     * null and those headers are not added.
     */
    public String mRemoteIp;
    /**
     * Created per session under LocalServerHelp.rootDir; every temp file made for bodies and
     * multipart uploads is removed by clear() in execute's finally block.
     */
    public final TempFileManagerFactory.TempFileManager mTempFileManager;
    public String mUri;
    /**
     * May be replaced in execute by a SequenceInputStream that first replays body bytes already
     * read into the head buffer, so parseBody must read through this field, not the original
     * stream.
     */
    public InputStream mInputStream;
    public OutputStream mOutputStream;
    /**
     * Static cache shared by all sessions; set on the first getRootFileDir call and never
     * refreshed.
     */
    public static File mRootFileDir = null;
    public Map<String, String> mHeaders;
    public static final String MIME_PLAINTEXT = "text/plain";
    /**
     * Key under which decodeParms stores the raw, undecoded query string next to the decoded
     * name/value pairs.
     */
    public static final String QUERY_STRING_PARAMETER = "YoukuHTTPD.QUERY_STRING";
    /**
     * Used only by executeParseBackup. The greedy group takes everything between "GET /" and the
     * last " HTTP" on the request line, so "GET /a?&psn=3&tpk=7 HTTP/1.1" yields "a?&psn=3&tpk=7",
     * without the leading slash that decodeHeader keeps.
     */
    public static final Pattern URL_PATTERN =
            Pattern.compile("GET /(.*) HTTP");
    public static final String TAG = "ClientSocketHttpSession";
    /**
     * Number of bytes currently in execute's head buffer; parseBody reuses it to hold the count
     * from each body read, so a -1 from end of stream ends its loop.
     */
    public int mReadLen = 0;
    /**
     * Offset just past the CRLF CRLF that ends the headers, or 0 while it has not been found;
     * bytes from here to mReadLen are the start of the body.
     */
    public int mSplitbyte = 0;

    /**
     * Uses the streams as given, with no buffering, and leaves mRemoteIp null, so no
     * client-address headers are added.
     */
    public ClientSocketHttpSession(InputStream inputStream, OutputStream outputStream) {
        mMethod = HttpMethod.GET;
        mTempFileManager = TempFileManagerFactory.create(LocalServerHelp.rootDir);
        this.mInputStream = inputStream;
        this.mOutputStream = outputStream;
        mHeaders = new ConcurrentHashMap<String, String>();
    }

    /**
     * Buffers the input with BUFSIZE so the many small reads during parsing don't each hit the
     * socket.
     */
    public ClientSocketHttpSession(InputStream inputStream, OutputStream outputStream, InetAddress inetAddress) {
        mMethod = HttpMethod.GET;
        mTempFileManager = TempFileManagerFactory.create(LocalServerHelp.rootDir);
        this.mInputStream = new BufferedInputStream(inputStream, BUFSIZE);
        this.mOutputStream = outputStream;
        mRemoteIp = inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() ? "127.0.0.1" : inetAddress.getHostAddress().toString();
        mHeaders = new ConcurrentHashMap<String, String>();
    }

    /**
     * Requests pass unconditionally when PlayerProxyService.isHuaweiChannel is false. Otherwise
     * the local URI stored for tpk must contain "&magic=", and everything after it must appear
     * somewhere in the incoming URI. Example: a stored "...&tpk=5&magic=abc" accepts a request
     * ending "&magic=abc"; a stored URI without the marker rejects every request.
     */
    public static boolean checkMagic(String localUri, int tpk) {
        if (!PlayerProxyService.isHuaweiChannel)
            return true;
        String vvMagic = M3u8Data.getLocalUri(tpk);
        int index = vvMagic.indexOf("&magic=");
        if (index != -1) {
            // 7 is the length of "&magic=", so only the value after the marker is kept.
            vvMagic = vvMagic.substring(index + 7);
            if (localUri.indexOf(vvMagic) != -1)
                return true;
        }
        return false;
    }

    /**
     * Parses the request line into pre ("method" is the first token and "uri" the second, query
     * included), decodes any query into parms and reads "Name: value" lines into headers until a
     * blank line. Each failure is reported through sendOnRunningStatus before a ResponseException
     * is thrown, so execute's catch sees an already-reported error.
     */
    public static void decodeHeader(BufferedReader bufferedReader, Map<String, String> pre, Map<String, String> parms, Map<String, String> headers) throws ResponseException {
        Map<String, String> temp = new HashMap<String, String>();
        try {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "decodeHeader");
            }
            String requestLine = bufferedReader.readLine();
            // An empty stream is not an exception: the status is reported and pre stays empty, so
            // execute later looks up a null method and stores a null URI.
            if (requestLine == null) {
                temp.put("99008", "PROXY_EXTRA_RUNNING_INNER_HEADER_NULL");
                LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99008", temp);
                return;
            }
            StringTokenizer stringTokenizer = new StringTokenizer(requestLine);
            if (!stringTokenizer.hasMoreTokens()) {
                temp.put("99001", "BAD REQUEST: Syntax error. Usage: GET /example/file.html");
                LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99001", temp);
                throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error. Usage: GET /example/file.html");
            }
            pre.put("method", stringTokenizer.nextToken());
            if (!stringTokenizer.hasMoreTokens()) {
                temp.put("99003", "BAD REQUEST: Missing URI. Usage: GET /example/file.html");
                LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99003", temp);
                throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Missing URI. Usage: GET /example/file.html");
            }
            String uri = stringTokenizer.nextToken();
            // 63 is the code of '?'; only the part after it is decoded as parameters, while the
            // stored URI keeps the whole string.
            int queryIndex = uri.indexOf(63);
            if (queryIndex >= 0) {
                decodeParms(uri.substring(queryIndex + 1), parms);
            }
            // Headers are read only when the request line has a third token such as "HTTP/1.1"; a
            // two-token line leaves headers empty.
            if (stringTokenizer.hasMoreTokens()) {
                String line = bufferedReader.readLine();
                while (line != null && line.trim().length() > 0) {
                    int colon = line.indexOf(58);
                    if (colon >= 0) {
                        // A repeated header name overwrites the earlier value. Names keep the
                        // client's spelling, so later lookups such as "Content-Length" match only
                        // that exact case.
                        headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                    line = bufferedReader.readLine();
                }
            }
            // Stored after the headers are read, so an IOException while reading headers leaves
            // pre without a URI.
            pre.put("uri", uri);
        } catch (IOException e) {
            temp.put("99004", "SERVER INTERNAL ERROR: IOException: " + e.getMessage());
            LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99004", temp);
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "decodeHeader IOException", e);
            }
            throw new ResponseException(Status.INTERNAL_ERROR, "SERVER INTERNAL ERROR: IOException: " + e.getMessage(), e);
        }
    }

    /**
     * Walks the same body two ways. Text lines come from the reader to get part headers and plain
     * field values, and byte offsets of each boundary come from fbuf to cut file contents exactly.
     * i counts boundaries passed, starting at 1, so the current file part lies between
     * boundaryPositions[i - 2] and boundaryPositions[i - 1]. Field values and upload file names
     * end up in parms, and temp file paths in files keyed by part name.
     */
    private void decodeMultipartData(String multipartBoundary, ByteBuffer fbuf, BufferedReader in, Map<String, String> parms, Map<String, String> files) throws ResponseException {
        try {
            int[] boundaryPositions = getBoundaryPositions(fbuf, multipartBoundary.getBytes());
            int i = 1;
            String readLine = in.readLine();
            while (readLine != null) {
                // Every part must begin with a line containing the boundary; anything else, such
                // as a preamble before the first boundary, rejects the whole body.
                if (!readLine.contains(multipartBoundary)) {
                    throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Content type is multipart/form-data but next chunk does not start with boundary. Usage: GET /example/file.html");
                }
                i++;
                Map<String, String> partHeaders = new ConcurrentHashMap<String, String>();
                readLine = in.readLine();
                while (readLine != null) {
                    // A blank line ends the part headers; the names are lower-cased, so later
                    // lookups use "content-disposition" and "content-type".
                    if (readLine.trim().length() <= 0) {
                        break;
                    }
                    int colon = readLine.indexOf(58);
                    if (colon != -1) {
                        partHeaders.put(readLine.substring(0, colon).trim().toLowerCase(), readLine.substring(colon + 1).trim());
                    }
                    readLine = in.readLine();
                }
                // A null line here means the body ended inside a part's headers, and that part is
                // dropped without touching parms.
                if (readLine != null) {
                    String contentDisposition = partHeaders.get("content-disposition");
                    if (contentDisposition == null) {
                        throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Content type is multipart/form-data but no content-disposition info found. Usage: GET /example/file.html");
                    }
                    // Splits on both ';' and ' ' so that `form-data; name="f"; filename="a.txt"`
                    // yields the pairs name and filename with their quotes still on.
                    StringTokenizer stringTokenizer = new StringTokenizer(contentDisposition, "; ");
                    Map<String, String> dispositionParams = new ConcurrentHashMap<String, String>();
                    while (stringTokenizer.hasMoreTokens()) {
                        String token = stringTokenizer.nextToken();
                        int equalsIndex = token.indexOf(61);
                        if (equalsIndex != -1) {
                            dispositionParams.put(token.substring(0, equalsIndex).trim().toLowerCase(), token.substring(equalsIndex + 1).trim());
                        }
                    }
                    String quotedName = dispositionParams.get("name");
                    // Drops the first and last characters, so the quoted token "\"file\"" becomes
                    // file.
                    String partName = quotedName.substring(1, quotedName.length() - 1);
                    String partValue = "";
                    if (partHeaders.get("content-type") == null) {
                        // A part without a content-type is a plain field. Its lines are joined
                        // with no separator until a line holding the boundary, whose text before
                        // the two leading dashes is kept; so "--XYZ" contributes nothing because
                        // boundaryIndex is 2.
                        while (readLine != null && !readLine.contains(multipartBoundary)) {
                            readLine = in.readLine();
                            if (readLine != null) {
                                int boundaryIndex = readLine.indexOf(multipartBoundary);
                                if (boundaryIndex == -1) {
                                    partValue = partValue + readLine;
                                } else {
                                    partValue = partValue + readLine.substring(0, boundaryIndex - 2);
                                }
                            }
                        }
                    } else if (i > boundaryPositions.length) {
                        throw new ResponseException(Status.INTERNAL_ERROR, "Error processing request");
                    } else {
                        // The data starts after the CRLF CRLF following this part's boundary and
                        // stops 4 bytes before the next boundary, leaving out the CRLF and "--" in
                        // front of it. Example: data at 100 and next boundary at 150 gives a
                        // length of 46.
                        int stripMultipartHeaders = stripMultipartHeaders(fbuf, boundaryPositions[i - 2]);
                        files.put(partName, saveTmpFile(fbuf, stripMultipartHeaders, (boundaryPositions[i - 1] - stripMultipartHeaders) - 4));
                        String quotedFileName = dispositionParams.get("filename");
                        partValue = quotedFileName.substring(1, quotedFileName.length() - 1);
                        // The file bytes were taken from fbuf, so the reader only has to be
                        // skipped forward to the next boundary line.
                        do {
                            readLine = in.readLine();
                        } while (readLine != null && !readLine.contains(multipartBoundary));
                    }
                    // For file parts the stored value is the upload's file name without quotes;
                    // the content is reachable only through the path in files.
                    parms.put(partName, partValue);
                }
            }
        } catch (IOException ioe) {
            throw new ResponseException(Status.INTERNAL_ERROR, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage(), ioe);
        }
    }

    /**
     * The raw query is always stored first under QUERY_STRING_PARAMETER ("" for null). The rest is
     * split on '&' and each pair at its first '='. Names are trimmed and values are not. Example:
     * "a=1&b&c=x%20y" gives a="1", b="" and c="x y". Empty pieces like "&&" are skipped by
     * StringTokenizer, and a decoding exception stops the loop but keeps the pairs already stored.
     */
    public static void decodeParms(String query, Map<String, String> paramMap) {
        if (query == null) {
            paramMap.put(QUERY_STRING_PARAMETER, "");
            return;
        }
        try {
            paramMap.put(QUERY_STRING_PARAMETER, query);
            StringTokenizer stringTokenizer = new StringTokenizer(query, "&");
            while (stringTokenizer.hasMoreTokens()) {
                String token = stringTokenizer.nextToken();
                int equalsIndex = token.indexOf(61);
                if (equalsIndex >= 0) {
                    paramMap.put(decodePercent(token.substring(0, equalsIndex)).trim(), decodePercent(token.substring(equalsIndex + 1)));
                } else {
                    paramMap.put(decodePercent(token).trim(), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws
     * IllegalArgumentException, which is not caught here; null comes back only if the charset is
     * unsupported.
     */
    public static String decodePercent(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Fallback parse used when reading or decoding the head fails. It reads lines from whatever
     * mInputStream currently is, stores each "Name: value" line in mHeaders, and returns the URI
     * found by URL_PATTERN. It returns "" when no GET request line is seen, which serve routes to
     * a 404. mMethod is left untouched.
     */
    private String executeParseBackup() throws Exception {
        try {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "executeParseBackup enter : ");
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(mInputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                // isEmpty covers both end of stream (null) and the blank line ending the headers,
                // so either one stops the read.
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                stringBuilder.append(line);
                stringBuilder.append('\n');
                int indexOf = line.indexOf(':');
                if (indexOf >= 0) {
                    mHeaders.put(line.substring(0, indexOf).trim(), line.substring(indexOf + 1).trim());
                }
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "executeParseBackup stringRequest : " + stringBuilder.toString() + "\nheader :::" + mHeaders);
            }
            // The joined text is searched rather than only the first line, so a request line is
            // found even if other lines came before it.
            Matcher matcher = URL_PATTERN.matcher(stringBuilder.toString());
            return matcher.find() ? matcher.group(1) : "";
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "executeParseBackup exception", e);
            }
            throw e;
        }
    }

    /**
     * Returns the offset just past the first CR LF CR LF in the first len bytes, or 0 when there
     * is none. 0 cannot be a real result because the smallest is 4. Example: "GET / HTTP/1.1" is
     * 14 bytes, so with CRLF CRLF at 14..17 the result is 18.
     */
    public static int findHeaderEnd(byte[] buf, int len) {
        int index = 0;
        while (index + 3 < len) {
            if (buf[index] == (byte) 13 && buf[index + 1] == (byte) 10 && buf[index + 2] == (byte) 13 && buf[index + 3] == (byte) 10) {
                return index + 4;
            }
            index++;
        }
        return 0;
    }

    /**
     * Naive byte search that returns the start offset of every non-overlapping match, in ascending
     * order.
     */
    public static int[] getBoundaryPositions(ByteBuffer byteBuffer, byte[] boundary) {
        List<Integer> matchPositions = new ArrayList<Integer>();
        int matched = 0;
        int start = -1;
        for (int pos = 0; pos < byteBuffer.limit(); pos++) {
            if (byteBuffer.get(pos) == boundary[matched]) {
                if (matched == 0) {
                    start = pos;
                }
                matched++;
                if (matched == boundary.length) {
                    matchPositions.add(Integer.valueOf(start));
                    start = -1;
                    matched = 0;
                }
            } else {
                // After a partial match fails, pos goes back to the match start and the loop's
                // increment resumes at start + 1, so a match beginning inside the failed prefix is
                // still found.
                pos -= matched;
                start = -1;
                matched = 0;
            }
        }
        int[] positions = new int[matchPositions.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = matchPositions.get(i).intValue();
        }
        return positions;
    }

    /**
     * Reads the value between "&psn=" and the next '&'. A missing or non-numeric value leaves -1,
     * which serveTs rejects. Example: "/a?&psn=12&tpk=3" gives 12, and the init segment URL built
     * by playListToBytes gives Integer.MAX_VALUE.
     */
    public static int getRequestTsNo(String localUrl) {
        int segNo = -1;
        String tmp = "";
        try {
            tmp = ProxyUtils.findParam(localUrl, "&psn=", "&");
            segNo = Integer.parseInt(tmp);
        } catch (Throwable t) {
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "getRequestTsNo segNo string=" + tmp + "; value=" + segNo);
        }
        return segNo;
    }

    /**
     * The first call fixes the static directory for every later session; a later change to
     * LocalServerHelp.rootDir is not picked up.
     */
    private File getRootFileDir() {
        if (mRootFileDir == null) {
            mRootFileDir = new File(LocalServerHelp.rootDir);
        }
        return mRootFileDir;
    }

    /**
     * Returns null on any failure; parseBody turns that null into a NullPointerException so the
     * request fails instead of running without a body file.
     */
    private RandomAccessFile getTmpBucket() {
        try {
            return new RandomAccessFile(mTempFileManager.createTempFile().getName(), "rw");
        } catch (Exception ex) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getTmpBucket Error", ex);
            }
            return null;
        }
    }

    /**
     * serve checks this before isServeTs, so a URI carrying both "&m3u8_proxy_key=" and "&tpk=" is
     * served as a playlist.
     */
    public static boolean isServeM3U8(String localUrl) {
        if (TextUtils.isEmpty(localUrl)) {
            return false;
        }
        if (localUrl.indexOf("&m3u8_proxy_key=") != -1) {
            return true;
        }
        return localUrl.contains("m3u8?") ? true : false;
    }

    /**
     * Any URI carrying "&tpk=" counts as a segment request; every segment and init URL written by
     * playListToBytes carries that marker.
     */
    public static boolean isServeTs(String localUrl) {
        if (TextUtils.isEmpty(localUrl)) {
            return false;
        }
        return localUrl.indexOf("&tpk=") != -1 ? true : false;
    }

    /**
     * Rebuilds a master playlist from the stored original tag lines, in this order: #EXTM3U, muxed
     * audio, audio renditions, subtitles, muxed captions, then only the last variant with its
     * local URL. Rendition URIs are rewritten to their local URL when one is set, otherwise to the
     * original URL resolved against the playlist's real URL. All lines end in CRLF.
     */
    public static byte[] masterPlaylistToBytes(int key, HlsMasterPlaylist masterPlaylist) {
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTM3U");
        sb.append("\r\n");
        Format muxedAudioFormat = masterPlaylist.muxedAudioFormat;
        if (muxedAudioFormat != null) {
            sb.append(muxedAudioFormat.orginalContent);
            sb.append("\r\n");
        }
        if (masterPlaylist.audios != null && masterPlaylist.audios.size() > 0) {
            for (HlsMasterPlaylist.HlsUrl audio : masterPlaylist.audios) {
                if (!(audio == null || audio.format == null)) {
                    String url;
                    if (!TextUtils.isEmpty(audio.localUrl)) {
                        url = audio.localUrl;
                    } else {
                        url = ProxyUtils.checkRelativeUrl(masterPlaylist.getRealUrl(), audio.url);
                    }
                    // The original tag text is copied unchanged when resolution gives null or the
                    // same string, for example when the rendition URL was already absolute;
                    // otherwise every occurrence of the old URL in the tag is replaced.
                    if (url != null && !url.equals(audio.url)) {
                        sb.append(audio.format.orginalContent.replace(audio.url, url));
                        sb.append("\r\n");
                    } else {
                        sb.append(audio.format.orginalContent);
                        sb.append("\r\n");
                    }
                }
            }
        }
        if (masterPlaylist.subtitles != null && masterPlaylist.subtitles.size() > 0) {
            // Subtitle renditions follow the same rewrite rule as audio.
            for (HlsMasterPlaylist.HlsUrl audio : masterPlaylist.subtitles) {
                if (!(audio == null || audio.format == null)) {
                    String url;
                    if (!TextUtils.isEmpty(audio.localUrl)) {
                        url = audio.localUrl;
                    } else {
                        url = ProxyUtils.checkRelativeUrl(masterPlaylist.getRealUrl(), audio.url);
                    }
                    if (url != null && !url.equals(audio.url)) {
                        sb.append(audio.format.orginalContent.replace(audio.url, url));
                        sb.append("\r\n");
                    } else {
                        sb.append(audio.format.orginalContent);
                        sb.append("\r\n");
                    }
                }
            }
        }
        if (masterPlaylist.muxedCaptionFormats != null && masterPlaylist.muxedCaptionFormats.size() > 0) {
            for (Format muxedCaptionFormat : masterPlaylist.muxedCaptionFormats) {
                if (muxedCaptionFormat != null) {
                    sb.append(muxedCaptionFormat.orginalContent);
                    sb.append("\r\n");
                }
            }
        }
        if (masterPlaylist.variants != null && masterPlaylist.variants.size() > 0) {
            // Only the last entry in variants is written, so the player sees a single variant. If
            // its localUrl is null the stream tag is written without a URI line.
            HlsMasterPlaylist.HlsUrl variant = masterPlaylist.variants.get(masterPlaylist.variants.size() - 1);
            if (variant.format != null) {
                sb.append(variant.format.orginalContent);
                sb.append("\r\n");
            }
            if (variant.localUrl != null) {
                sb.append(variant.localUrl);
                sb.append("\r\n");
            }
        }
        if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "master m3u8 content:" + sb.toString());
        }
        // Encoded with the platform default charset, and the caller uses this array's length for
        // Content-Length.
        return sb.toString().getBytes();
    }

    /**
     * Copies the request body into a temp file with 512-byte reads, memory-maps it read-only for
     * byte-level access, and rewinds it for text reading. A multipart POST goes to
     * decodeMultipartData; any other POST is decoded as a query string into mParams; a PUT body is
     * saved whole under "content" in files. Both the file and the reader are closed in finally.
     */
    private void parseBody(Map<String, String> files) throws IOException, ResponseException {
        RandomAccessFile randomAccessFile = null;
        BufferedReader bufferedReader = null;
        try {
            randomAccessFile = getTmpBucket();
            if (randomAccessFile == null) {
                throw new NullPointerException();
            }
            int count;
            long remaining;
            // The length comes from a header spelled exactly "Content-Length" when present,
            // otherwise from the body bytes already buffered in execute (mReadLen - mSplitbyte),
            // otherwise 0. An unparsable header value becomes 0, so no body is read.
            if (this.mHeaders.containsKey("Content-Length")) {
                count = ProxyUtils.strToInt(this.mHeaders.get("Content-Length"), 0);
                remaining = (long) count;
            } else if (this.mSplitbyte < this.mReadLen) {
                count = this.mReadLen - this.mSplitbyte;
                remaining = (long) count;
            } else {
                remaining = 0;
            }
            byte[] buf = new byte[512];
            // Stops at end of stream (read returns -1, which becomes mReadLen) or once the
            // expected count has been consumed; only positive counts are written.
            while (this.mReadLen >= 0 && remaining > 0) {
                count = this.mInputStream.read(buf, 0, 512);
                this.mReadLen = count;
                remaining -= (long) count;
                if (count > 0) {
                    randomAccessFile.write(buf, 0, count);
                }
            }
            // Mapped after writing so the mapping covers exactly the bytes on disk; the seek then
            // puts the shared file descriptor back at 0 for the reader.
            ByteBuffer fbuf = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, randomAccessFile.length());
            randomAccessFile.seek(0);
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(randomAccessFile.getFD())));
            if (HttpMethod.POST.equals(this.mMethod)) {
                StringTokenizer stringTokenizer = null;
                String contentTypeValue = "";
                String contentType = this.mHeaders.get("Content-Type");
                if (contentType != null) {
                    // The first token is the media type; the same tokenizer is kept so the
                    // multipart branch can check that more parameters follow.
                    stringTokenizer = new StringTokenizer(contentType, ",; ");
                    if (stringTokenizer.hasMoreTokens()) {
                        contentTypeValue = stringTokenizer.nextToken();
                    }
                }
                if ("multipart/form-data".equalsIgnoreCase(contentTypeValue)) {
                    // stringTokenizer is non-null here because the media type can only match when
                    // a Content-Type header was present.
                    if (!stringTokenizer.hasMoreTokens()) {
                        throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Content type is multipart/form-data but boundary missing. Usage: GET /example/file.html");
                    }
                    // Everything after "boundary=" to the end of the header is taken, so
                    // "multipart/form-data; boundary=XyZ" gives XyZ and a quoted "\"XyZ\"" has its
                    // first and last characters dropped.
                    String boundary = contentType.substring(contentType.indexOf("boundary=") + 9, contentType.length());
                    if (boundary.startsWith("\"") && boundary.startsWith("\"")) {
                        boundary = boundary.substring(1, boundary.length() - 1);
                    }
                    decodeMultipartData(boundary, fbuf, bufferedReader, this.mParams, files);
                } else {
                    char[] chars = new char[512];
                    int read = bufferedReader.read(chars);
                    String body = "";
                    // Chunks are appended until end of stream or until the text gathered so far
                    // ends in CRLF, then trimmed and decoded like a URL query.
                    while (read >= 0 && !body.endsWith("\r\n")) {
                        body = body + String.valueOf(chars, 0, read);
                        read = bufferedReader.read(chars);
                    }
                    decodeParms(body.trim(), this.mParams);
                }
            } else if (HttpMethod.PUT.equals(this.mMethod)) {
                // A zero-length body makes saveTmpFile return "" rather than a path.
                files.put("content", saveTmpFile(fbuf, 0, fbuf.limit()));
            }
        } finally {
            ProxyUtils.safeClose(randomAccessFile);
            ProxyUtils.safeClose(bufferedReader);
        }
    }

    public static byte[] playListToBytes(int key, HlsMediaPlaylist playlistdata, String magic) {
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTM3U");
        sb.append("\r\n");
        int mediaSequence = 0;
        // The media sequence is written and used as the psn offset only for a positive sequence on
        // a playlist without an end tag; other playlists number their segments from 0.
        if (playlistdata.mediaSequence > 0 && !playlistdata.hasEndTag) {
            sb.append("#EXT-X-MEDIA-SEQUENCE");
            sb.append(":");
            sb.append(playlistdata.mediaSequence);
            sb.append("\r\n");
            mediaSequence = playlistdata.mediaSequence;
        }
        if (playlistdata.targetDurationUs > 0) {
            sb.append("#EXT-X-TARGETDURATION");
            sb.append(":");
            sb.append(playlistdata.targetDurationUs);
            sb.append("\r\n");
        }
        if (playlistdata.version > 0) {
            sb.append("#EXT-X-VERSION");
            sb.append(":");
            sb.append(playlistdata.version);
            sb.append("\r\n");
        }
        // playlistType 1 is written as VOD and 2 as EVENT; any other value gets no type tag.
        if (playlistdata.playlistType == 1) {
            sb.append("#EXT-X-PLAYLIST-TYPE");
            sb.append(":");
            sb.append("VOD");
            sb.append("\r\n");
        } else if (playlistdata.playlistType == 2) {
            sb.append("#EXT-X-PLAYLIST-TYPE");
            sb.append(":");
            sb.append("EVENT");
            sb.append("\r\n");
        }
        // The init segment gets psn=Integer.MAX_VALUE so that serveTs, finding no regular segment
        // at that number, resolves it through getInitialSegment. BYTERANGE is added when its
        // length is at least 0, with "@offset" only for a positive offset.
        if (playlistdata.initializationSegment != null) {
            sb.append("#EXT-X-MAP");
            sb.append(":");
            sb.append("URI=\"");
            sb.append("http://");
            sb.append("127.0.0.1");
            sb.append(":");
            sb.append(ProxyConfig.PROXY_LOCAL_PORT);
            sb.append("/a?");
            sb.append("&psn=");
            sb.append(Integer.MAX_VALUE);
            sb.append("&tpk=");
            sb.append(key);
            sb.append("&magic=");
            sb.append(magic);
            if (!playlistdata.hasEndTag) {
                sb.append("&tpl=1");
            }
            sb.append("\"");
            if (playlistdata.initializationSegment.byterangeLength >= 0) {
                sb.append(",");
                sb.append("BYTERANGE=\"");
                sb.append(playlistdata.initializationSegment.byterangeLength);
                if (playlistdata.initializationSegment.byterangeOffset > 0) {
                    sb.append("@");
                    sb.append(playlistdata.initializationSegment.byterangeOffset);
                }
                sb.append("\"");
            }
            sb.append("\r\n");
        }
        // Per-key switches read once from M3u8Data; they decide where discontinuity tags go and
        // whether the original key lines are written.
        boolean isNeedDecrypt = M3u8Data.isNeedDecrypt(key);
        boolean isNotDrm = M3u8Data.isNotDrm(key);
        boolean disableDrmDecrypt = M3u8Data.getDisableDrmDecrypt(key);
        int tmpFakePlayTsIndex = M3u8Data.getFakePlayTsIndex(key);
        String encryptionOrigin = null;
        if (playlistdata.segments != null) {
            int size = playlistdata.segments.size();
            int i = 0;
            while (i < size) {
                HlsMediaPlaylist.Segment segment = playlistdata.segments.get(i);
                if (segment != null) {
                    // A discontinuity tag goes before any segment marked with a relative
                    // discontinuity. When the key is fake with a fake index f of at least 0, one
                    // also goes before segments 0, 1, f and f + 1; for example f = 5 marks 0, 1, 5
                    // and 6.
                    if (segment.hasRelativeDiscontinuitySequence || (tmpFakePlayTsIndex >= 0 && M3u8Data.getIsFake(key) && (i == 0 || i == 1 || i == tmpFakePlayTsIndex || i == tmpFakePlayTsIndex + 1))) {
                        sb.append("#EXT-X-DISCONTINUITY");
                        sb.append("\r\n");
                    }
                    // When the condition holds, a segment's original key line is written only when
                    // it differs from the previous segment's, so one tag covers a run of segments.
                    // A null key line resets the tracker, so the next non-null key is written
                    // again.
                    if (disableDrmDecrypt || (isNotDrm && isNeedDecrypt)) {
                        if (!(segment.encryptionOrigin == null || segment.encryptionOrigin.equals(encryptionOrigin))) {
                            sb.append(segment.encryptionOrigin);
                            sb.append("\r\n");
                        }
                        encryptionOrigin = segment.encryptionOrigin;
                    }
                    sb.append("#EXTINF");
                    sb.append(":");
                    sb.append(segment.durationUs);
                    sb.append(",");
                    sb.append("\r\n");
                    sb.append("http://");
                    sb.append("127.0.0.1");
                    sb.append(":");
                    sb.append(ProxyConfig.PROXY_LOCAL_PORT);
                    sb.append("/a?");
                    sb.append("&psn=");
                    // The index counts null segments too, so psn stays aligned with the position
                    // in playlistdata.segments, which is what getOriginalTsUri is given back.
                    sb.append(i + mediaSequence);
                    sb.append("&tpk=");
                    sb.append(key);
                    sb.append("&magic=");
                    sb.append(magic);
                    if (!playlistdata.hasEndTag) {
                        sb.append("&tpl=1");
                    }
                    sb.append("\r\n");
                } else if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "m3u8key=" + key + "; segment is null, segNo : " + i);
                }
                i++;
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "m3u8key=" + key + "; ts count=" + playlistdata.segments.size());
            }
        }
        // The end tag is written only for a playlist that had one, which is also the only case
        // without "&tpl=1" in the URLs.
        if (playlistdata.hasEndTag) {
            sb.append("#EXT-X-ENDLIST");
            sb.append("\r\n");
        }
        if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "m3u8 content : " + sb.toString());
        }
        return sb.toString().getBytes();
    }

    /**
     * Writes len bytes starting at offset of b into a new temp file and returns its path, or ""
     * when len is not positive or anything fails. duplicate() gives an independent position and
     * limit, so the caller's buffer is left as it was while the slice bounds exactly the window
     * written.
     */
    private String saveTmpFile(ByteBuffer b, int offset, int len) {
        if (len <= 0) {
            return "";
        }
        FileOutputStream fileOutputStream = null;
        try {
            TempFileManagerFactory.TempFile tempFile = this.mTempFileManager.createTempFile();
            ByteBuffer src = b.duplicate();
            fileOutputStream = new FileOutputStream(tempFile.getName());
            FileChannel channel = fileOutputStream.getChannel();
            src.position(offset).limit(offset + len);
            channel.write(src.slice());
            return tempFile.getName();
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTmpFile Error", e);
            }
            return "";
        } finally {
            ProxyUtils.safeClose(fileOutputStream);
        }
    }

    /**
     * A body is read only for PUT and POST, and a failure there is returned straight away as a
     * plain-text error response. The debug dump of headers, parameters and uploads swallows every
     * error so logging cannot fail a request. Routing order is playlist, then segment, then 404.
     */
    private ClientSocketHttpResponse serve() {
        Map<String, String> files = new ConcurrentHashMap<String, String>();
        if (HttpMethod.PUT.equals(this.mMethod) || HttpMethod.POST.equals(this.mMethod)) {
            try {
                parseBody(files);
            } catch (IOException ioe) {
                return ClientSocketHttpResponse.newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
            } catch (ResponseException re) {
                return ClientSocketHttpResponse.newFixedLengthResponse(re.getStatus(), "text/plain", re.getMessage());
            }
        }
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "serve: " + this.mUri);
        }
        if (ProxyInnerConfig.isDebug()) {
            try {
                Iterator<String> it;
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "serve method=" + this.mMethod + ", uri=" + this.mUri);
                }
                it = this.mHeaders.keySet().iterator();
                while (it.hasNext()) {
                    String value = it.next();
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "serve  HDR: '" + value + "' = '" + this.mHeaders.get(value) + "'");
                    }
                }
                it = this.mParams.keySet().iterator();
                while (it.hasNext()) {
                    String value = it.next();
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "serve  PRM: '" + value + "' = '" + this.mParams.get(value) + "'");
                    }
                }
                it = files.keySet().iterator();
                while (it.hasNext()) {
                    String value = it.next();
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "serve  UPLOADED: '" + value + "' = '" + files.get(value) + "'");
                    }
                }
            } catch (Throwable th) {
            }
        }
        if (isServeM3U8(this.mUri)) {
            return serveM3u8(this.mUri, this.mHeaders, getRootFileDir());
        }
        if (isServeTs(this.mUri)) {
            // Called before the segment response is built so that a pending system-player wait
            // happens first.
            ClientSocketHttpResponse.checkWaitSystemPlayer();
            return serveTs(this.mUri, this.mHeaders, getRootFileDir());
        }
        return serveFile(this.mUri, this.mHeaders, getRootFileDir());
    }

    /**
     * Never reads from disk: every call reports a not-found status and returns 404, whatever uri,
     * map and homeDir are.
     */
    public static ClientSocketHttpResponse serveFile(String uri, Map<String, String> map, File homeDir) {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "serveFile : " + uri);
        }
        Map<String, String> notFoundInfo = new HashMap<String, String>();
        notFoundInfo.put("99000", Status.NOT_FOUND.getDescription() + " , Not Found" + uri);
        notFoundInfo.put("pk_extra", "99000");
        LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99000", notFoundInfo);
        Status status = Status.NOT_FOUND;
        return ClientSocketHttpResponse.newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
    }

    /**
     * Checks in order: the home directory (only a notification), an empty URI, then the key, its
     * existence and the magic value, then the stored original URL; each failure returns 404. It
     * then waits for an in-progress download. It serves, in order of preference, a still-fresh
     * cached media playlist, a cached master playlist, or a fresh synchronous fetch. Every success
     * reports size and elapsed time through sendOnM3u8Info.
     */
    public static ClientSocketHttpResponse serveM3u8(String uri, Map<String, String> map, File file) {
        PlayStageTools.onM3u8Start();
        // A home directory that is not a directory is only reported; the request still goes on.
        if (file != null && !file.isDirectory()) {
            Map<String, String> notDirInfo = new HashMap<String, String>();
            notDirInfo.put("99102", "ProxyConst.PROXY_EXTRA_RUNNING_M3U8_ERROR_NOT_DIRECTORY " + Status.INTERNAL_ERROR.getDescription() + "text/plain" + "serveM3u8 INTERNAL ERRROR: serveFile(): given homeDir is not a directory.");
            LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, "99102", notDirInfo);
        }
        if (TextUtils.isEmpty(uri)) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getM3U8RequestUrl uri is null.");
            }
            Map<String, String> emptyInfo = new HashMap<String, String>();
            emptyInfo.put("99104", "ProxyConst.PROXY_EXTRA_RUNNING_M3U8_ERROR_URL_PARSE_EMPTY " + Status.INTERNAL_ERROR.getDescription() + " , play url is empty ," + "uri : " + uri);
            LocalServerHelp.sendOnM3u8Info(0, ErrorCode.PROXY_M3U8_OK, "99104", emptyInfo);
            Status status = Status.NOT_FOUND;
            return ClientSocketHttpResponse.newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
        }
        int key = LocalServerHelp.findM3u8KeyFromLocalUri(uri, true);
        if (key == 0 || !M3u8Data.exist(key) || !checkMagic(uri, key)) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "can not find m3u8 key=" + key);
            }
            Map<String, String> notFoundInfo = new HashMap<String, String>();
            notFoundInfo.put("99111", Status.NOT_FOUND.getDescription() + " , Not Found" + uri);
            notFoundInfo.put("pk_extra", "99111");
            LocalServerHelp.sendOnRunningStatus(key, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99111", notFoundInfo);
            Status status = Status.NOT_FOUND;
            return ClientSocketHttpResponse.newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
        }
        M3u8Data.timeLogAddSplit(key, "requireM3u8Content");
        if (ProxyInnerConfig.isDebugTs()) {
            // In debug-segment mode a background task prunes the debug dump directory, keeping the
            // one named after this key.
            ThreadPool.execute(new DeleteDebugTsRunnable(key));
        }
        String m3u8RequestUrl = M3u8Data.getOriginalUri(key);
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "serveM3u8 uri=" + (PLg.ENABLE_URL_LOG ? uri : "nall") + "\nm3u8RequestUrl=" + (PLg.ENABLE_URL_LOG ? m3u8RequestUrl : "nall"));
        }
        if (TextUtils.isEmpty(m3u8RequestUrl)) {
            Map<String, String> urlEmptyInfo = new HashMap<String, String>();
            urlEmptyInfo.put("99103", "ProxyConst.PROXY_EXTRA_RUNNING_M3U8_ERROR_URL_EMPTY " + Status.INTERNAL_ERROR.getDescription() + " , request realUrl decodeUrl is empty " + uri);
            urlEmptyInfo.put("pk_extra", "99103");
            LocalServerHelp.sendOnRunningStatus(key, ErrorCode.PROXY_RUNNING_M3U8_ERROR, "99103", urlEmptyInfo);
            Status status = Status.NOT_FOUND;
            return ClientSocketHttpResponse.newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
        }
        String magic;
        if (PlayerProxyService.isHuaweiChannel) {
            // The magic value is everything after "&magic=" in the request and is copied into
            // every segment URL, so those later requests pass checkMagic.
            magic = uri.substring(uri.indexOf("&magic=") + 7);
        } else {
            magic = "";
        }
        Map<String, String> m3u8Info = new ConcurrentHashMap<String, String>();
        long startTime = M3u8Data.getStartTime(key);
        long currentTimeMillis = System.currentTimeMillis();
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "serveM3u8: time from getLocalUrl=" + String.valueOf(currentTimeMillis - startTime) + " m3u8 state=" + M3u8Data.getM3u8Status(key, false) + " pcdn m3u8 state=" + M3u8Data.getM3u8Status(key, true));
        }
        m3u8Info.put("setsource_space_time", String.valueOf(currentTimeMillis - startTime));
        // wait on the pcdn playlist when it is the one being downloaded
        boolean usePcdn = M3u8Data.getM3u8Status(key, true) == M3u8Data.M3U8STATUS.DOWNLOADING;
        // Polls in 50 ms waits while the chosen playlist is downloading and gives up after
        // RuntimeConfig.M3U8_SYNC_TIME milliseconds from the start of the request, continuing with
        // whatever is cached at that point.
        while (M3u8Data.getM3u8Status(key, usePcdn) == M3u8Data.M3U8STATUS.DOWNLOADING) {
            M3u8Data.waitM3u8Finished(key, usePcdn, 50);
            if (System.currentTimeMillis() - currentTimeMillis > RuntimeConfig.M3U8_SYNC_TIME) {
                break;
            }
        }
        long waitEndTime = System.currentTimeMillis();
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "serveM3u8: time of waiting m3u8 available=" + String.valueOf(waitEndTime - currentTimeMillis));
        }
        HlsMediaPlaylist playlist = M3u8Data.getHlsMediaPlaylist(key);
        long lastUpdate = M3u8Data.getLastUpdate(key);
        if (playlist != null) {
            boolean available;
            // A playlist with an end tag is always fresh. A live one stays fresh while lastUpdate
            // plus the summed durations of its first count segments, each multiplied by 1000, is
            // later than now. Example: a first segment of 6.0 gives a 6000 ms window after
            // lastUpdate.
            if (playlist.hasEndTag) {
                available = true;
            } else {
                int count;
                if (playlist.segments != null) {
                    count = playlist.segments.size();
                } else {
                    count = 0;
                }
                // Unless the new cache-memory logic is on, only the first segment's duration
                // counts toward the freshness window.
                if (count > 1 && !RuntimeConfig.USING_NEW_CACHE_MEMORY_LOGIC) {
                    count = 1;
                }
                long segLength = 0;
                for (int k = 0; k < count; k++) {
                    segLength = (long) (segLength + playlist.segments.get(k).durationUs * 1000.0f);
                }
                available = lastUpdate + segLength > System.currentTimeMillis();
            }
            if (available) {
                byte[] m3u8 = playListToBytes(key, playlist, magic);
                ClientSocketHttpResponse response = new ClientSocketHttpResponse(Status.OK, ClientSocketHttpResponse.MIME_TYPES.get("m3u8"), new ByteArrayInputStream(m3u8), null);
                setHeader(response, m3u8.length, M3u8Data.getHeaderFields(key));
                long endTime = System.currentTimeMillis();
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "serveM3u8: time of generate m3u8 response from playListData1=" + String.valueOf(endTime - waitEndTime));
                }
                m3u8Info.put("from", "0");
                m3u8Info.put("Content-Length", String.valueOf(m3u8 == null ? 0 : m3u8.length));
                m3u8Info.put("downloadCost", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
                LocalServerHelp.sendOnM3u8Info(key, ErrorCode.PROXY_M3U8_OK, "199306", m3u8Info);
                return response;
            }
        }
        // Reached when there is no media playlist or it is stale; a cached master playlist is
        // served as it is, with no freshness check.
        HlsMasterPlaylist masterPlaylist = M3u8Data.getMasterPlaylist(key);
        if (masterPlaylist != null) {
            byte[] m3u8 = masterPlaylistToBytes(key, masterPlaylist);
            ClientSocketHttpResponse response = new ClientSocketHttpResponse(Status.OK, ClientSocketHttpResponse.MIME_TYPES.get("m3u8"), new ByteArrayInputStream(m3u8), null);
            setHeader(response, m3u8.length, M3u8Data.getHeaderFields(key));
            long endTime = System.currentTimeMillis();
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "serveM3u8: time of generate master m3u8 response from playListData1=" + String.valueOf(endTime - waitEndTime));
            }
            m3u8Info.put("from", "0");
            m3u8Info.put("Content-Length", String.valueOf(m3u8 == null ? 0 : m3u8.length));
            m3u8Info.put("downloadCost", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            LocalServerHelp.sendOnM3u8Info(key, ErrorCode.PROXY_M3U8_OK, "199306", m3u8Info);
            return response;
        }
        // shouldDrop is called for the key, then the fetcher runs on this thread, so the player's
        // request blocks until the download finishes.
        LocalServerHelp.shouldDrop(key);
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "serveM3u8: previous download request is not finished. force downloading again");
        }
        M3u8Fetcher fetcher = M3u8Fetcher.create(key, 0, true);
        fetcher.run();
        long fetchEndTime = System.currentTimeMillis();
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "serveM3u8: time of downloading=" + String.valueOf(fetchEndTime - waitEndTime));
        }
        // Result 1 maps the fetcher's HTTP code to a Status, with 204 for an unknown code; result
        // 2 returns 417; any other value goes on to build the playlist.
        int failCode = fetcher.getFailOrException();
        if (failCode == 1) {
            Status status = ClientSocketHttpResponse.Status.lookup(fetcher.getFailCode());
            if (status == null) {
                status = Status.NO_CONTENT;
            }
            return ClientSocketHttpResponse.newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
        }
        if (failCode == 2) {
            Status status = Status.EXPECTATION_FAILED;
            return ClientSocketHttpResponse.newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
        }
        // Read again after the fetch; a master playlist, if one was stored, wins over the media
        // playlist.
        masterPlaylist = M3u8Data.getMasterPlaylist(key);
        if (masterPlaylist != null) {
            byte[] m3u8 = masterPlaylistToBytes(key, masterPlaylist);
            ClientSocketHttpResponse response = new ClientSocketHttpResponse(Status.OK, ClientSocketHttpResponse.MIME_TYPES.get("m3u8"), new ByteArrayInputStream(m3u8), null);
            setHeader(response, m3u8.length, M3u8Data.getHeaderFields(key));
            long endTime = System.currentTimeMillis();
            m3u8Info.put("from", "1");
            m3u8Info.put("Content-Length", String.valueOf(m3u8 == null ? 0 : m3u8.length));
            m3u8Info.put("downloadCost", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            LocalServerHelp.sendOnM3u8Info(key, ErrorCode.PROXY_M3U8_OK, "199306", m3u8Info);
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "serveM3u8: time of generate master m3u8 response from playListData2=" + String.valueOf(endTime - waitEndTime));
            }
            return response;
        }
        playlist = M3u8Data.getHlsMediaPlaylist(key);
        if (playlist == null) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "serveM3u8: hlsMediaPlaylist == null");
            }
            Status status = Status.EXPECTATION_FAILED;
            return ClientSocketHttpResponse.newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
        }
        int startNo = M3u8Data.getStartSegNo(key);
        // The key counts as a preload when it is not the key currently playing; a preload does not
        // warm any segment.
        boolean preloadFlag = M3u8Data.getPlayingKey() != key ? true : false;
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "serveM3u8: try start downloadTs, startNo=" + startNo + "; preload=" + preloadFlag);
        }
        // For the playing key with a known start segment, the memory stream for that segment is
        // started now so the first segment request finds data ready; hasPreloadTs says whether a
        // preloaded copy already exists. Light thread mode skips this.
        if (!(startNo < 0 || preloadFlag)) {
            boolean hasPreloadTs = ProxyPreloadUtil.hasPreloadTs(M3u8Data.getOriginalTsUri(key, startNo), startNo) != null;
            if (!RuntimeConfig.USE_LIGHT_THREAD_MODE) {
                TsMemoryManager.getMemoryStream(key, startNo, hasPreloadTs, true);
            }
        }
        byte[] m3u8 = playListToBytes(key, playlist, magic);
        // Only the freshly fetched media playlist passes the fetcher's request history on to the
        // response.
        ClientSocketHttpResponse response = new ClientSocketHttpResponse(Status.OK, ClientSocketHttpResponse.MIME_TYPES.get("m3u8"), new ByteArrayInputStream(m3u8), fetcher.getHistoryRequest());
        setHeader(response, m3u8.length, M3u8Data.getHeaderFields(key));
        long endTime = System.currentTimeMillis();
        m3u8Info.put("from", "1");
        m3u8Info.put("Content-Length", String.valueOf(m3u8 == null ? 0 : m3u8.length));
        m3u8Info.put("downloadCost", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        LocalServerHelp.sendOnM3u8Info(key, ErrorCode.PROXY_M3U8_OK, "199306", m3u8Info);
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "serveM3u8: time of generate m3u8 response from playListData2=" + String.valueOf(endTime - fetchEndTime));
        }
        return response;
    }

    /**
     * Turns a rewritten segment URI back into its original URL via psn and tpk, checks the magic
     * value, reads an optional byte range and returns a streaming response built from the URL,
     * key, segment number and live flag; no download happens in this method. Bad or unknown
     * requests get 417 after a status report.
     */
    public static ClientSocketHttpResponse serveTs(String localUri, Map<String, String> reqHeader, File dir) {
        Map<String, String> hashMap;
        PlayStageTools.onFirstTsStart();
        if (TextUtils.isEmpty(localUri)) {
            hashMap = new HashMap<String, String>();
            hashMap.put("99209", "TS_SERVE 99209 ,ts_serve_uri_empty" + localUri);
            hashMap.put("pk_extra", "99209");
            LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_TS_REQ_ERROR, "99209", hashMap);
            Status status = Status.EXPECTATION_FAILED;
            return ClientSocketHttpResponse.newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
        }
        int segNo = getRequestTsNo(localUri);
        int key = LocalServerHelp.findM3u8KeyFromLocalUri(localUri, false);
        if (segNo < 0 || key <= 0 || !M3u8Data.exist(key) || !checkMagic(localUri, key)) {
            hashMap = new HashMap<String, String>();
            hashMap.put("99210", "TS_SERVE 99210 ,ts_serve_uri_empty" + localUri);
            hashMap.put("pk_extra", "99210");
            LocalServerHelp.sendOnRunningStatus(key, ErrorCode.PROXY_TS_REQ_ERROR, "99210", hashMap);
            Status status2 = Status.EXPECTATION_FAILED;
            return ClientSocketHttpResponse.newFixedLengthResponse(status2, MIME_PLAINTEXT, status2.getDescription());
        }
        // "&tpl=1" marks segments of a playlist without an end tag; it is never at position 0
        // because the URI starts with the path.
        boolean lastTs = localUri.indexOf("&tpl=1") > 0;
        String requestUrl = M3u8Data.getOriginalTsUri(key, segNo);
        // psn equal to Integer.MAX_VALUE is the init segment written by playListToBytes, resolved
        // against the media playlist's real URL.
        if (TextUtils.isEmpty(requestUrl) && segNo == Integer.MAX_VALUE) {
            HlsMediaPlaylist.Segment initSegment = M3u8Data.getInitialSegment(key);
            if (initSegment != null) {
                requestUrl = initSegment.getUrl(M3u8Data.getHlsMediaPlaylist(key).getRealUrl());
            }
        }
        Map<String, String> stat = new HashMap<String, String>();
        stat.put("pk_ts_curr_url", requestUrl);
        LocalServerHelp.sendOnTsInfo(key, ErrorCode.PROXY_TS_REQ_OK, "99410", stat);
        int requestStartByteRange = -1;
        int requestEndByteRange = -1;
        // Only when localhost range support is on, and only the first header named Range in any
        // case. "bytes=100-199" gives 100 and 199; "bytes=100-" gives 100 and -1 because split
        // drops the trailing empty piece; "bytes=-500" gives -1 and 500; "bytes=0-1,5-9" gives 0
        // and -1 because "1,5" fails to parse.
        if (RuntimeConfig.LOCALHOST_SUPPORT_RANGE && reqHeader != null) {
            Iterator<Map.Entry<String, String>> it = reqHeader.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if ("Range".equalsIgnoreCase(entry.getKey())) {
                    String requestRange = entry.getValue();
                    if (requestRange != null) {
                        requestRange = requestRange.toLowerCase();
                        if (requestRange.startsWith("bytes=")) {
                            requestRange = requestRange.substring("bytes=".length());
                            String[] params = requestRange.split("-");
                            if (params.length > 0) {
                                try {
                                    requestStartByteRange = Integer.parseInt(params[0]);
                                } catch (Throwable th) {
                                    requestStartByteRange = -1;
                                }
                            }
                            if (params.length > 1) {
                                try {
                                    requestEndByteRange = Integer.parseInt(params[1]);
                                } catch (Throwable th) {
                                    requestEndByteRange = -1;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Checked after the info report, so an unresolved segment is reported both as the current
        // URL (empty) and as an error.
        if (TextUtils.isEmpty(requestUrl)) {
            stat.put("99209", "TS_SERVE 99209 ,ts_serve_uri_empty" + localUri);
            stat.put("pk_extra", "99209");
            LocalServerHelp.sendOnRunningStatus(key, ErrorCode.PROXY_TS_REQ_ERROR, "99209", stat);
            Status status3 = Status.EXPECTATION_FAILED;
            return ClientSocketHttpResponse.newFixedLengthResponse(status3, MIME_PLAINTEXT, status3.getDescription());
        }
        ClientSocketHttpResponse response = new ClientSocketHttpResponse(requestUrl, key, segNo, lastTs);
        response.setRequestRange(requestStartByteRange, requestEndByteRange);
        response.setRequestHeader(reqHeader);
        // The Accept-Ranges value is taken from the request headers and echoed back, with "none"
        // when the player sent none.
        String acceptRanges = reqHeader.get("Accept-Ranges");
        if (TextUtils.isEmpty(acceptRanges)) {
            acceptRanges = "none";
        }
        response.addHeader("Accept-Ranges", acceptRanges);
        response.addHeader("Server", ProxyUtils.getProxyUA());
        response.addHeader("Connection", "close");
        int startNo = M3u8Data.getStartSegNo(key);
        // Marks whether this request is for the playlist's start segment, as recorded for the key.
        response.setIsStartTs(startNo == segNo);
        PLg.i(TAG, "getRequestTsNo segNo=" + segNo + "; startNo=" + startNo);
        return response;
    }

    /**
     * Copies the upstream response headers, flattened by convertHeaderInfo, onto r. It skips null
     * keys or values, the status-line entry, and Content-Length, Content-Range and
     * Transfer-Encoding, because the body is rewritten. It then adds Accept-Ranges "none" if
     * absent, the proxy's Server value, Content-Length or chunked mode from length, and Connection
     * close. A null r is ignored.
     */
    public static void setHeader(ClientSocketHttpResponse r, int length, Map<String, List<String>> headers) {
        if (r == null) {
            return;
        }
        Map<String, String> headerFields = new HashMap<String, String>();
        ProxyUtils.convertHeaderInfo(headerFields, headers, false);
        for (Map.Entry<String, String> entry : headerFields.entrySet()) {
            // An entry whose key contains "null" and whose value contains "HTTP/1.1" is the
            // upstream status line, not a header.
            if (!(entry.getKey() == null || entry.getValue() == null || (entry.getKey().contains("null") && entry.getValue().contains("HTTP/1.1")) || "Content-Length".equalsIgnoreCase(entry.getKey()) || "Content-Range".equalsIgnoreCase(entry.getKey()) || "Transfer-Encoding".equalsIgnoreCase(entry.getKey()))) {
                r.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (TextUtils.isEmpty(headerFields.get("Accept-Ranges"))) {
            r.addHeader("Accept-Ranges", "none");
        }
        r.addHeader("Server", ProxyUtils.getProxyUA());
        long fileLen = (long) length;
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "genM3U8ResponseFromStream len : " + fileLen);
        }
        // A negative length switches to chunked transfer with no Content-Length; every caller in
        // this class passes an array length, so it is never negative here.
        r.setChunkedTransfer(fileLen < 0);
        if (fileLen >= 0) {
            r.addHeader("Content-Length", String.valueOf(fileLen));
            try {
                if (r.getHeader() != null) {
                    // Both spellings are removed so that no copied transfer-encoding value
                    // contradicts the fixed Content-Length.
                    r.getHeader().remove("Transfer-Encoding");
                    r.getHeader().remove("transfer-encoding");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        r.addHeader("Connection", "close");
    }

    /**
     * Scans forward from offset, normally a boundary position, for CR LF CR LF and returns the
     * index just past it, which is where the part data starts. Example: a boundary at 0 with the
     * terminator at 40..43 returns 44.
     */
    public static int stripMultipartHeaders(ByteBuffer b, int offset) {
        int i = offset;
        while (i < b.limit()) {
            if (b.get(i) == (byte) 13) {
                i++;
                if (b.get(i) == (byte) 10) {
                    i++;
                    if (b.get(i) == (byte) 13) {
                        i++;
                        if (b.get(i) == (byte) 10) {
                            break;
                        }
                    }
                }
            }
            i++;
        }
        return i + 1;
    }

    /**
     * Handles exactly one request: read and parse the head, build the response with serve, then
     * write it with checkDrmAndRun. A SocketException is rethrown so the caller drops the
     * connection; any other failure is answered with a plain-text error response and the output is
     * closed. finally always closes the response and deletes this request's temp files.
     */
    public void execute(Socket socket) throws IOException, SSLException {
        ClientSocketHttpResponse r = null;
        try {
            byte[] buf = new byte[BUFSIZE];
            // Reset on every call so counts from a previous request on this session cannot point
            // into the new buffer.
            this.mSplitbyte = 0;
            this.mReadLen = 0;
            Map<String, String> pre = new ConcurrentHashMap<String, String>();
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "execute start ");
            }
            // Cleared in place rather than replaced, so anyone holding the map from getHeaders
            // sees the new request's headers.
            if (this.mHeaders != null) {
                this.mHeaders.clear();
            } else {
                this.mHeaders = new ConcurrentHashMap<String, String>();
            }
            int read;
            try {
                // SSL and I/O failures on the first read are reported and then treated like end of
                // stream, which sends control to the backup parse.
                read = this.mInputStream.read(buf, 0, BUFSIZE);
            } catch (SSLException sslException) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "execute inputStream.read SSLException", sslException);
                }
                Map<String, String> temp = new HashMap<String, String>();
                temp.put("99005", "ProxyConst.PROXY_EXTRA_RUNNING_INNER_INPUTSTREAM_SSEIOE " + sslException.getMessage());
                LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99005", temp);
                read = -1;
            } catch (IOException ioe) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "execute inputStream.read IOException", ioe);
                }
                Map<String, String> temp = new HashMap<String, String>();
                temp.put("99006", "ProxyConst.PROXY_EXTRA_RUNNING_INNER_INPUTSTREAM_IOE " + ioe.getMessage());
                LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99006", temp);
                read = -1;
            }
            // With nothing read, the backup parse tries the stream line by line. If that also
            // fails, both streams are closed, the status is reported and a SocketException ends
            // the request without any response.
            if (read == -1) {
                try {
                    this.mUri = executeParseBackup();
                } catch (Exception ex) {
                    ProxyUtils.safeClose(this.mInputStream);
                    ProxyUtils.safeClose(this.mOutputStream);
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "execute read == -1", ex);
                    }
                    Map<String, String> temp2 = new HashMap<String, String>();
                    temp2.put("99007", "ProxyConst.PROXY_EXTRA_RUNNING_INNER_INPUTSTREAM_READ_NO read==-1");
                    LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99007", temp2);
                    throw new SocketException("YoukuHTTPD Shutdown");
                }
            } else {
                // Each positive read appends to buf and rescans for the header end. The loop
                // leaves the reading branch once the end is found or a read returns 0 or -1, and
                // then parses whatever is buffered.
                while (true) {
                    try {
                        if (read > 0) {
                            this.mReadLen += read;
                            this.mSplitbyte = findHeaderEnd(buf, this.mReadLen);
                            if (this.mSplitbyte <= 0) {
                                // Reads into the free tail of buf, so the space shrinks as
                                // mReadLen grows toward BUFSIZE.
                                read = this.mInputStream.read(buf, this.mReadLen, BUFSIZE - this.mReadLen);
                                continue;
                            }
                        }
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "execute inputStream.splitbyte " + this.mSplitbyte + " rlen : " + this.mReadLen);
                        }
                        // Body bytes that arrived with the head are pushed back in front of the
                        // socket stream so parseBody reads them first. Example: with mReadLen 300
                        // and mSplitbyte 250, 50 bytes are replayed.
                        if (this.mSplitbyte < this.mReadLen) {
                            this.mInputStream = new SequenceInputStream(new ByteArrayInputStream(buf, this.mSplitbyte, this.mReadLen - this.mSplitbyte), this.mInputStream);
                        }
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "execute inputStream.skip");
                        }
                        this.mParams = new ConcurrentHashMap<String, String>();
                        // The reader covers the whole buffer, but decodeHeader stops at the blank
                        // line, so body bytes in it are ignored here.
                        BufferedReader hin = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buf, 0, this.mReadLen)));
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "execute BufferedReader");
                        }
                        decodeHeader(hin, pre, this.mParams, this.mHeaders);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "execute receive header : " + this.mHeaders);
                        }
                        if (!TextUtils.isEmpty(this.mRemoteIp)) {
                            this.mHeaders.put("remote-addr", this.mRemoteIp);
                            this.mHeaders.put("http-client-ip", this.mRemoteIp);
                        }
                        // An unknown or missing method is reported and handled as GET.
                        this.mMethod = HttpMethod.lookup(pre.get("method"));
                        if (this.mMethod == null) {
                            if (ShuttleLog.isPrintW()) {
                                PLg.w(TAG, "method = null : ");
                            }
                            Map<String, String> temp3 = new HashMap<String, String>();
                            temp3.put("99002", "ProxyConst.PROXY_EXTRA_RUNNING_INNER_ERROR_HTTPSESSION_NULL ");
                            LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99002", temp3);
                            this.mMethod = HttpMethod.GET;
                        }
                        this.mUri = pre.get("uri");
                        break;
                    } catch (Exception ex2) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "error parse", ex2);
                        }
                        try {
                            this.mUri = executeParseBackup();
                            break;
                        } catch (Exception ex3) {
                            // Fields are nulled after closing so later use of this session does
                            // not touch closed streams.
                            ProxyUtils.safeClose(this.mInputStream);
                            this.mInputStream = null;
                            ProxyUtils.safeClose(this.mOutputStream);
                            this.mOutputStream = null;
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(TAG, "execute read == -1", ex3);
                            }
                            Map<String, String> temp4 = new HashMap<String, String>();
                            temp4.put("99007", "ProxyConst.PROXY_EXTRA_RUNNING_INNER_INPUTSTREAM_READ_NO ");
                            LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99007", temp4);
                            throw new SocketException("YoukuHTTPD Shutdown");
                        }
                    }
                }
            }
            this.mCookies = new ClientSocketCookieHandler(this.mHeaders);
            String connection = this.mHeaders.get("Connection");
            // Keep-alive needs the protocol to equal "HTTP/1.1" and no "close" anywhere in
            // Connection, compared case-insensitively.
            boolean keepAlive = "HTTP/1.1".equals(this.mProtocolVersion) && (connection == null || !connection.matches("(?i).*close.*"));
            r = serve();
            if (r == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "r = null : ");
                }
                Map<String, String> temp5 = new HashMap<String, String>();
                temp5.put("99001", "ProxyConst.PROXY_EXTRA_RUNNING_INNER_ERROR_HTTPSESSION_METHOND " + "BAD REQUEST: Syntax error. HTTP verb " + pre.get("method") + " unhandled.");
                LocalServerHelp.sendOnRunningStatus(0, ErrorCode.PROXY_RUNNING_INNER_ERROR, "99001", temp5);
                throw new ResponseException(Status.INTERNAL_ERROR, "SERVER INTERNAL ERROR: Serve() returned a null response.");
            }
            String acceptEncoding = this.mHeaders.get("Accept-Encoding");
            this.mCookies.unloadQueue(r);
            r.setRequestMethod(this.mMethod);
            // Gzip is used only when the response allows it and the client's Accept-Encoding
            // mentions gzip.
            r.setGzipEncoding(r.useGzipWhenAccepted() && acceptEncoding != null && acceptEncoding.contains("gzip"));
            r.setKeepAlive(keepAlive);
            // Writes the response to the client; the socket is passed along as well as the output
            // stream.
            r.checkDrmAndRun(this.mOutputStream, socket);
        } catch (SocketException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "SocketException", e);
            }
            // Rethrown without writing anything, since the connection is taken as unusable.
            throw e;
        } catch (IOException ioe) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "IOException ioe", ioe);
            }
            // The error response goes to the same output before it is closed; if mOutputStream was
            // already nulled, sending depends on how send treats null.
            ClientSocketHttpResponse.newFixedLengthResponse(Status.INTERNAL_ERROR, MIME_PLAINTEXT, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage()).send(this.mOutputStream);
            ProxyUtils.safeClose(this.mOutputStream);
        } catch (ResponseException re) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "ResponseException", re);
            }
            ClientSocketHttpResponse.newFixedLengthResponse(re.getStatus(), MIME_PLAINTEXT, re.getMessage()).send(this.mOutputStream);
            ProxyUtils.safeClose(this.mOutputStream);
        } catch (Throwable th) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "t", th);
            }
            ClientSocketHttpResponse.newFixedLengthResponse(Status.INTERNAL_ERROR, MIME_PLAINTEXT, "SERVER INTERNAL ERROR: IOException: " + th.getMessage()).send(this.mOutputStream);
            ProxyUtils.safeClose(this.mOutputStream);
        } finally {
            // Runs on every path: closes the response when one was built and deletes every temp
            // file created during this request.
            ProxyUtils.safeClose(r);
            this.mTempFileManager.clear();
        }
    }

    /**
     * Prunes a fixed debug dump directory. When it holds at least three entries, the one with the
     * greatest lastModified is deleted, provided it is a directory whose name is not the key being
     * served.
     */
    public static class DeleteDebugTsRunnable implements Runnable {
        public final int mExcludeKey;

        public DeleteDebugTsRunnable(int excludeKey) {
            this.mExcludeKey = excludeKey;
        }

        /**
         * Deletes the direct children and then the directory itself. File.delete does not remove a
         * non-empty directory, so nested content stays, and all errors are swallowed.
         */
        private void deleteDir(File file) {
            try {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File delete : files) {
                        delete.delete();
                    }
                }
                file.delete();
            } catch (Throwable th) {
            }
        }

        /**
         * Runs on a thread-pool thread from serveM3u8; every error is swallowed, so pruning never
         * affects the playlist response.
         */
        @Override
        public void run() {
            try {
                File[] files = new File("/sdcard/cibn/").listFiles();
                if (files != null && files.length >= 3) {
                    File delFile = null;
                    long lastModifedTime = 0;
                    for (File file : files) {
                        // The zero check lets the first file seed the search, and a file with
                        // lastModified 0 also replaces the current pick.
                        if (lastModifedTime < file.lastModified() || lastModifedTime == 0) {
                            lastModifedTime = file.lastModified();
                            delFile = file;
                        }
                    }
                    // Only directories are removed, and never the one named after the excluded
                    // key.
                    if (delFile != null && delFile.isDirectory() && !delFile.getName().equals(String.valueOf(this.mExcludeKey))) {
                        deleteDir(delFile);
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    public final HttpMethod getMethod() {
        return this.mMethod;
    }

    /**
     * May return the SequenceInputStream made by execute, or null after a failed backup parse.
     */
    public final InputStream getInputStream() {
        return this.mInputStream;
    }

    /**
     * Null until execute has started header parsing.
     */
    public final Map<String, String> getParms() {
        return this.mParams;
    }

    public final Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    /**
     * From decodeHeader this is the full request target, leading "/" and query included; from the
     * backup parse it has no leading slash, or it is "" when no GET line was found.
     */
    public final String getUri() {
        return this.mUri;
    }
}
