/*
 * Describes one preloaded resource. For an m3u8 playlist it holds the playlist bytes in
 * m3u8DataBuffer; otherwise it holds the path of the local file. It also keeps the content type,
 * an optional in-memory buffer and the response headers to replay. It is a plain serializable bean
 * with public fields, getters and setters, plus a constructor that fills every field at once.
 */
package com.belravex.agent.preload.cache;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

/**
 * 预缓存数据管理类
 * <p>
 * 每一个预缓存的文件（音频，视频，m3u8），都保存着这些信息
 */
public class MediaData implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the field layout stays compatible.
     */
    public static final long serialVersionUID = 4265153558580712868L;

    //  当前文件是否是m3u8文件
    public boolean isM3u8;
    // m3u8文件的数据,这个在isM3u8成立的时候才需要用到
    public ByteBuffer m3u8DataBuffer;
    //  文件的类型 text/html 等等
    public String contentType;
    // 每一个文件在本地的保存路径
    public String mediaPath;
    //  当前文件的缓存数据
    public Byte[] mediaBuffer;
    //  header数据
    public Map<String, String> headers;

    /**
     * 文件的类型 text/html 等等
     *
     * @return 文件的类型
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * header的数据
     *
     * @return header的数据
     */
    public Map<String, String> getHeaders() {
        // SingleFileRequestHandler copies these into responses it serves from the cache.
        return headers;
    }

    public ByteBuffer getM3u8DataBuffer() {
        return m3u8DataBuffer;
    }

    /**
     * Holds boxed Byte values, not primitive bytes.
     */
    public Byte[] getMediaBuffer() {
        return mediaBuffer;
    }

    /**
     * A null or empty path makes SingleFileRequestHandler treat the entry as having no local file.
     */
    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * When this is true, SingleFileRequestHandler declines to serve the entry as a single file.
     */
    public boolean isM3u8() {
        return isM3u8;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setM3u8(boolean isM3u8) {
        this.isM3u8 = isM3u8;
    }

    public void setM3u8DataBuffer(ByteBuffer m3u8DataBuffer) {
        this.m3u8DataBuffer = m3u8DataBuffer;
    }

    public void setMediaBuffer(Byte[] mediaBuffer) {
        this.mediaBuffer = mediaBuffer;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every element of mediaBuffer, so the text grows with the buffer
        // size.
        return "MediaData [isM3u8=" + isM3u8 + ", m3u8DataBuffer=" + m3u8DataBuffer + ", contentType="
                + contentType + ", mediaPath=" + mediaPath + ", mediaBuffer="
                + Arrays.toString(mediaBuffer) + ", headers=" + headers + "]";
    }

    public MediaData() {
        super();
    }

    public MediaData(boolean isM3u8, ByteBuffer m3u8DataBuffer, String contentType, String mediaPath,
                     Byte[] mediaBuffer, Map<String, String> headers) {
        this.isM3u8 = isM3u8;
        this.m3u8DataBuffer = m3u8DataBuffer;
        this.contentType = contentType;
        this.mediaPath = mediaPath;
        this.mediaBuffer = mediaBuffer;
        this.headers = headers;
    }

}
