/*
 * Serves one byte range of a single, non-M3U8 media file from a locally cached copy, from the
 * origin URL, or from both joined together. handleSingleFileRequest reads the inclusive firstbyte
 * and lastbyte values from the request's header map and measures the cached file stored in
 * VideoCacheDataPool under the request URL. switchSingleFileDownloadMethod then picks one of three
 * handlers by comparing the range with that length. Each handler builds an HTTPResponse and posts
 * it on the RequestInformation, and most failures they catch post a 404 EasyResponse instead. The
 * local path reads the requested bytes fully into memory, while the network path streams the
 * connection body.
 */
package com.belravex.agent.preload;

import com.belravex.agent.core.HttpStreamProxy;
import com.belravex.agent.core.RequestInformation;
import com.belravex.agent.http.HTTPResponse;
import com.belravex.agent.preload.cache.MediaData;
import com.belravex.agent.preload.cache.VideoCacheDataPool;
import com.belravex.log.PreprogressLog;
import com.belravex.player.utils.AgentHttpUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/**
 * 普通单文件处理类
 */
public class SingleFileRequestHandler {
    /**
     * The request's URL is both the cache key and the download address, and its header map
     * supplies the range values and the headers forwarded upstream.
     */
    public RequestInformation mRequestInformation;
    /**
     * Used to copy request headers onto each outgoing connection and to log response headers.
     */
    public HttpStreamProxy mHttpStreamProxy;

    public SingleFileRequestHandler(RequestInformation request, HttpStreamProxy proxy) {
        mRequestInformation = request;
        mHttpStreamProxy = proxy;
    }

