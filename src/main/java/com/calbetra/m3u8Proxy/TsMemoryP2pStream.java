/*
 * Exposes p2p ts data as an InputStream that reads forward from a running byte offset.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.IOException;
import java.io.InputStream;

/**
 * 封装p2p输出结果
 */
public class TsMemoryP2pStream extends InputStream {
    public IP2p.ITsData mTsData = null;
    /**
     * Offset of the next read into the ts data, advanced only by positive reads.
     */
    public int mReadCount = 0;
    public static byte[] OneByteArray = new byte[1];

    public TsMemoryP2pStream(IP2p.ITsData data, int privateP2PStart) {
        mTsData = data;
        // A positive private p2p start makes reading begin at that offset instead of 0.
        if (privateP2PStart > 0) {
            mReadCount = privateP2PStart;
            if (ShuttleLog.isPrintD()) PLg.i(TsMemoryThread.TAG, "downloadTs: ts index(" + data.getTsIndex() + ") use private p2p. start download=" + mReadCount);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = mTsData.getData(buffer, offset, length, mReadCount, RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P);
        if (read > 0) mReadCount += read;
        return read;
    }

    @Override
    public int read() throws IOException {
        // Uses one static buffer shared by all instances and a timeout of 1000. A result of zero
        // or less is reported as end of stream.
        int read = mTsData.getData(OneByteArray, 0, 1, mReadCount, 1000);
        if (read > 0) {
            mReadCount += read;
            return OneByteArray[0] & 0xFF;
        }
        return -1;
    }

    @Override
    public void close() throws IOException {
        mTsData = null;
    }
}
