package com.calbetra.m3u8Proxy;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One fixed-size piece of the memory pool (TsMemoryPool.fileSize() bytes). A TS file held in
 * memory is a list of these blocks; the pool records which video and TS index use a block.
 */
public class TsMemoryBlock {
    private final byte[] mData;
    int mVideoIndex = -1;
    int mTsIndex = -1;
    boolean mUsed;

    TsMemoryBlock(int size) {
        mData = new byte[size];
    }

    public byte[] getData() {
        return mData;
    }

    public int size() {
        return mData.length;
    }

    /** Copies length bytes of buffer from offset into this block at blockOffset. */
    public void write(byte[] buffer, int offset, int length, int blockOffset) {
        System.arraycopy(buffer, offset, mData, blockOffset, length);
    }

    /**
     * Copies up to length bytes from blockOffset of this block into buffer at offset, and returns
     * how many were copied (fewer at the end of the block).
     */
    public int read(byte[] buffer, int offset, int length, int blockOffset) {
        int count = Math.min(length, mData.length - blockOffset);
        if (count <= 0) {
            return 0;
        }
        System.arraycopy(mData, blockOffset, buffer, offset, count);
        return count;
    }

    public void saveTo(OutputStream out) throws IOException {
        out.write(mData);
    }

    public void saveTo(OutputStream out, int offset, int length) throws IOException {
        out.write(mData, offset, length);
    }
}
