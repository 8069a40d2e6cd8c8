/*
 * Serves one TS segment's bytes to a reader as an InputStream, taking them from a disk copy of the
 * segment (tsFilePath or forceSavePath) when one exists, or else from the TsMemoryFile's list of
 * fixed-size TsMemoryBlock buffers while a TsMemoryThread may still be downloading it. Each read
 * first throws if the stream is closed or in error or the thread has exited, returns -2 once the
 * whole file has been sent or recycled, may wait or throttle when the thread asks for delayed
 * sending, and then copies bytes while holding the file's monitor. The stream's own monitor guards
 * mFile and carries wait/notify, so initFile, switchPreload, markExitAndContinueCDN and close wake
 * a reader blocked in available or read. Each delivered chunk advances mByteOffset, is compared
 * with the file's per-block check bytes, and is fed to an optional MD5 digest.
 */
package com.calbetra.m3u8Proxy;

import android.os.SystemClock;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.IOUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyException.ProxyTsReadException;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于代理内部输出Ts数据的InputStream
 */
public class TsMemoryStream extends InputStream {

    /**
     * Bit flag that closeBySeek ORs into mCloseReason and isCloseBySeek tests; setting it does not
     * close anything.
     */
    public static final int R_SEEK = 1; // 因为seek而关闭

    /**
     * These two statics are shared by every instance; markSendingStart changes them only when the
     * segment index changes, and the constructor copies LAST_START_TIME into mFirstSendTime.
     */
    public static int LAST_SENT_INDEX = -1; // 上次发送的ts的索引值
    public static long LAST_START_TIME = -1; // 底层开始发送数据的时间

    public TsMemoryThread mThread; // 拥有线程对象
    public int mTsIndex = -1; // ts索引
    /**
     * -1 means the size is not yet known; available polls until it becomes non-negative, and the
     * end checks in read compare mByteOffset against the file's size.
     */
    public int mFileSize = -1; // 文件大小
    public TsMemoryFile mFile = null; // 对应的ts文件

    /**
     * Advanced only after bytes are copied out; checkIsOnExb also skips a newly opened disk copy
     * to this position, so memory reads and disk reads resume at the same byte.
     */
    public int mByteOffset = 0; // 当前流位置
    public boolean mClosed = false; // 是否关闭
    /**
     * Reset at the start of every read call and set to true when that call went through the
     * delayed-sending wait.
     */
    public boolean mSlowly = false; // 是否到达下载已完成的数据尾部，需要等待新数据进入
    public boolean mError = false; // 是否出现了错误

    public boolean mClearOnClose = false; // close时是否清空所有的memory
    public String mErrorMsg; // 错误信息

    /**
     * Attached to every ProxyTsReadException this stream throws; markError replaces it with the
     * caller's map.
     */
    public Map<String, String> info = new ConcurrentHashMap<String, String>();

    /**
     * Opened lazily by checkIsOnExb and closed by closeExb or close; while it is open, reads come
     * from it instead of the memory blocks.
     */
    public FileInputStream mTsOnExb = null; // ts文件已经缓存到exb上
    public boolean mExitAndContinueCDN = false; // 因为低内存了，所以退出了转发过程，需要进入底层继续植入CDN

    public int mCloseReason = 0; // 关闭的原因
    public long mFirstSendTime = -1; // 开始发送的时间
    /**
     * Counts delayed reads when a supply flag is on; read(byte[],int,int) waits on the fourth
     * delayed read and then resets it to zero.
     */
    public int waitPerDownTime = 0; // 低速等待的计数
    public TestErrorStream mTestBlock = null; // 模拟数据错误的数据
    public boolean mTestDataError = false; // 内容是否有问题

    public MessageDigest mDigest = null; // 对收到的数据进行摘要
    /**
     * Number of bytes handed to the digest; toString prints it next to mByteOffset.
     */
    public int mMd5Offset = 0; // Md5流位置

    /**
     * A non-null file's own mFileSize overrides the fileSize argument. mFirstSendTime starts from
     * the last time the lower sender began a new segment, and read(byte[],int,int) sets it to the
     * current time only if it is still negative.
     */
    public TsMemoryStream(TsMemoryThread thread, int tsIndex, int fileSize, TsMemoryFile file) {
        mThread = thread;
        mTsIndex = tsIndex;
        mFileSize = fileSize;
        mFile = file;
        if(mFile != null) {
            mFileSize = mFile.mFileSize;
        }

        // 记录总的开始时间
        mFirstSendTime = LAST_START_TIME;

        // 仅用于test
        if (ProxyInnerConfig.DEBUGSEND && mTsIndex > 0) {
            int test_length = 0;
            String test_ts = SysProp.get("debug.proxy.testts");
            // Wrapping the property in commas makes only whole entries match; for example,
            // ",3,12," contains ",3," but not ",1,", so segment 1 is not selected by the entry 12.
            String test = "," + test_ts + ",";
            if (test.contains("," + mTsIndex + ",")) {
                // 当发现需要测试的ts的时候，找后续的某个ts进行错误数据模拟
                test_length = 2;
                // The default distance is 2 when the property is missing or not an integer, so for
                // segment 5 the bytes of segment 7 are used if the thread can find that file.
                try {test_length = Integer.parseInt(SysProp.get("debug.proxy.testts.length"));} catch (Throwable t) {}
                TsMemoryFile errorFile = mThread.findErrorTsForTest(mTsIndex + test_length);
                if(errorFile != null) {
                    mTestBlock = new TestErrorStream(errorFile);
                    mTestDataError = "true".equals(SysProp.get("debug.proxy.testts.error"));
                }
            }

            if(ShuttleLog.isPrintD()) PLg.i(TsMemoryThread.TAG, "send stream: test=" + test + "/" + mTestDataError + "; current=" + mTsIndex + "; offset=" + test_length + "; " + mTestBlock);
        }

        // 记录md5
        if(RuntimeConfig.COMPUTE_MD5_WHEN_SENDTS) {
            try {
                // If MD5 is not available the digest stays null, so updateMd5 does nothing and
                // getSendMd5 returns null.
                mDigest = MessageDigest.getInstance("MD5");
            } catch (Throwable t) {}
        }
    }

