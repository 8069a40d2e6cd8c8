/*
 * Streams one TS segment to a player while filling the shared TsCacheBufferMgr cache in the
 * background. The constructor starts a pooled task that reads the segment from a private P2P
 * stream or an HTTP response and commits it in fixed-size chunks at absolute byte offsets. The
 * player's read calls take bytes back out of the cache at totalReadCount.
 * readContentToStreamSupply can run a second, throttled download that opens a Range request from
 * the last chunk boundary and writes into the same cache. Both download loops share downloadFinish
 * and isClosed, so whichever loop reaches the end of the file stops the other.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class TsMemoryHighStream extends InputStream {

	/**
	 * Chunk size in bytes. Both download loops only commit data to the cache in blocks of this
	 * size, except for the final block of a file.
	 */
	public static int BUFFER_CACHE_SIZE = RuntimeConfig.CDN_SUPPLY_FLOW_PP2P * 1024;
	
	/**
	 * Gets the calling thread's id appended in readContentToStream, and the supply paths append
	 * the trigger count, so log lines from different downloads can be told apart.
	 */
	public String TAG="TsMemoryHighStream";
	
	public TsMemoryFile tsFile;
	
	public TsMemoryThread tsThread=null;

	/**
	 * One-byte scratch array that read() fills and decodes.
	 */
	public static byte[] mByteArray = new byte[1];
	
	public HttpNetTool.HttpWrapper wapper =null;
	
	public boolean dataFromPrivateP2p=false;
	
	public IP2p.ITsData tsData=null;
	
	/**
	 * Resume offset passed by the caller. It is used only when tsFile already holds data and Range
	 * is supported, and it is always handed to the P2P stream.
	 */
	public int hasReadCount = 0;
	
	public boolean downloadFinish = false;
	
	public boolean isClosed=false;
	
	/**
	 * Count of raw bytes received by the main loop, starting at the resume offset. It can run
	 * ahead of what has been committed to the cache, because it grows on every read, before a
	 * chunk is full.
	 */
	public int offsetFlag = 0;
	
	/**
	 * Snapshot of offsetFlag taken by the supply task. The main loop notifies offsetObj only when
	 * offsetFlag moves past it.
	 */
	public int curOffset = 0;
	
	public Object offsetObj = new Object();
	
	public boolean supportHeaderRange=false;
	// position of the next byte handed to the reader
	public int totalReadCount = 0;
	public boolean isYkSource;
	
	/**
	 * Stores every argument before the background download starts, because readContentToStream's
	 * task reads these fields from another thread.
	 */
	public TsMemoryHighStream(TsMemoryThread thread, HttpNetTool.HttpWrapper wapper,
			IP2p.ITsData tsData, int hasReadCount, TsMemoryFile tsFile,boolean dataFromPrivateP2p,boolean supportHeaderRange,boolean isYkSource){
		this.isClosed=false;
		this.downloadFinish=false;
		this.tsThread = thread;
		this.wapper = wapper;
		this.tsData = tsData;
		this.hasReadCount = hasReadCount;
		this.dataFromPrivateP2p=dataFromPrivateP2p;
		this.tsFile = tsFile;
		this.supportHeaderRange=supportHeaderRange;
		this.isYkSource=isYkSource;
		readContentToStream();
	}
	
	@Override
	public void close() throws IOException {
		isClosed = true;
	}
	
	/**
	 * Besides marking this stream closed, calls forceExit on the process-wide TsCacheBufferMgr
	 * singleton.
	 */
	public void forceClose() {
		isClosed = true;
		TsCacheBufferMgr.getInstance().forceExit();
		if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
			PLg.i(TAG, "forceClose tsIndex="+tsFile.mTsIndex);
		}
	}
	
	/**
	 * Returns 2 when tsFile reports itself downloaded, 1 when this stream has received the full
	 * size but tsFile is not yet marked, and 0 otherwise.
	 */
	public int isDownFinish(){
		if(tsFile.isDownloaded())
			return 2;
		if(offsetFlag == tsFile.mFileSize)
			return 1;

		return 0;
	}

	@Override
	public int read() {
		if(isClosed)
			return -1;
		// Waits up to 1000 ms for the byte at totalReadCount; on no data it returns -1, as a byte
		// value of 0 would be indistinguishable from real data.
		int readCount = TsCacheBufferMgr.getInstance().getStreamData(this.tsFile, mByteArray, 0, 1, totalReadCount, 1000);
		if(readCount>0){
			totalReadCount+=readCount;
			return mByteArray[0] & 0xFF;
		}
		return -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if(isClosed)
			return 0;
		// The position advances only by positive counts, so a zero or negative result leaves
		// totalReadCount where it was for the next call.
		int readLen = TsCacheBufferMgr.getInstance().getStreamData(this.tsFile, buffer, offset, length, totalReadCount, 1000);
		if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
			PLg.i(TAG, "tsIndex="+tsFile.mTsIndex+", off:"+offset+", len:"+length+", readLen:"+readLen);
		}
		if(readLen>0)
			totalReadCount+=readLen;
		return readLen;
	}
	
	private void readContentToStream(){
		try{
			// The thread id is that of the thread running the constructor, not the pooled worker.
			int startTid = android.os.Process.myTid();
			TAG += " T" + startTid;
			// Resetting lastSupplyTime to now means readContentToStreamSupply will not start a
			// supply download until its trigger distance has passed since this stream was created.
			tsFile.lastSupplyTime = System.currentTimeMillis();
			tsFile.lastCheckTime = 0;
			ThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						readStreamToBuffer();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void readStreamToBuffer() throws IOException {
		BufferedInputStream bis = null;
		// A P2P source needs tsData and tsFile, and an HTTP source needs the wrapper and tsFile.
		// With neither, the method logs and returns without reading anything.
		if((dataFromPrivateP2p) && (tsData!=null) && (tsFile!=null)){
			TsMemoryP2pStream p2pStream = new TsMemoryP2pStream(tsData,hasReadCount);
			bis = new BufferedInputStream(p2pStream);
		}else if((wapper!=null) && (!dataFromPrivateP2p) && (tsFile!=null)){
			bis = new BufferedInputStream(HttpNetTool.getInputStream(wapper),BUFFER_CACHE_SIZE);
		}else{
			if (ShuttleLog.isPrintW()) {
				PLg.w(TAG, "readStreamToBuffer enter faild");
			}
			return;
		}
		tsFile.startReadTime = System.currentTimeMillis();
		byte[] mBuffer = new byte[BUFFER_CACHE_SIZE];
		int readCount = 0;
		int exitAction = 0;
		int contentLength = tsFile.mFileSize;
		// Resumes at hasReadCount only when tsFile already holds data and the server honours
		// Range. Otherwise the incoming stream is treated as starting at byte 0.
		if(tsFile.mDownloadedSize > 0 && supportHeaderRange){
			readCount = hasReadCount;
		}
		// The reader's position is reset to the download start, so the player asks the cache for
		// bytes from the same offset this loop writes.
		totalReadCount = readCount;
		offsetFlag = readCount;
		int count = 0;
		int savePos = 0;
		do {
			// Checked on every pass, so a thread that stops wanting this segment, or a close(),
			// ends the loop before the next blocking read.
			if (!tsThread.shouldContinue(tsFile.mTsIndex) || isClosed) {
				exitAction = 0;
				break;
			}
			
			if (downloadFinish || isClosed) {
				exitAction = 1;
				if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
					PLg.i(TAG, "readStreamToBuffer tsIndex="+tsFile.mTsIndex+", downloadfinish "+downloadFinish);
				}
				break;
			}
			
			try {
				int read = bis.read(mBuffer, savePos, BUFFER_CACHE_SIZE-savePos);
				if (read >= 0) {
					// Wakes a supply task waiting on offsetObj as soon as the received count
					// passes its snapshot. This tells that task the main download is still making
					// progress.
					if ((offsetFlag += read) > curOffset) {
						synchronized (offsetObj) {
							offsetObj.notify();
						}
					}
					savePos += read;
					// Keeps reading into the same buffer until a full chunk has been gathered. A
					// read of 0 falls through with a partial buffer.
					if (savePos < BUFFER_CACHE_SIZE && read > 0) {
						if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
							PLg.i(TAG, "readStreamToBuffer tsIndex="+tsFile.mTsIndex+", buffer offset="+savePos);
						}
						continue;
					}
					count = savePos;
				}else if(savePos > 0){
					count = savePos;
				}else{
					count = read;
				}
				// the buffered bytes are handled below, the next read fills the buffer from its start
				savePos = 0;
				if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
					PLg.i(TAG, "readStreamToBuffer tsIndex="+tsFile.mTsIndex+", read count="+count+"; total read="+readCount);
				}
				if (count <= 0) {
					if (count < 0) {
						exitAction = 7;
						break;
					}
					continue;
				}
				// A short chunk is accepted only when it completes the file. For example, with a
				// 65536-byte chunk and a 150000-byte file, the third chunk starts at 131072 and
				// 18928 bytes end exactly at 150000. Any shorter tail ends the loop with code 9.
				if((count<BUFFER_CACHE_SIZE) && (readCount+count<tsFile.mFileSize)){
					exitAction = 9;
					break;
				}
				int savePoint = readCount;
				// downloadFinish is set before the last chunk is committed, so a concurrent supply
				// loop stops at its next check.
				if (savePoint+count==tsFile.mFileSize) {
					downloadFinish = true;
					if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
						PLg.i(TAG, "readStreamToBuffer tsIndex="+tsFile.mTsIndex+" finish download");
					}
				}
				// The result of addByteBuffer is the exit code. Values above 2 end the loop, and
				// lower values let reading continue.
				exitAction = TsCacheBufferMgr.getInstance().addByteBuffer(this.tsFile, ByteBuffer.wrap(mBuffer, 0, count), savePoint, count);
				if (exitAction > 2) {
					break;
				}
				readCount += count;
				//判断是否下载完成
				if (readCount==tsFile.mFileSize) {
					downloadFinish = true;
					exitAction = 5;
					if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
						PLg.i(TAG, "readStreamToBuffer tsIndex="+tsFile.mTsIndex+" finish download");
					}
					break;
				}
				else if(tsFile.mDownloadedSize == tsFile.mFileSize){
					downloadFinish=true;
					if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
						PLg.i(TAG, "readStreamToBuffer tsIndex="+tsFile.mTsIndex+" readStreamToBuffer finish");
					}
					exitAction = 6;
					break;
				}
			} catch (Exception e) {
				exitAction = 8;
				if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
					PLg.i(TAG, "readStreamToBuffer: tsIndex="+tsFile.mTsIndex+", read count="+readCount+"; timeout count=1");
				}
				break;
			}
		} while (true);
		
		try {
			// close input stream
			ProxyUtils.safeClose(bis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The HTTP wrapper is cancelled on every exit, also for a P2P source. Any exception
			// from cancel is ignored.
			HttpNetTool.cancel(wapper);
		} catch (Exception e2) {
		}
		
		if (ShuttleLog.isPrintD()) {
			PLg.i(TAG, "readStreamToBuffer: tsIndex="+tsFile.mTsIndex+
					", isRange=" +supportHeaderRange +
					", offset="+this.hasReadCount+
					", readCount="+readCount+"; contentLength="+contentLength+
					", exitAction="+ exitAction +", finish:"+(readCount==contentLength));
		}
		
	}
    
	/**
	 * Rounds offsetFlag down to a chunk boundary. With a 65536-byte chunk, 150000 becomes 131072.
	 */
	private long CalcuRealOffset()
	{
		return offsetFlag - offsetFlag%BUFFER_CACHE_SIZE;
	}
	
    /**
     * Projects offsetFlag forward by conUseTime, capped at 300, times the given rate, then rounds
     * down to a chunk boundary.
     */
    private long CalcuRealOffset(long needSpeed)
    {
    	long conUseTime = tsFile.conUseTime;
    	if(conUseTime > 300)
    		conUseTime = 300;
    	long realOffset = offsetFlag + conUseTime*needSpeed;
    	return realOffset - realOffset%BUFFER_CACHE_SIZE;
    }
	
	public void readContentToStreamSupply(final String mInfoUrl, final boolean isLive,final String videoId,final String videoQua,final boolean useHttpDsn) {
		try{
			final long lastSupplyTime = System.currentTimeMillis();
			// Half the segment duration, clamped between LAST_TRIGGER_DISTANCE and 1000 above it.
			// If LAST_TRIGGER_DISTANCE were 2000, a 10000 ms segment gives 3000 and a 2000 ms
			// segment gives 2000.
			int addVal = (int) tsFile.mDurationMS/2;
			if (addVal < RuntimeConfig.LAST_TRIGGER_DISTANCE) {
				addVal = RuntimeConfig.LAST_TRIGGER_DISTANCE;
			}else if(addVal>RuntimeConfig.LAST_TRIGGER_DISTANCE+1000){
				addVal = RuntimeConfig.LAST_TRIGGER_DISTANCE+1000;
			}
			int lastTriggerDistance = addVal;
			// Throttles supply attempts. A call within the trigger distance of the previous
			// accepted call, or of stream creation, does nothing.
			if (lastSupplyTime-tsFile.lastSupplyTime <= lastTriggerDistance) {
				if (ShuttleLog.isPrintD()) {
					PLg.i(TAG, "readContentToStreamSupply: index:"+tsFile.mTsIndex+", triggerSupplyCount="+tsFile.triggerSupplyCount+", distance="+lastTriggerDistance+", supply is not time");
				}
				return;
			}
			tsFile.triggerSupplyCount++;
			tsFile.lastSupplyTime = lastSupplyTime;
			
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						long needSpeed = 0;
						long buffering = tsThread.caculatePlayerBufferLocked();
						long realOffset = 0;
						// When the player has more buffered than LAST_TRIGGER_DISTANCE, the task
						// first checks whether the main download is moving. With a smaller buffer
						// it goes straight to a supply download.
						if (buffering > RuntimeConfig.LAST_TRIGGER_DISTANCE) {
							curOffset = offsetFlag;
							try {
								synchronized (offsetObj) {
									// Waits at most 128 ms for the main loop's notify. A timeout
									// and a notify are told apart only by comparing offsetFlag
									// with the snapshot.
									offsetObj.wait(128);
								}
							} catch (Exception e) {
							}
							if (offsetFlag  > curOffset) {
								if (offsetFlag == tsFile.mFileSize) {
									if (ShuttleLog.isPrintI()) {
										PLg.i(TAG, "readContentToStreamSupply: index:"+tsFile.mTsIndex+", triggerSupplyCount="+tsFile.triggerSupplyCount+" download finish");
									}
									return;
								}
								int hasReadCount = offsetFlag;
								long remainLen = tsFile.mFileSize-hasReadCount;
								long useTime = System.currentTimeMillis() - tsFile.startReadTime;
								if (useTime > 0) {
									// Average rate in bytes per millisecond, using integer
									// division. needSpeed is the estimated milliseconds still
									// needed. With 500000 bytes in 1000 ms the rate is 500, so
									// 1000000 remaining bytes need 2000 ms. A buffer of 2500
									// exceeds that by more than 200, so no supply is started.
									long readSpeed = hasReadCount/useTime;
									long downSize = hasReadCount - curOffset;
									// A rate of 0 happens when fewer bytes than milliseconds have
									// passed. No estimate is made then, and the supply proceeds.
									if (readSpeed > 0) {
										needSpeed = remainLen/readSpeed;
										if ((buffering-needSpeed) > 200) {
											if (ShuttleLog.isPrintD()) {
												PLg.i(TAG, "readContentToStreamSupply: index:"+tsFile.mTsIndex+", triggerSupplyCount="+tsFile.triggerSupplyCount+", buffer="+buffering+", needTime="+needSpeed+", notDownBuf="+remainLen+", historySpeed="+readSpeed+", downSize="+downSize+", useTime="+useTime+", needsupply false");
											}
											return;
										}
										realOffset = CalcuRealOffset(readSpeed);
									}else{
										realOffset = CalcuRealOffset();
									}
								}else{
									realOffset = CalcuRealOffset();
								}
							}else if (curOffset == tsFile.mFileSize) {
								if (ShuttleLog.isPrintI()) {
									PLg.i(TAG, "readContentToStreamSupply: index:"+tsFile.mTsIndex+", triggerSupplyCount="+tsFile.triggerSupplyCount+", isLive="+isLive+", videoId="+videoId+", videoQua="+videoQua+", useHttpDsn="+useHttpDsn+", download finish");
								}
								return;
							}else{
								realOffset = CalcuRealOffset();
							}
						}else{
							realOffset = CalcuRealOffset();
						}
						
						if (ShuttleLog.isPrintD()) {
							PLg.i(TAG, "readContentToStreamSupply: index:"+tsFile.mTsIndex+
									", triggerSupplyCount="+tsFile.triggerSupplyCount+
									", buffer="+buffering+
									", realDownOffset="+realOffset+
									", isLive="+isLive +
									", needsupply="+(offsetFlag < tsFile.mFileSize)+
									", videoId="+videoId+
									", videoQua="+videoQua+
									", useHttpDsn="+useHttpDsn+
									", downUrl="+mInfoUrl
									);
						}
						
						// Re-checked right before downloading, because the main loop may have
						// finished during the checks above.
						if (offsetFlag == tsFile.mFileSize)
							return;
						// EXTRA,读取后面的内容到当前缓冲区
						downloadTsSupply(mInfoUrl, isLive,videoId,videoQua,useHttpDsn,tsFile.triggerSupplyCount);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void downloadTsSupply(String mInfoUrl, boolean isLive, final String videoId, final String videoQua,final boolean useHttpDsn, final int triggerSupplyCount){
		if ((tsFile==null) || (mInfoUrl==null)) {
			return;
		}
		final String TAG=this.TAG+" "+triggerSupplyCount;
		int hasReadCount = tsFile.mDownloadedSize;
		// Restarts at the chunk boundary at or below the downloaded size, so the supply writes
		// whole aligned chunks. A downloaded size of 150000 with 65536-byte chunks starts at
		// 131072.
		int remainder = hasReadCount - hasReadCount%BUFFER_CACHE_SIZE;
		int startOffset = (remainder<0)? 0 : remainder;
		// Set before the request. It is cleared after a connected download, but not on the early
		// returns or the non-success branch.
		ProxyPreload.httpNetworking(true);
		HttpNetTool.HttpWrapper mWrapper = null;
		HashMap<String, String> mHeaders = new HashMap<String, String>();
		mHeaders.put("Range", "bytes="+startOffset+"-");
		// In the listener, getValueByKey answers "true" for any key and isCancel always returns
		// false. The IP callbacks record the resolved addresses on tsFile.
		mWrapper = HttpNetTool.sendRequestHttp(mInfoUrl, getRequestHeader(mHeaders), new HttpNetTool.netToolListener() {
			
			@Override
			public String getValueByKey(String key) {
				return "true";
			}
			
			
			@Override
			public void onHttpDnsIp(String httpdnsIp) {
				tsFile.httpDnsIp= httpdnsIp;
			}
			
			@Override
			public boolean isCancel() {
				return false;
			}
			
			@Override
			public int getRequestIndex() {
				return tsFile.mSwitchCdn;
			}
			
		    @Override
			public void on302IpObtain(String cdn302Ip) {
		    	if (ShuttleLog.isPrintI()) {
		    		PLg.i(TAG, "downloadTsSupply: index("+tsFile.mTsIndex+") on302IpObtain="+cdn302Ip);
				}
				tsFile.cdn302Ip = cdn302Ip;
			}


			@Override
			public void onIpObtain(String cdnIp) {
				if (ShuttleLog.isPrintI()) {
					PLg.i(TAG, "downloadTsSupply: index("+tsFile.mTsIndex+") onIpObtain="+cdnIp);
				}
				tsFile.cdnIp = cdnIp;
			}
		} ,useHttpDsn,isYkSource);
		if (mWrapper==null) {
			if (ShuttleLog.isPrintI()) {
				PLg.i(TAG, "downloadTsSupply: tsIndex"+tsFile.mTsIndex+", mWrapper is return null");
			}
			return;
		}
		
		// success
		if (HttpNetTool.connIsSuccessful(mWrapper)) {
			BufferedInputStream bis = new BufferedInputStream(HttpNetTool.getInputStream(mWrapper), BUFFER_CACHE_SIZE);
			// Re-checked after the connection is made, since connecting may take long enough for
			// the segment to be dropped.
			if (!tsThread.shouldContinue(tsFile.mTsIndex)) {
				try {
					HttpNetTool.cancel(mWrapper);
				} catch (Exception e) {
				}
				return;
			}
			try {
				readStreamToBufferSupply(bis,startOffset,triggerSupplyCount);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mWrapper!=null) {
				try {
					HttpNetTool.cancel(mWrapper);
				} catch (Exception e2) {
				}
				//预下载网络类型判断标记
				ProxyPreload.httpNetworking(false);
			}
		}else{
			try {
				HttpNetTool.cancel(mWrapper);
			} catch (Exception e2) {
			}
			if (ShuttleLog.isPrintD()) {
				PLg.i(TAG, "downloadTsSupply: index:"+tsFile.mTsIndex+" http code is not 200ok");
			}
		}
	}
	
	/**
	 * Adds no-cache and close-connection headers to the given map in place and returns that same
	 * map.
	 */
	private Map<String, String> getRequestHeader(Map<String, String> mHeaders) {
		mHeaders.put("Cache-Control", "no-cache,no-store");
		mHeaders.put("Pragma", "no-cache");
		mHeaders.put("Connection", "close");
		return mHeaders;
	}

	/**
	 * Works like the main loop, but it starts at startOffset and leaves offsetFlag, totalReadCount
	 * and offsetObj untouched. It catches only SocketTimeoutException; other IOExceptions go to
	 * downloadTsSupply, which prints them and still cancels the wrapper.
	 */
	private void readStreamToBufferSupply(BufferedInputStream bis, int startOffset, int triggerSupplyCount) throws IOException {
		String TAG=this.TAG+" "+triggerSupplyCount;
		byte[] mBuffer = new byte[BUFFER_CACHE_SIZE];
		int readCount = 0;
		int exitAction = 0;
		int contentLength = tsFile.mFileSize;
		if(startOffset > 0){
			readCount = startOffset;
		}
		int count = 0;
		int savePos = 0;
		do {
			// Shares isClosed and downloadFinish with the main loop, so completion by either loop
			// ends both.
			if (!tsThread.shouldContinue(tsFile.mTsIndex) || isClosed) {
				exitAction = 0;
				break;
			}
			
			if (downloadFinish || isClosed) {
				exitAction = 1;
				if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
					PLg.i(TAG, "readStreamToBufferSupply tsIndex="+tsFile.mTsIndex+", downloadfinish="+downloadFinish);
				}
				break;
			}
			
			try {
				int read = bis.read(mBuffer, savePos, BUFFER_CACHE_SIZE-savePos);
				if (read >= 0) {
					savePos += read;
					if (savePos < BUFFER_CACHE_SIZE && read > 0) {
						if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
							PLg.i(TAG, "readStreamToBufferSupply tsIndex="+tsFile.mTsIndex+", buffer offset="+savePos);
						}
						continue;
					}
					count = savePos;
				}else if(savePos > 0){
					count = savePos;
				}else{
					count = read;
				}
				// the buffered bytes are handled below, the next read fills the buffer from its start
				savePos = 0;
				if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
					PLg.i(TAG, "readStreamToBufferSupply tsIndex="+tsFile.mTsIndex+", read count="+count+"; total read="+readCount);
				}
				if (count <= 0) {
					if (count < 0) {
						exitAction = 7;
						break;
					}
					continue;
				}
				// Same rule as the main loop: a partial chunk is committed only if it ends exactly
				// at the file size. Otherwise the loop ends with code 9.
				if((count<BUFFER_CACHE_SIZE) && (readCount+count < tsFile.mFileSize)){
					exitAction = 9;
					break;
				}
				int savePoint = readCount;
				if (savePoint+count==tsFile.mFileSize) {
					downloadFinish = true;
					if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
						PLg.i(TAG, "readStreamToBufferSupply tsIndex="+tsFile.mTsIndex+"  finish download");
					}
				}
				// Writes into the same tsFile cache as the main loop. The chunk offsets are
				// aligned, because startOffset was rounded down to a chunk boundary.
				exitAction = TsCacheBufferMgr.getInstance().addByteBuffer(this.tsFile, ByteBuffer.wrap(mBuffer, 0, count), savePoint, count);
				if (exitAction > 2) {
					break;
				}
				readCount += count;
				//判断是否下载完成
				if (readCount==tsFile.mFileSize) {
					downloadFinish = true;
					exitAction = 5;
					if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
						PLg.i(TAG, "readStreamToBufferSupply tsIndex="+tsFile.mTsIndex+"  finish download");
					}
					break;
				}
				else if(tsFile.mDownloadedSize == tsFile.mFileSize){
					downloadFinish=true;
					exitAction = 6;
					if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
						PLg.i(TAG, "readStreamToBufferSupply tsIndex="+tsFile.mTsIndex+"  finish");
					}
					break;
				}
			} catch (SocketTimeoutException e) {
				exitAction = 8;
				if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintV()) {
					PLg.i(TAG, "readStreamToBufferSupply: tsIndex="+tsFile.mTsIndex+", read count="+readCount+"; timeout count=1");
				}
				break;
			}
		} while (true);
		try {
			if (null != bis) {
				// close input stream
				ProxyUtils.safeClose(bis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (ShuttleLog.isPrintD()) {
			PLg.i(TAG, "readStreamToBufferSupply: tsIndex="+tsFile.mTsIndex+
					", isRange=" +supportHeaderRange +
					", offset="+startOffset+
					", readCount="+readCount+"; contentLength="+contentLength+
					", exitAction="+ exitAction +", finish:"+(readCount==contentLength));
		}
	}
}