    /**
     * Returns the cached file's bytes from firstByteLength up to but excluding lastByteLength as
     * an in-memory stream. It returns null for an M3U8 entry, an empty path, a missing file or a
     * short skip, and also after any exception, because inputStream is still unset then. The file
     * is closed in finally because the data has already been copied out.
     */
    public InputStream getLocalInputStream(MediaData mediaData, long firstByteLength, long lastByteLength) {
        InputStream inputStream = null;
        if (mediaData != null) {
            FileInputStream fis = null;
            try {
                if (mediaData.isM3u8()) {
                    return null;
                }
                String mediaPath = mediaData.getMediaPath();
                if (null == mediaPath || mediaPath.equals("")) {
                    PreprogressLog.info("[ getLocalInputStream ]handleTsRequest mediaPath is null");
                    return null;
                }
                File tsFile = new File(mediaPath);
                if (!tsFile.exists()) {
                    return null;
                } else {

                    PreprogressLog.info("[ getLocalInputStream ]handleSingleFileRequest mediaBuffer != null");

                    // The end bound is exclusive. For example, 200 and 300 give a 100-byte buffer
                    // holding offsets 200 through 299.
                    byte[] mediaBuffer = new byte[(int) (lastByteLength - firstByteLength)];
                    fis = new FileInputStream(tsFile);
                    // skip can move fewer bytes than requested, for example when the file is
                    // shorter than the offset, and that case gives null.
                    long skipValue = fis.skip(firstByteLength);
                    if (skipValue != firstByteLength) {
                        PreprogressLog.debug("[ getLocalInputStream ]handleLocalSingleFile skipValue != firstByteLength");
                        return null;
                    }
                    fis.read(mediaBuffer, 0, mediaBuffer.length);
                    inputStream = new ByteArrayInputStream(mediaBuffer);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return inputStream;
    }


    /**
     * Opens a connection to the request URL asking for an inclusive byte range and returns it. It
     * returns null only when an exception is thrown, and callers read the status and body
     * themselves.
     */
    public HttpURLConnection getNetworkInputStream(long firstByteLength, long lastByteLength) {
        String urlString = mRequestInformation.getUrl();
        try {

            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            mHttpStreamProxy.setConnectionProperty(urlConnection, mRequestInformation.getHttpHeader());
            // HTTP ranges are inclusive, so bytes=1000-1500 asks for 501 bytes.
            urlConnection.setRequestProperty("Range", "bytes=" + firstByteLength + "-" + lastByteLength);

            // getResponseCode sends the request. Each 302 hop opens a fresh connection, so the
            // forwarded headers and the Range header have to be set again before it is sent.
            while (urlConnection.getResponseCode() == 302) {
                PreprogressLog.info("[ getNetworkInputStream ]redirect to " + urlConnection.getHeaderField("Location"));
                urlString = urlConnection.getHeaderField("Location");
                url = new URL(urlString);
                urlConnection.disconnect();
                urlConnection = (HttpURLConnection) url.openConnection();
                mHttpStreamProxy.setConnectionProperty(urlConnection, mRequestInformation.getHttpHeader());
                urlConnection.setRequestProperty("Range", "bytes=" + firstByteLength + "-" + lastByteLength);

            }
            int responseCode = urlConnection.getResponseCode();
            PreprogressLog.debug("[ getNetworkInputStream ]urlConnection.getHeaderFields() printConnectMap 1");
            mHttpStreamProxy.printConnectMap(urlConnection.getHeaderFields());
            PreprogressLog.debug("[ getNetworkInputStream ]urlConnection.getHeaderFields() printConnectMap 2");

            // A satisfied range normally comes back as 206, which falls in this 2xx band.
            if (responseCode >= 200 && responseCode < 300) {
                PreprogressLog.debug("[ getNetworkInputStream ]handleSingleFileRequest urlString = " + urlString);
                PreprogressLog.info("[ getNetworkInputStream ] 网络发送文件");
                return urlConnection;
            } else {
                AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!");
            }

            return urlConnection;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean checkInParams() {
        return null != mRequestInformation || null != mHttpStreamProxy;
    }

    /**
     * Entry point. It parses the range, sizes the cache and hands both to the switch.
     */
    public void handleSingleFileRequest() {
        if (!checkInParams()) {
            PreprogressLog.error("[ handleSingleFileRequest ]handle single file request error  becose :RequestInformation == null && HttpStreamProxy == null");
            return;
        }
        Map<String, String> httpHeaderMap = mRequestInformation.getHttpHeader();
        // Both values are decimal strings. If one is missing or not numeric, parseLong throws, and
        // the method returns without posting any response.
        String rangeFirstByte = httpHeaderMap.get("firstbyte");
        String rangeLastByte = httpHeaderMap.get("lastbyte");
        long firstByteLength = 0;
        long lastByteLength = 0;
        try {
            firstByteLength = Long.parseLong(rangeFirstByte);
            lastByteLength = Long.parseLong(rangeLastByte);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // This stays 0 when there is no cache entry or file, which sends every range to the
        // network path.
        long cacheFileLength = 0;
        File cacheSingleFile = null;
        if (((cacheSingleFile = selectLocalSingleFile()) != null) && cacheSingleFile.exists()) {
            cacheFileLength = cacheSingleFile.length();
        }
        switchSingleFileDownloadMethod(firstByteLength, lastByteLength, cacheFileLength);
    }

    /**
     * Looks up the cache entry by request URL and returns a File for a non-M3U8 entry with a
     * non-empty path. It does not check that the file exists; the caller does.
     */
    public File selectLocalSingleFile() {
        String key = mRequestInformation.getUrl();
        MediaData mediaData = VideoCacheDataPool.getInstance().getSingleFileCacheData(key);
        if (mediaData != null) {
            if (mediaData.isM3u8()) {
                return null;
            }
            String mediaPath = mediaData.getMediaPath();
            if (null == mediaPath || mediaPath.equals("")) {
                PreprogressLog.info("[ selectLocalSingleFile ] mediaPath is null");
                return null;
            }
            return new File(mediaPath);
        }
        return null;
    }

    /**
     * 根据现有情况selectLocalSingleFile得到合适的处理方式
     *
     */
    public void switchSingleFileDownloadMethod(long firstByteLength, long lastByteLength, long cacheFileLength) {
        // A zero end is logged and dropped without posting a response.
        if (lastByteLength == 0) {
            PreprogressLog.error("[ switchSingleFileDownloadMethod ] lastByteLength == 0 ,return ");
            return;
        }
        //  直接网络下载处理
        if (firstByteLength >= cacheFileLength) {

            // With a 1000-byte cache, a range of 1000-2000 lands here. With no cache, so a length
            // of 0, every range does.
            handleNetworkSingleFile(firstByteLength, lastByteLength);
            //  直接本地的文件发送
        } else if ((cacheFileLength > 0) && (lastByteLength < cacheFileLength)) {

            // The whole range lies inside the cache, for example 0-499 of a 1000-byte file.
            // Because the end is inclusive, it must be below the length.
            handleLocalSingleFile(firstByteLength, lastByteLength);
            //  本地缓存和网络下载结合起来处理
        } else if ((cacheFileLength > 0) && (firstByteLength < cacheFileLength) && (lastByteLength >= cacheFileLength)) {

            // The range starts inside the cache and runs past it. For example, 500-1500 over 1000
            // cached bytes takes offsets 500-999 from disk and 1000-1500 from the network.
            handleLocalAndNetworkSingleFile(firstByteLength, lastByteLength, cacheFileLength);
        }

    }

    /**
     * 当既有本地文件有网络请求的时候，本地和网络的输入流要结合发送
     *
     * @param firstByteLength
     * @param lastByteLength
     * @param cacheFileLength
     */
    private void handleLocalAndNetworkSingleFile(long firstByteLength, long lastByteLength, long cacheFileLength) {
        try {
            String url = mRequestInformation.getUrl();
            MediaData mediaData = VideoCacheDataPool.getInstance().getSingleFileCacheData(url);
            // The local read stops before cacheFileLength, and the network read starts at it, so
            // the boundary byte is sent exactly once.
            InputStream localInputStream = getLocalInputStream(mediaData, firstByteLength, cacheFileLength);
            HttpURLConnection networkURLConnection = getNetworkInputStream(cacheFileLength, lastByteLength);
            if (networkURLConnection == null) {
                mRequestInformation.post(AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!"));
                return;
            }
            // SequenceInputStream reads its streams in the order they were added, so the cached
            // bytes go out before the network bytes. If the local stream is null, only the network
            // body is sent.
            Vector<InputStream> vector = new Vector<InputStream>();
            if (localInputStream != null) {
                vector.addElement(localInputStream);
            }
            int nStatusCode = 0;
            if (networkURLConnection != null) {

                InputStream networkInputStream = null;
                try {
                    networkInputStream = networkURLConnection.getInputStream();
                    // An IOException from either getInputStream or getResponseCode posts a 404 and
                    // stops.
                    nStatusCode = networkURLConnection.getResponseCode();
                } catch (IOException e) {
                    e.printStackTrace();
                    mRequestInformation.post(AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!"));
                    return;
                }
                if (networkInputStream != null) {
                    vector.addElement(networkInputStream);
                }
            }
            Enumeration<InputStream> elements = vector.elements();
            SequenceInputStream inputStream = new SequenceInputStream(elements);
            HTTPResponse response = new HTTPResponse();
            response.clearHeaders();
            // These headers come from the network response and describe only the network part,
            // which is why they are adjusted below.
            AgentHttpUtil.fillResponse(response, networkURLConnection);
            // The cached bytes from firstByteLength go out before the network part, so its length
            // and range are widened to start there.
            if (localInputStream != null && nStatusCode == HttpURLConnection.HTTP_PARTIAL) {
                // For example, with first 500, cache 1000 and a network part of 1000-1500 (501
                // bytes), Content-Length becomes 500 + 501 = 1001, and "1000-" in Content-Range
                // becomes "500-".
                response.setHeader("Content-Length", String.valueOf(cacheFileLength - firstByteLength + networkURLConnection.getContentLengthLong()));
                response.setHeader("Content-Range", response.getHeaderValue("Content-Range").replaceFirst(cacheFileLength + "-", firstByteLength + "-"));
            }
            // The status is the network's status, even when a cached prefix is prepended.
            response.setStatusCode(nStatusCode);
            response.setContentInputStream(inputStream);
            PreprogressLog.debug("[ handleLocalAndNetworkSingleFile ] 发送预缓存文件");
            mRequestInformation.post(response, true);
        } catch (Exception e) {
            e.printStackTrace();
            mRequestInformation.post(AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!"));
        }

    }

    /**
     * 只有网络请求,直接发送输入流就可以
     *
     * @param firstByteLength
     * @param lastByteLength
     */
    private void handleNetworkSingleFile(long firstByteLength, long lastByteLength) {
        try {
            // The whole range is fetched from the origin, and its status and headers are passed
            // through unchanged.
            HttpURLConnection urlConnection = getNetworkInputStream(firstByteLength, lastByteLength);
            if (urlConnection == null) {
                HTTPResponse response = AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!");
                mRequestInformation.post(response);
                return;
            } else {
                int responseCode = urlConnection.getResponseCode();
                PreprogressLog.info("[ handleNetworkSingleFile ] 网络发送文件");
                // The body is streamed straight from the connection rather than buffered.
                InputStream inputStream = urlConnection.getInputStream();
                HTTPResponse response = new HTTPResponse();
                response.clearHeaders();
                AgentHttpUtil.fillResponse(response, urlConnection);
                response.setStatusCode(responseCode);
                response.setContentInputStream(inputStream);

                mRequestInformation.post(response, true);


                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is reached only after an IOException.
        HTTPResponse response = AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!");
        mRequestInformation.post(response);
    }

    /**
     * 只有本地请求,直接发送输入流就可以
     *
     * @param firstByteLength
     * @param lastByteLength
     */
    private void handleLocalSingleFile(long firstByteLength, long lastByteLength) {

        String key = mRequestInformation.getUrl();
        try {
            InputStream inputStream;
            MediaData singleFileCacheData = VideoCacheDataPool.getInstance().getSingleFileCacheData(key);
            // The +1 turns the inclusive end into the exclusive bound getLocalInputStream expects,
            // so 0-499 reads 500 bytes.
            if ((inputStream = getLocalInputStream(singleFileCacheData, firstByteLength, lastByteLength + 1)) == null) {
                HTTPResponse response = AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!");
                mRequestInformation.post(response);
                return;
            }
            // Recycle
            Map<String, String> m3u8HeaderMap = singleFileCacheData.getHeaders();
            // The headers are taken before the entry is removed. After removal, a later request
            // for the same URL finds no cache and goes to the network path.
            VideoCacheDataPool.getInstance().removeSingleFileCacheData(key);


            HTTPResponse response = new HTTPResponse();
            response.clearHeaders();
            // The response headers come from those stored with the cached data, because no
            // connection exists here.
            AgentHttpUtil.fillResponse(response, m3u8HeaderMap);
            // This path always answers 206, since it serves a slice of the file.
            int structCode = HttpURLConnection.HTTP_PARTIAL;

            response.setStatusCode(structCode);
            response.setContentInputStream(inputStream);
            PreprogressLog.debug("[ handleLocalSingleFile ] 发送预缓存文件");
            mRequestInformation.post(response, true);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after any exception in the lookup, header fill or post above.
        HTTPResponse response = AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!");

        mRequestInformation.post(response);
    }
}