    /**
     * 检查从CDN加载的数据是否有错
     */
    private void checkContent(TsMemoryFile tsFile, byte[] buffer, int offset, int ret, int currentOffset) throws IOException {
        // 不需要检查数据，直接返回
        if(RuntimeConfig.DISABLE_CHECK_WHEN_SENDTS) {
            return;
        }

        // Compares bytes that were just delivered with the check bytes stored for each block. ret
        // bytes now sit at buffer[offset] and currentOffset is the stream position after them, so
        // currentFilePos starts at the file position of the first delivered byte. The loop walks
        // block by block and compares only the leading check bytes of each block, skipping the
        // rest. A mismatch stops the walk and leads to the exception below.
        int SIZE = TsMemoryPool.fileSize(); // 输出时检查的文件块大小与TsMemoryBlock的大小总是一致的
        int bufferOffset = offset;
        int returnValue = ret;
        // Example with a block size of 1000 and 100 check bytes per block: ret=300 and
        // currentOffset=1100 give currentFilePos=800, which lies past block 0's check range. The
        // position then moves to 1000 with 100 bytes left, and block 1 compares its bytes 0..99
        // with the last 100 delivered bytes.
        int currentFilePos = currentOffset - returnValue;
        int errorBlockIndex = -1;
        int errorByteIndex = 0;
        byte errorwrong = 0;
        byte errorright = 0;
        StringBuilder errorBuffer = null;
        while(currentFilePos < currentOffset && errorBlockIndex < 0) {
            //是否进入到了check块中
            int blockOffset = currentFilePos % SIZE;
            int leftLen = SIZE - blockOffset;
            int currentBlockIndex = currentFilePos / SIZE; // 当前处在的数据块

            //是否需要检查校验数据
            if(blockOffset + returnValue <= 0 || returnValue <= 0) {break;}
            int checkLen = tsFile.mCheck.get(currentBlockIndex).length;
            int checkIndex = 0;
            // checkIndex is fixed at 0, so the check range of a block is always its first checkLen
            // bytes.
            if(blockOffset < (checkIndex + checkLen)) {
                // 如果发送的数据在check数据内部，那么检查相关长度内的数据内容
                if(blockOffset + returnValue >= (checkIndex + checkLen)) {
                    // 如果out传过来的数据比较长，那么set到check中允许的最大值
                    checkLen = checkLen - checkIndex;
                }
                else {
                    // 如果out传过来的数据没有write到check最大值，那么按out传过来的值为基准进行检查
                    checkLen = blockOffset + returnValue - checkIndex;
                }

                // Block position i maps to buffer index offset + i - blockOffset, so the
                // comparison starts at the first delivered byte inside the check range.
                for(int i=(blockOffset < 0 ? 0 : blockOffset); i<(checkIndex + checkLen); i++) {
                    if(buffer[offset + i - blockOffset] != tsFile.mCheck.get(currentBlockIndex).check[i - checkIndex]) {
                        errorBlockIndex = currentBlockIndex;
                        errorByteIndex = i;
                        errorwrong = buffer[offset + i - blockOffset];
                        errorright = tsFile.mCheck.get(currentBlockIndex).check[i - checkIndex];
                        // Builds a hex dump from the wrong byte to the end of the checked range,
                        // adding 256 to negative bytes so they print as 0..255 and starting a new
                        // line each time j is a multiple of 16.
                        errorBuffer = new StringBuilder();
                        byte first = buffer[offset + i - blockOffset];
                        errorBuffer.append(Integer.toHexString(first < 0 ? (256 + first) : first));
                        for(int j = i+1; j<(checkIndex + checkLen); j++) {
                            if (j % 16 == 0) {
                                errorBuffer.append('\n');
                            }
                            int value = buffer[offset + j - blockOffset];
                            if (value < 0) {
                                value += 256;
                            }
                            errorBuffer.append(' ');
                            errorBuffer.append(Integer.toHexString(value));
                        }
                        break;
                    }
                }

                if(errorBlockIndex >= 0) {
                    break;
                }
                else {
                    // Adding leftLen moves both the file position and the buffer offset to the
                    // start of the next block; returnValue can go negative, which ends the loop at
                    // the check above.
                    currentFilePos += leftLen;
                    offset += leftLen;
                    returnValue -= leftLen;
                }
            }
            else {
                currentFilePos += leftLen;
                offset += leftLen;
                returnValue -= leftLen;
            }
        }

        // 发现数据错误
        if(errorBlockIndex >= 0) {
            // 禁止当前ts再使用host读数据
            if(mThread != null) {
                // Called before the message is built or any exit, so the segment is flagged on the
                // thread even in debug builds.
                mThread.forceCDNForErrorByte(tsFile.mTsIndex, false);
            }

            String msg = "Data error! tsFile=" + tsFile + "; bufferOffset=" + bufferOffset + "; blockIndex=" + errorBlockIndex
                + "; filePos=" + currentFilePos + "; byteIndex=" + errorByteIndex
                + "; wrong=" + Integer.toHexString(errorwrong) + "; right=" + Integer.toHexString(errorright);
            if(ShuttleLog.isPrintW() && errorBuffer != null) {
                PLg.w(TsMemoryThread.TAG, "invalid Ts data=" + errorBuffer.toString());
            }
            // In debug builds the process exits here instead of throwing.
            if(ConstantWrapper.OTTPlayer.isDebug()) {
                if(ShuttleLog.isPrintE()) PLg.e(TsMemoryThread.TAG, msg);
                System.exit(103);
            }

            // 抛出异常，中断当前ts的读取
            throw new ProxyTsReadException(msg, "100010", info);
        }
    }

    /**
     * 检查当前数据块是否已经存放到了exb上
     */
    private boolean checkIsOnExb() {
        // Reuses an open disk stream if there is one. Otherwise it opens tsFilePath in preference
        // to forceSavePath and skips to mByteOffset. If opening fails it calls markError, so the
        // next read call throws at its entry check. It returns false when the file has no disk
        // path at all, which sends the read to the memory blocks.
        if(mTsOnExb != null) {
            return true;
        }
        else if (mFile != null && (mFile.tsFilePath != null || mFile.forceSavePath != null)) {
            try {
                if(mFile.tsFilePath != null) {
                    mTsOnExb = new FileInputStream(mFile.tsFilePath);
                }
                else {
                    mTsOnExb = new FileInputStream(mFile.forceSavePath);
                }

                if(mByteOffset != 0) {
                    // Example: after 4096 bytes came from memory, the newly opened file is
                    // positioned at byte 4096 so no bytes are sent twice.
                    mTsOnExb.skip(mByteOffset);
                }
            }
            catch (Throwable t) {
                if (mFile.tsFilePath != null) {
                    markError("Cannot find ts=" + mFile + "; name=" + mFile.tsFilePath + " on exb", info);
                }
                else {
                    markError("Cannot find ts=" + mFile + "; name=" + mFile.forceSavePath, info);
                }
                return false;
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 供底层发送数据的线程调用，记录开始发送数据的时间
     */
    public static void markSendingStart(int currentIndex) {
        // Repeated calls for the same index keep the first start time; only a new index resets the
        // clock and the remembered index.
        if(currentIndex != LAST_SENT_INDEX) {
            LAST_START_TIME = SystemClock.elapsedRealtime();
            LAST_SENT_INDEX = currentIndex;
        }
    }

    /**
     * 更新md5摘要的记录
     */
    private void updateMd5(final byte[] buffer, final int offset, final int len) {
        // Any exception from the digest drops it for the rest of the stream, so getSendMd5 then
        // returns null.
        try {
            if(mDigest != null) {
                mMd5Offset += len;
                mDigest.update(buffer, offset, len);
            }
        }
        catch (Throwable t) {
            mDigest = null;
            if(ShuttleLog.isPrintW()) PLg.w(TsMemoryThread.TAG, "error update md5", t);
        }
    }

    /**
     * 获取可读数据的大小
     */
    @Override
    public int available() throws IOException {
        // Waits for the size when it is unknown, polling every 50 ms while holding the stream's
        // monitor, and a notify from initFile, switchPreload, markExitAndContinueCDN or close ends
        // a wait early. It gives up after HEADER_WAITING_TIMEOUT ms or when the stream closes,
        // fails, the thread exits or CDN fallback is requested, and can therefore return -1.
        long starttime = System.currentTimeMillis();
        int rawSize = mFileSize;

        // 等待文件大小信息
        while(mFileSize < 0 && !mClosed && !mError && (mThread == null || !mThread.isExit()) && !mExitAndContinueCDN) {
            synchronized (this) {
                if(mFile != null && mFile.mFileSize > 0) {
                    mFileSize = mFile.mFileSize;
                    break;
                }
                else {
                    try {
                        wait(50);
                    } catch (Throwable t) {
                    }
                }
            }

            if(System.currentTimeMillis() - starttime >= RuntimeConfig.HEADER_WAITING_TIMEOUT) {
                break;
            }
        }

        long time = System.currentTimeMillis() - starttime;
        // Logs only when the size was unknown on entry, which is when a wait could have happened.
        if(rawSize < 0 && ShuttleLog.isPrintI()) PLg.i(TsMemoryThread.TAG, "available: waiting time=" + time + ", fileSize=" + mFileSize);
        if(mExitAndContinueCDN) mFileSize = -1; //强制重走CDN流程，不在本地继续加载
        return mFileSize;
    }

    /**
     * 如果状态有问题，那么抛出异常
     */
    public void checkException() throws IOException {
        // Uses the same checks as the entry of both read methods. The error code is chosen by
        // priority: closed, then error (with mErrorMsg used as the code when it is set), then
        // thread exit.
        if (mClosed || mError || (mThread != null && mThread.isExit())) {
            String log = (mClosed ? "Stream closed3" : (mError ? "Stream error3" : "Download exit3")) + ", tsFile=" + mFile;
            log += "object:" + toString();
            String errorCode = "99777";
            if (mClosed) {
                errorCode = "99775";
            }
            else if (mError) {
                errorCode = TextUtils.isEmpty(mErrorMsg) ? "99776" : mErrorMsg;
            }
            throw new ProxyTsReadException(log, errorCode, info);
        }
    }

    /**
     * 关闭流的时候
     */
    @Override
    public void close() throws IOException {
        // mFile is cleared under the lock first, so the synchronized getters return null from then
        // on. mClosed is set before the notify so a woken reader fails its next entry check.
        synchronized (this) {
            mFile = null;
        }
        mClosed = true; // 标记closed之后，read会抛出异常
        mThread = null;
        mTsIndex = -1;
        mFileSize = -1;
        synchronized (this) {
            try {
                // notify wakes a single thread waiting on this stream, such as a reader in
                // available or in the delayed-sending wait.
                notify();
            } catch (Throwable t) {
            }
            if(mTsOnExb != null) {
                mTsOnExb.close();
            }
            mTsOnExb = null;
        }
    }

    /**
     * 标记因为seek关闭这次请求
     */
    public void closeBySeek() {
        mCloseReason |= R_SEEK;
    }

    /**
     * 获取流的ip
     * @return 当前流操作的ip
     */
    public String getCdnIp() {
        synchronized (this) {
            if (mFile != null) {
                return mFile.cdnIp;
            }
            else {
                return null;
            }
        }
    }

    /**
     * 获取相关的memory file文件
     * @return 当前流的memory file
     */
    public TsMemoryFile getFile() {
        // Reads the field without the lock, unlike getCdnIp, getHeader and getInfo.
        return mFile;
    }

    /**
     * 获取下载结果的http头信息
     * @return http头部信息
     */
    public Map<String, List<String>> getHeader() {
        synchronized (this) {
            if (mFile != null) {
                return mFile.headerFields;
            }
            else {
                return null;
            }
        }
    }

    /**
     * Returns the file's info map, not this stream's own info field.
     */
    public Map<String, String> getInfo() {
        synchronized (this) {
            if (mFile != null) {
                return mFile.info;
            }
            else {
                return null;
            }
        }
    }

    /**
     * 获取输出的md5
     */
    public String getSendMd5() {
        try {
            if(mDigest == null) {
                return null;
            }
            else {
                // digest() finishes the hash, so a second call covers only bytes fed after the
                // first call.
                return IOUtils.byteArray2HexString(mDigest.digest());
            }
        }
        catch (Throwable t) {
            // Returns a marker string instead of throwing, so callers can always log the result.
            return "INVALID";
        }
    }

    /**
     * 返回已经读出的Ts数据偏移
     * @return 已读Ts数据
     */
    public int getSentCount() {
        // Counts bytes delivered from the current position, so it drops back to 0 after
        // seekToStart.
        return mByteOffset;
    }

    /**
     * 获取当前TS的索引值
     * @return ts索引
     */
    public int getTsIndex() {
        return mTsIndex;
    }

    /**
     * 初始化文件，因为流创建的时候，有可能没有文件信息
     */
    public void initFile(TsMemoryFile file) {
        // Binds a file only when none is bound, and otherwise only refreshes an unknown size. An
        // existing file is never replaced here; switchPreload does that. The argument is
        // dereferenced, so it must be non-null when no file is bound. notify releases a reader
        // waiting in available.
        synchronized (this) {
            if(mFile == null) {
                mFile = file;
                mFileSize = mFile.mFileSize;
                notify();
            }
            else if (mFileSize < 0) {
                mFileSize = mFile.mFileSize;
                notify();
            }
        }
    }

    /**
     * 是否因为seek而关闭
     * @return true则因为seek而关闭当前流
     */
    public boolean isCloseBySeek() {
        // True once closeBySeek has been called; nothing in this class clears the flag.
        return (mCloseReason & R_SEEK) != 0;
    }

    /**
     * 是否进入CDN流程继续下载
     * @return true则进入CDN流程继续下载
     */
    public boolean isContinueCDN() {
        return mExitAndContinueCDN;
    }

    /**
     * 是否下载已经完成
     */
    public boolean isDownloaded() {
        synchronized (this) {
            if (mFile != null) {
                // Returns false once close has cleared mFile.
                return mFile.isDownloaded();
            }
            else {
                return false;
            }
        }
    }

    /**
     * 是否到达了现有下载的尾部
     */
    public boolean isEnd() {
        // Unlike isSent, this is also true when the stream is closed or in error, or when the file
        // has been recycled.
        synchronized (this) {
            if(mClosed || mError) {
                return true;
            }

            if(mFile != null) {
                if((mFile.mFileSize >= 0 && mByteOffset >= mFile.mFileSize) ||
                   mFile.mRecycled) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 是否全部数据都已经输出完毕
     */
    public boolean isSent() {
        synchronized (this) {
            // Needs a known size; while the size is -1 this always returns false.
            if(mFile != null && mFile.mFileSize >=0) {
                if(mByteOffset >= mFile.mFileSize) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 是否读出比较慢
     * @return true则代表比较慢
     */
    public boolean isSlowly() {
        return mSlowly;
    }

    /**
     * 标记在close的时候清除内存数据
     */
    public void markClearOnClose() {
        mClearOnClose = true;
    }

    /**
     * 标记出现了错误，不再继续从这个流里读
     */
    public void markError(String error, Map<String, String> info) {
        // The message later becomes the error code of exceptions from the read methods and
        // checkException.
        mErrorMsg = error;
        mError = true;

        // 转换文件原先的特殊标志
        TsMemoryFile file = mFile;
        // Example: with mDataFrom 2 and message "x" the stored message becomes "2_x"; an empty
        // message or mDataFrom of 0 or less is kept as it is.
        if(!TextUtils.isEmpty(mErrorMsg) && file != null && file.mDataFrom > 0) {
            mErrorMsg = String.valueOf(file.mDataFrom) + "_" + mErrorMsg;
        }

        // Replaces the stream's map, so later exceptions carry the caller's map.
        this.info = info;
    }

    /**
     * 因为底层低内存了，所以退出了转发过程，需要进入底层继续加载CDN流程
     */
    public void markExitAndContinueCDN() {
        // The flag is set before the notify, so a woken available call leaves its loop and returns
        // -1.
        mExitAndContinueCDN = true;
        synchronized (this) {
            notify();
        }
    }

    /**
     * 重载read
     */
    @Override
    public int read() throws IOException {
        // Single-byte read that follows the same steps as the array read but without throttling or
        // content checks. Like the array read it can return -2 for a finished or recycled file,
        // and it returns -1 when no bytes are available yet.
        if (mClosed || mError || (mThread != null && mThread.isExit())) {
            String log = (mClosed ? "Stream closed1" : (mError ? "Stream error1" : "Download exit1")) + ", tsFile=" + mFile;
            log += "object:" + toString();
            String errorCode = "99777";
            if (mClosed) {
                errorCode = "99775";
            }
            else if (mError) {
                errorCode = TextUtils.isEmpty(mErrorMsg) ? "99776" : mErrorMsg;
            }
            throw new ProxyTsReadException(log, errorCode, info);
        }

        // mFile is read once under the stream's lock so the rest of the call works on one file
        // even if switchPreload runs meanwhile.
        TsMemoryFile oldTsFile;
        synchronized (this) {
            oldTsFile = mFile;
            if(mFile != null && mFile.mFileSize >= 0 && mByteOffset >= mFile.mFileSize) {
                if(ShuttleLog.isPrintD()) PLg.i(TsMemoryThread.TAG, "read stream finished1, tsFile=" + mFile);
                return -2; //通知java层不再加载该ts
            }
            else if(mFile != null && mFile.mRecycled) {
                if(ShuttleLog.isPrintI()) PLg.i(TsMemoryThread.TAG, "read stream finished1, file recycled, tsFile=" + mFile);
                return -2; //通知java层不再加载该ts
            }
        }

        mSlowly = false;

        // At most one wait per call, shorter when the thread reports fast download; a notify can
        // end it early. Interruptions are swallowed.
        if(mThread != null && mThread.willDelaySending(mTsIndex, mByteOffset)) {
            // 数据还在加载中，等待一段时间
            try {
                long timeout = RuntimeConfig.MAX_WAITING_TIME_WHEN_LOADING;
                if(mThread.isFastDownloaded()) {
                    timeout = RuntimeConfig.MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD;
                }
                synchronized (this) {
                    wait(timeout);
                }
            } catch (Throwable t) {
            }

            mSlowly = true;
        }

        if(oldTsFile != null) {
            // 因为整体read需要锁定，所以要锁定当前文件传送，避免被回收了
            synchronized (oldTsFile) {
                // 对应的文件已经变更了，改为读取新的文件
                if(oldTsFile != mFile && mFile != null) {
                    oldTsFile = mFile;
                }

                // A disk copy takes precedence over the memory blocks.
                if(checkIsOnExb()) {
                    int ret = mTsOnExb.read();
                    // mTsOnExb.read() may return -1 at end of file. That value is returned before
                    // it reaches the offset and the digest.
                    if(ret < 0) {
                        return ret;
                    }
                    mByteOffset ++;
                    if(mDigest != null) {updateMd5(new byte[]{(byte) ret},0,1);}
                    return ret;
                }
                else if (mByteOffset < oldTsFile.mDownloadedSize) {
                    byte[] ret = new byte[1];
                    int BLOCK_SIZE = TsMemoryPool.fileSize();
                    int blockIndex = mByteOffset / BLOCK_SIZE;
                    int blockOffset = mByteOffset % BLOCK_SIZE;
                    if(blockIndex < oldTsFile.mSmall.size()) {
                        TsMemoryBlock block = oldTsFile.mSmall.get(blockIndex);
                        if(block != null) {
                            block.read(ret, 0, 1, blockOffset);
                            mByteOffset++;
                            updateMd5(ret, 0, 1);
                            // The byte is returned as 0 to 255, as InputStream.read() requires.
                            return ret[0] & 0xFF;
                        }
                    }

                    // 找不到数据的提出异常
                    String log = "Memory stream exception1: offset" + mByteOffset + ", download size=" + oldTsFile.mDownloadedSize + ", tsFile=" + oldTsFile;
                    throw new ProxyTsReadException(log, "99778", info);
                }
                else {
                    // Also reached while the byte at mByteOffset has not been downloaded yet, so
                    // -1 here can be followed by data on a later call.
                    return -1;
                }
            }
        }
        else {
            // No file is bound yet.
            return -1;
        }
    }

    /**
     * 使数据seek到头部去
     */
    public void seekToStart() {
        // Closing the disk copy makes the next read reopen it at position 0; the digest and
        // mMd5Offset are not reset.
        mByteOffset = 0;
        closeExb();
    }

    /**
     * Closes the disk copy that reads were served from; the next read opens it again at mByteOffset.
     */
    private synchronized void closeExb() {
        // Errors from closing are ignored, and the field is cleared in any case.
        try {
            if(mTsOnExb != null) {
                mTsOnExb.close();
            }
        } catch (Throwable t) {
        }
        mTsOnExb = null;
    }

    /**
     * 切换线程对象
     * @param thread 主业务线程对象
     */
    public void setThread(TsMemoryThread thread) {
        // Not synchronized; the entry checks in read read mThread without the lock.
        mThread = thread;
    }

    /**
     * 用于切换当前的流绑定的file
     */
    public void switchPreload(TsMemoryFile tsFile) {
        // The disk copy is closed only when the file actually changes, so binding the same file
        // again keeps the open position. notify releases a reader waiting in available or read,
        // and a reader holding the old file sees the change under that file's monitor.
        synchronized (this) {
            if(mFile != tsFile) {
                closeExb();
            }
            mFile = tsFile;
            mFileSize = mFile.mFileSize;
            notify();
        }
    }

    @Override
    public String toString() {
        // Format is {idx=index, send=bytesSent/bytesDigested, file=file}.
        StringBuilder builder = new StringBuilder();
        builder.append("{idx=");
        builder.append(mTsIndex);
        builder.append(", send=");
        builder.append(mByteOffset);
        builder.append("/");
        builder.append(mMd5Offset);
        builder.append(", file=");
        builder.append(mFile);
        builder.append("}");
        return builder.toString();
    }

    /**
     * 进行数据的读写
     */
    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        // Main read path. After the entry checks and end checks it decides how many bytes to send,
        // may wait when the thread delays sending, then copies from the test block, the disk copy
        // or the memory blocks in that order. A return of 0 means nothing could be sent now; -2
        // means the file is finished or recycled.
        if (mClosed || mError || (mThread != null && mThread.isExit())) {
            String log = (mClosed ? "Stream closed2" : (mError ? "Stream error2" : "Download exit2")) + ", tsFile=" + mFile;
            log += "object:" + toString();
            String errorCode = "99777";
            if (mClosed) {
                errorCode = "99775";
            }
            else if (mError) {
                errorCode = TextUtils.isEmpty(mErrorMsg) ? "99776" : mErrorMsg;
            }
            throw new ProxyTsReadException(log, errorCode, info);
        }

        TsMemoryFile oldTsFile;
        synchronized (this) {
            // 数据已经全部发送完毕
            oldTsFile = mFile;
            // A file of unknown size (-1) never ends here, so the end of such a file depends on
            // mRecycled or on the thread.
            if(mFile != null && mFile.mFileSize >= 0 && mByteOffset >= mFile.mFileSize) {
                if(ShuttleLog.isPrintD()) PLg.i(TsMemoryThread.TAG, "read stream finished2, tsFile=" + mFile);
                return -2; //通知java层不再加载该ts
            }
            else if(mFile != null && mFile.mRecycled) {
                if(ShuttleLog.isPrintI()) PLg.i(TsMemoryThread.TAG, "read stream finished2, file recycled, tsFile=" + mFile);
                return -2; //通知java层不再加载该ts
            }
        }

        // 记录第一次发送数据的时间
        if(mFirstSendTime < 0) {
            mFirstSendTime = SystemClock.elapsedRealtime();
        }

        mSlowly = false;

        // Starts at the requested count; the delayed-sending branch can lower it to
        // SEND_BYTE_COUNT_WHEN_LOADING or to a rate-limited amount.
        int DOWNLOAD_BUFFER_SIZE = byteCount;

        if(mThread != null && mThread.willDelaySending(mTsIndex, mByteOffset)) {
            // 加载中只发送有限的数据
            DOWNLOAD_BUFFER_SIZE = RuntimeConfig.SEND_BYTE_COUNT_WHEN_LOADING;
            if(byteCount < DOWNLOAD_BUFFER_SIZE) {DOWNLOAD_BUFFER_SIZE = byteCount;}

            // 如果没有到达需要下载的尾部，那么等待相关时间
            // 因为当前的TS文件没有加载完毕
            try {
                long timeout = RuntimeConfig.MAX_WAITING_TIME_WHEN_LOADING;
                if(mThread.isFastDownloaded()) {
                    timeout = RuntimeConfig.MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD;
                    // Rate limit based on the segment's duration. take_ms is the playback time
                    // covered by the bytes already sent, divided by SPEED_MULTIPLIER, and run_ms
                    // is the time since sending began. Example with both multipliers 1, duration
                    // 10000 ms and size 1,000,000: after 500,000 bytes take_ms is 5000, and if
                    // run_ms is 6000 then delta is 1000, meaning the send is 1000 ms behind.
                    if (RuntimeConfig.LIMIT_SPEED_NEW && oldTsFile != null && oldTsFile.mDurationMS > 0 && oldTsFile.mFileSize > 0) {
                        // 根据分片流速设置输出最大流速
                        long take_ms = (long) (1.0f * oldTsFile.mDurationMS * mByteOffset / oldTsFile.mFileSize / RuntimeConfig.SPEED_MULTIPLIER);
                        long run_ms = SystemClock.elapsedRealtime() - mFirstSendTime;
                        long delta = (long) (run_ms - take_ms / RuntimeConfig.LIMIT_SPEED_MULTIPLIER) ;
                        if(ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintV()) {
                            PLg.i(TsMemoryThread.TAG, "sent bytes=" + mByteOffset + "; sent ms=" + take_ms + "; running=" + run_ms + "; delta=" + delta);
                        }

                        // Bytes allowed during one wait. With the numbers above and a timeout of
                        // 200 ms this gives 20,000 bytes. If byteCount is 8192 that limit is
                        // capped to 8192 and the wait shrinks to the 81 ms those bytes represent.
                        long max_byte_count = (long) (1.0f * oldTsFile.mFileSize * timeout * RuntimeConfig.LIMIT_SPEED_MULTIPLIER * RuntimeConfig.SPEED_MULTIPLIER / oldTsFile.mDurationMS);
                        if(max_byte_count > byteCount) {
                            max_byte_count = byteCount;
                            timeout = (long) (1.0f * byteCount * oldTsFile.mDurationMS / oldTsFile.mFileSize / RuntimeConfig.LIMIT_SPEED_MULTIPLIER / RuntimeConfig.SPEED_MULTIPLIER);
                        }

                        // When the send is behind by at least the wait it skips waiting; when it
                        // is partly behind the wait is shortened by the lag.
                        if(delta >= timeout) {
                            timeout = 0;
                        }
                        else if(delta > 0){
                            timeout = timeout - delta;
                        }

                        // This replaces the SEND_BYTE_COUNT_WHEN_LOADING limit set above, and can
                        // exceed the requested count until it is capped further down.
                        DOWNLOAD_BUFFER_SIZE = (int) max_byte_count;
                        if(ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintV()) {
                            PLg.i(TsMemoryThread.TAG, "limit speed: request byteCount=" + byteCount + "; will send=" + DOWNLOAD_BUFFER_SIZE + "; will wait=" + timeout);
                        }
                    }
                }

                // With a supply flag on, a wait happens on the fourth delayed read with a positive
                // timeout; the counter keeps growing across reads whose timeout is 0.
                if((RuntimeConfig.CDN_P2P_SUPPLY_FLOW_SWITCH || RuntimeConfig.CDN_P2P_SUPPLY_LOW_MEMORY)) {
                    // 累计超过3次低速才等待一次
                    waitPerDownTime++;
                    if(timeout > 0 && waitPerDownTime > 3) {
                        waitPerDownTime = 0;
                        synchronized (this) {
                            wait(timeout);
                        }
                    }
                }
                else {
                    // 正常情况下等待timeout
                    if(timeout > 0) {
                        synchronized (this) {
                            wait(timeout);
                        }
                    }
                }
            } catch (Throwable t) {
            }

            mSlowly = true;
        }

        // 没有可发送的数据
        if(DOWNLOAD_BUFFER_SIZE == 0) {
            return 0;
        }
        // 不超过请求的字节数
        if (DOWNLOAD_BUFFER_SIZE > byteCount) {
            DOWNLOAD_BUFFER_SIZE = byteCount;
        }

        if(oldTsFile != null) {
            // 因为整体read需要锁定，所以要锁定当前文件传送，避免被回收了
            synchronized (oldTsFile) {
                // 现在对应的文件已经变更了，中断当前的读，返回0
                if(oldTsFile != mFile && mFile != null) {
                    return 0;
                }

                //当没有下载完成时，是否要输出错误数据，只用于测试
                if(mTestBlock != null && ((mTestDataError && mByteOffset >= 0 && mByteOffset < 512 * 512) || (!mTestDataError && mByteOffset >= 512 * 512 && mByteOffset < 1024 * 512))) {
                    int buffered = mTestBlock.read(buffer, offset, DOWNLOAD_BUFFER_SIZE, mByteOffset);
                    mByteOffset += buffered;
                    if(mTestDataError) {
                        checkContent(oldTsFile, buffer, offset, buffered, mByteOffset);
                    }
                    updateMd5(buffer, offset, buffered);
                    return buffered;
                }

                //如果数据都已经导出到了磁盘
                if(checkIsOnExb()) {
                    int ret = mTsOnExb.read(buffer, offset, DOWNLOAD_BUFFER_SIZE);
                    // ret can be -1 at end of file. That value is returned before it reaches the
                    // offset, the content check and the digest update.
                    if(ret < 0) {
                        return ret;
                    }
                    mByteOffset += ret;
                    checkContent(oldTsFile, buffer, offset, ret, mByteOffset);
                    updateMd5(buffer, offset, ret);
                    return ret;
                }
                else if (mByteOffset < oldTsFile.mDownloadedSize) {
                    int BLOCK_SIZE = TsMemoryPool.fileSize();
                    // Limits the copy to bytes already downloaded; for example 10,000 downloaded
                    // and mByteOffset 9,000 allow at most 1,000 bytes.
                    if(DOWNLOAD_BUFFER_SIZE > (oldTsFile.mDownloadedSize - mByteOffset)) {
                        DOWNLOAD_BUFFER_SIZE = oldTsFile.mDownloadedSize - mByteOffset;
                    }
                    int blockIndex = mByteOffset / BLOCK_SIZE;
                    int blockOffset = mByteOffset % BLOCK_SIZE;
                    if(blockIndex < oldTsFile.mSmall.size()) {
                        TsMemoryBlock block = oldTsFile.mSmall.get(blockIndex);
                        if(block != null) {
                            // 当前从大文件开始读的数据，在同一个保存缓存块中
                            if(blockOffset + DOWNLOAD_BUFFER_SIZE <= BLOCK_SIZE) {
                                // 数据都在同一个块中，一次读出
                                try {
                                    block.read(buffer, offset, DOWNLOAD_BUFFER_SIZE, blockOffset);
                                }
                                catch (Throwable t) {
                                    throw new ProxyTsReadException(t, "99783", info);
                                }
                                mByteOffset += DOWNLOAD_BUFFER_SIZE;
                                checkContent(oldTsFile, buffer, offset, DOWNLOAD_BUFFER_SIZE, mByteOffset);
                                updateMd5(buffer, offset, DOWNLOAD_BUFFER_SIZE);
                                return DOWNLOAD_BUFFER_SIZE;
                            }
                            // 当前从大文件开始读的数据，不在同一个保存缓存块中
                            else {
                                // Spans blocks: it first copies the rest of the current block,
                                // then whole blocks, then a partial last block. Example with a
                                // block size of 1000, blockOffset 800 and 2500 bytes: 200 bytes,
                                // leaving 2300, so endLen is 300 and endIndex is 3, giving 1000,
                                // 1000 and 300 bytes from the next three blocks.
                                int currentReadCount = BLOCK_SIZE - blockOffset;
                                int totalRead = currentReadCount;
                                int newOffset = mByteOffset;
                                try {
                                    block.read(buffer, offset, currentReadCount, blockOffset);
                                    newOffset += currentReadCount;
                                    offset += currentReadCount;
                                }
                                catch (Throwable t) {
                                    throw new ProxyTsReadException(t, "99783", info);
                                }

                                int leftByteCount = DOWNLOAD_BUFFER_SIZE - currentReadCount;
                                int endLen = leftByteCount % BLOCK_SIZE;
                                int endIndex = ((leftByteCount + BLOCK_SIZE - 1) / BLOCK_SIZE);
                                for(int i=1; i<=endIndex; i++) {
                                    // totalRead and newOffset grow only for blocks that were
                                    // actually copied, so the returned count is the number of
                                    // bytes written.
                                    if(blockIndex + i < oldTsFile.mSmall.size()) {
                                        TsMemoryBlock innerBlock = oldTsFile.mSmall.get(blockIndex + i);
                                        if(innerBlock != null) {
                                            int size = BLOCK_SIZE;
                                            if(i == endIndex && endLen != 0) {
                                                size = endLen;
                                            }

                                            try {
                                                innerBlock.read(buffer, offset, size, 0);
                                                totalRead += size;
                                                newOffset += size;
                                                offset += size;
                                            }
                                            catch (Throwable t) {
                                                throw new ProxyTsReadException(t, "99783", info);
                                            }
                                        }
                                    }
                                }

                                mByteOffset = newOffset;
                                // offset has advanced past the copied bytes, so subtracting
                                // totalRead gives the start of this call's data for the check and
                                // the digest.
                                checkContent(oldTsFile, buffer, offset - totalRead, totalRead, mByteOffset);
                                updateMd5(buffer, offset - totalRead, totalRead);
                                return totalRead;
                            }
                        }
                    }

                    // 找不到数据的提出异常
                    String log = "Memory stream exception2: offset" + mByteOffset + ", download size=" + oldTsFile.mDownloadedSize + ", tsFile=" + oldTsFile;
                    throw new ProxyTsReadException(log, "99778", info);
                }
                else {
                    // The reader has caught up with the download; 0 lets the caller poll again.
                    return 0;
                }
            }
        }
        else {
            // No file is bound yet, so there is nothing to send.
            return 0;
        }
    }

    /**
     * 测试错误流的数据
     */
    public static class TestErrorStream {
        /**
         * Supplies bytes of another segment's file at the reading stream's own offsets, so the
         * test path can deliver data that does not belong to the current segment.
         */
        public final TsMemoryFile mTsFile;

        public TestErrorStream(TsMemoryFile file) {
            mTsFile = file;
        }

        /**
         * Reads from memory when the test file has no disk path, and copies at most up to the end
         * of one block. Otherwise it opens the file on every call, skips to byteOffset, reads once
         * and closes it. Any failure on the disk path returns 0 bytes, and end of file can return
         * -1.
         */
        public int read(byte[] buffer, int offset, int byteCount, int byteOffset) {
            // Uses the same path precedence as checkIsOnExb: tsFilePath first, then forceSavePath.
            if(mTsFile.tsFilePath == null && mTsFile.forceSavePath == null) {
                int ret = 0;
                int BLOCK_SIZE = TsMemoryPool.fileSize();
                int blockIndex = byteOffset / BLOCK_SIZE;
                int blockOffset = byteOffset % BLOCK_SIZE;
                if(blockIndex < mTsFile.mSmall.size()) {
                    TsMemoryBlock block = mTsFile.mSmall.get(blockIndex);
                    int read = BLOCK_SIZE - blockOffset;
                    if(byteCount <= read) {
                        ret = byteCount;
                    }
                    else {
                        ret = read;
                    }
                    block.read(buffer, offset, ret, blockOffset);
                }
                return ret;
            }
            else {
                int value = 0;
                try {
                    FileInputStream inputStream = null;
                    if(mTsFile.tsFilePath != null) {
                        inputStream = new FileInputStream(mTsFile.tsFilePath);
                    }
                    else {
                        inputStream = new FileInputStream(mTsFile.forceSavePath);
                    }
                    //跳转到start处
                    inputStream.skip(byteOffset);

                    //读出数据
                    value = inputStream.read(buffer, offset, byteCount);
                    inputStream.close();
                }
                catch (Throwable t) {
                }
                return value;
            }
        }
    }
}
