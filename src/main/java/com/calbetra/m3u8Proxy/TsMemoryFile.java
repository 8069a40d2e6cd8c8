/*
 * Keeps one downloaded TS segment in fixed-size memory blocks borrowed from TsMemoryPool, with a
 * parallel list that copies the first bytes of every block when they are written. write appends
 * bytes in order at mDownloadedSize, and read streams them back from the mByteOffset cursor. Each
 * read is checked against the saved copies so that changed memory is caught before it is served.
 * recycle, delayRecycle, clear, saveToExtend and forceSaveAfterMidPoint each copy the block list
 * under this object's lock, then return the blocks to the pool outside the lock. A file can be
 * held briefly in the static DELAYED queue before its memory is released.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyException.ProxyTsReadException;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * <p>TS文件下载到内存区，通过TsMemoryThread和TsMemoryPool一起来管理分配好的内存。</p>
 * <p>TsMemoryFile保存了TS下载的内存区域，内存按TsMemoryPool.fileSize()大小分块。</p>
 *
 */
public final class TsMemoryFile{
	public static final String TAG = "TsMemoryFile";
	
	/**
	 * E_WRITE is the union of E_WRITE_1, E_WRITE_2 and E_WRITE_3 (0x20|0x40|0x80 = 0xE0); E_SAVE
	 * is set by checkContent and forceSaveAfterMidPoint and is acted on in saveToExtend.
	 */
	public static final int E_WRITE = 0xE0;//保存下载的数据
	public static final int E_WRITE_1 = 0x20;
	public static final int E_WRITE_2 = 0x40;
	public static final int E_WRITE_3 = 0x80;
	public static final int E_SAVE = 0x100;
	
	public static final int E_DOWN_N_47 = 0x01;//下载时读到0x47
	public static final int E_DOWN_CHUNK = 0x02;//下载时Chunk编码错误
	public static final int E_DOWN_LENGTH = 0x04;//下载时实际下载内容比Length小
	
	public static final int E_SEND_N_47 = 0x08;//发送数据时，读到0x47
	public static final int E_SEND_ERR = 0x10;//发送的数据错误
	
	/**
	 * Files whose block release is postponed, keyed by mTsIndex; a SparseArray keeps keys sorted,
	 * so valueAt(0) is the lowest TS index. Guarded by synchronizing on the array itself.
	 */
	public static SparseArray<TsMemoryFile> DELAYED = new SparseArray<TsMemoryFile>();
	
	/**
	 * Copy of the first length bytes of one block, taken as they are written (BLOCK_OFFSET 0 means
	 * the copy starts at block byte 0); length grows with each write until it reaches
	 * CHECK_LENGTH.
	 */
	public static class MemoryCheck {
		public static final int CHECK_LENGTH=512;
		public static final int BLOCK_OFFSET=0;//CHECK和前面多少字节重合
		public int length;
		public byte[] check;
		
		public MemoryCheck(){
			length=0;
			check=new byte[CHECK_LENGTH];
		}
	}
    /**
     * Compares the contentLength bytes just read, which end at TS position pos, with the
     * MemoryCheck copies of the blocks they span; only the first CHECK_LENGTH bytes of each block
     * can be compared. On the first mismatch it marks E_SAVE, asks the thread to force CDN, and
     * throws.
     */
    public static void checkContent(TsMemoryFile tsFile,byte[] content,final int contentOffset, final int contentLength, final int pos) throws IOException{
		if(RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS){
			return;
		}
		
        // Start of the range just read. For example pos=1300 and contentLength=500 give 800.
        final int readIndexEnd = pos - contentLength;//read起始位置 
		final int fileSize=TsMemoryPool.fileSize();
		int readIndex=readIndexEnd;//write起始位置
		int bufferLeft = contentLength;
		int bufferIndex = contentOffset;
		//检查读到的内容和上次保存到内存的数据是否一致
		int blockGet=-1;
		byte wrong=0,right=0;
		int offset=0;
		StringBuilder wrongData=null;
		
		// Walks the range block by block. With a block size of 1000, start 800 falls at block 0
		// offset 800; if that block's copy holds 512 bytes, nothing is compared there. The loop
		// then moves to block 1, offset 0, with 300 bytes left, and compares bytes 0..299.
		L1: while(readIndex<pos&&blockGet<0&&bufferLeft>0){
			final int block_offset = readIndex % fileSize;//read在memory内偏移量
			int blockLeft=fileSize-block_offset;//memory内剩余空间
			int blockIndex = readIndex / fileSize;//read在memory的位置
			
		    final int checkOffset=block_offset+bufferLeft;//需要check的区域
		    
			if(checkOffset<=MemoryCheck.BLOCK_OFFSET){
				break;
			}
			
			final MemoryCheck aCheck=tsFile.mCheck.get(blockIndex);
			// Only compares when the read starts inside the copied prefix; end is clipped both to
			// the end of the read (checkOffset) and to the copied length.
			if(block_offset<(MemoryCheck.BLOCK_OFFSET+aCheck.length)){
				int end=-1;
				if((checkOffset)<(MemoryCheck.BLOCK_OFFSET+aCheck.length)){
					end=MemoryCheck.BLOCK_OFFSET+(checkOffset);
				}else{
					end=MemoryCheck.BLOCK_OFFSET+aCheck.length;
				}
				
				int start=block_offset<MemoryCheck.BLOCK_OFFSET?MemoryCheck.BLOCK_OFFSET:block_offset;
				for(int i=start;i<end;i++){
					// Maps block byte i back to its place in content, since bufferIndex lines up
					// with block_offset.
					int bufOffset=bufferIndex+i-block_offset;
					if(content[bufOffset]!=aCheck.check[i-MemoryCheck.BLOCK_OFFSET]){
						blockGet=blockIndex;
						offset=i;
						wrong=content[bufOffset];
						right=aCheck.check[i-MemoryCheck.BLOCK_OFFSET];
						// Builds a hex dump from the bad byte to the end of the compared range for
						// the warning log, with a newline at each 16-byte boundary.
						wrongData=new StringBuilder();
						wrongData.append(Integer.toHexString(((wrong<0)?256+wrong:wrong)));
						for(int w=i+1;w<end;w++){
							if((w%16)==0){//如果数据是正确的，这里可不考虑
								wrongData.append('\n');
							}
							int x=content[bufferIndex+w-block_offset];
							if(x<0){
								x=256+x;
							}
							wrongData.append(' ').append(Integer.toHexString(x));
						}
						break;
					}
				}
				
				if(blockGet>=0){
					break L1;
				}
			}
			
			// Jumps to the start of the next block; blockLeft can exceed bufferLeft on the last
			// block, which ends the loop through bufferLeft<=0 or readIndex>=pos.
			readIndex+=blockLeft;
			bufferIndex+=blockLeft;
			bufferLeft-=blockLeft;
		}
		
		// filePos in the message is the start of the block segment where the mismatch was found,
		// not the exact byte.
		if(blockGet>=0){//数据错误
		    tsFile.mHasTsError|=E_SAVE;
			if(tsFile.mTsMemoryThread!=null){
				tsFile.mTsMemoryThread.forceCDNForErrorByte(tsFile.mTsIndex,false);
			}
			String msg="Data error when saving TS! tsFile="+tsFile
			         +"; bufferOffset="+contentOffset+"; blockIndex="+blockGet+"; filePos="+readIndex
			         +"; byteIndex="+offset
			         +"; wrong="+Integer.toHexString(wrong)+"; right="+Integer.toHexString(right);
					if(ShuttleLog.isPrintW()&&wrongData!=null){
						PLg.w(TsMemoryThread.TAG,"invalid Ts data="+wrongData.toString());
					}
			if(ConstantWrapper.OTTPlayer.isDebug()){
				if(ShuttleLog.isPrintE()){
					PLg.e(TsMemoryThread.TAG,msg);
				}
				// In debug builds the process exits with code 105 instead of throwing.
				System.exit(105);
			}
			throw new ProxyTsReadException(msg,"100010",tsFile.info);
		}
    }
	
	public final TsMemoryThread mTsMemoryThread;
	public final int mVideoIndex;
	/**
	 * Blocks in TS order: block i holds TS bytes [i*fileSize, (i+1)*fileSize). mCheck.get(i) is
	 * the copy for block i, and write adds both entries together under the lock.
	 */
	public ArrayList<TsMemoryBlock> mSmall;
	public ArrayList<MemoryCheck> mCheck;
	/**
	 * Generation number: write and shouldContinue compare it with the caller's index, so raising
	 * it stops writers that started earlier.
	 */
	public int mTimeoutIndex=0;//超时次数
	public boolean mP2pOff=false;//由于跨视频被暂停
	public boolean mPcdnOff=false;//由于跨视频被暂停
	public int mSwitchCdn=0;
	public int mTsIndex=-1;
	public int mFileSize=-1;
	public int mDurationMS=-1;
	
	public int mDownloadTime=0;//下载耗时 (毫秒)
	public int mDownloadedSize=0;
	
	public int mSizeFromPp2p = 0;//从pp2p下载
	public int mSizeFromPcdn = 0;

	public int mRetryCount = 0;
	public int mTryPcdnCount = 0;
	public int mTryPp2pCount = 0;
	
	public long mGreedyPp2pBufferTime = 0;//积极使用p2p 下载的缓冲时间
	public long mGreedyPp2pMaxRetryTime = -1;
	
	public String mFromDeviceId = "";

	public int mDataFrom = 0;
	
	public boolean mBackup=false;
	public boolean mRecycled=false;
	public boolean mDelayRecycle=false;
	public long mWaitTimeForWrite=0;//等待内存区域耗时
	public long mPp2pFirstTime=0;//第一次选择使用P2P的时间
	public long mPp2pTotalTryTime=0;//totalTryTime>当前时间时停止使用
	/**
	 * Bit set built from the E_ constants above.
	 */
	public int mHasTsError=0;//下载到的Ts可能有错误，保存到exb前检查一次
	
	public String mErrorCode=null;
	public Map<String,String> info;
	public Map<String,List<String>> headerFields=null;
	public String cdnIp=null;
	public String tsUrl=null;
	public String cdn302Ip =null;
	public String tsUrl302=null;
	public String httpDnsIp=null;
	
	public String firstCdnIp=null;//用于判断来源
	public int firstCdnNode=-1;//下载使用的节点的index
	public String backUrl=null;//API返回的备份节点地址
	public int mRealTsIndex=-1;//下载的realIndex,IndexInsteading=-1的时候没有realIndex值
	public boolean haveCheck=false;//已经完成CheckTs,不是每次下载都会有这个Check,这里只记录下载完的最后一次Check
	
	public boolean isPp2pUpload=false;//下载完的Ts是否需要P2P上传，取决于Ts来源CDN，P2P，还是PCDN
	public boolean isPp2pUploading=false;//下载完的Ts正在P2P上传中
	
	/**
	 * Once set, saveToExtend has already returned the blocks to the pool.
	 */
	public String tsFilePath=null;//对应的tempfile完整路径,只要tsFilePath不为null,则内存部分已经全部释放,不再保存数据
	public String forceSavePath=null;//还未完成PDA计算,中间点就进行强制保存
	public boolean canSaveToExbLater=false;//当前内存不足，过后再进行保存
	public boolean saveToP2pCacheLater=false;//需要稍后保存到P2PCache

	public boolean mKeepForMidPoints = false;

	public boolean mForceCDNAgain=false;//第二次服务器端返回的文件内容不一致，强制走CDN下载
	
	public int triggerSupplyCount=0;//TS触发补量次数
	
	public long lastSupplyTime=0;//备cdn上次补量时间
	public long lastCheckTime=0;//最后一次检查时间  wait 使用
	public long startReadTime=0;//开始读取数据的时间
	public long conUseTime=0;//conn连接已经使用时间
	public String tsContentMD5Value="";
	public String tsETagMD5Value="";
	
	public boolean waitForHttp=false;
	/**
	 * Read cursor for read(); it never passes mDownloadedSize.
	 */
	public int mByteOffset=0;//当前已读字节offset
	
	/**
	 * Bound to a download thread, which decides shouldContinue and supplies memory waits and
	 * callbacks.
	 */
	public TsMemoryFile(final TsMemoryThread tsThread,final int tsIndex){
		this.info=new ConcurrentHashMap<String, String>();
		this.mTsMemoryThread=tsThread;
		this.mVideoIndex=tsThread.getVideoIndex();
		this.mTsIndex=tsIndex;
		this.mRealTsIndex=tsIndex;
		this.mSmall=new ArrayList<TsMemoryBlock>();
		this.mCheck=new ArrayList<MemoryCheck>();
	}
	
	/**
	 * 不关联TsMemoryThread的内存块
	 * @param videoIndex
	 * @param tsIndex
	 */
	public TsMemoryFile(int videoIndex,int tsIndex){
		// Standalone file: shouldContinue falls back to mTimeoutIndex, and write waits for memory
		// in 50 ms steps up to a 3 s total.
		this.info=new ConcurrentHashMap<String, String>();
		this.mTsMemoryThread=null;
		this.mVideoIndex=videoIndex;
		this.mTsIndex=tsIndex;
		this.mRealTsIndex=tsIndex;
		this.mSmall=new ArrayList<TsMemoryBlock>();
		this.mCheck=new ArrayList<MemoryCheck>();
	}
	
	/**
	 * 释放掉所有内存
	 */
	public void clear(){
		// Also drops the check copies and resets the download size, unlike recycle; the pool is
		// called only after the lock is released.
		final ArrayList<TsMemoryBlock> block=new ArrayList<TsMemoryBlock>();
		synchronized (this) {
        	block.addAll(mSmall);
        	mSmall.clear();
        	mCheck.clear();
        	mDownloadedSize=0;
		}

		final int size = block.size();
		for (int i = 0; i < size; i++) {
			TsMemoryPool.markFree(block.get(i), mVideoIndex, mTsIndex);
		}
		block.clear();
	}
	
	/**
	 * Without a thread, writing continues only while the caller's index still equals
	 * mTimeoutIndex.
	 */
	private boolean shouldContinue(int index){
		if(mTsMemoryThread!=null){
			//检查是否有必要继续在后台执行
			return mTsMemoryThread.shouldContinue(this,index);
		}
		return (mTimeoutIndex==index);
	}

	/**
	 * 检查下载是否已经完成
	 * @return
	 */
	public boolean isDownloaded() {
		// An unknown size (-1 or 0) never counts as downloaded.
		if (mFileSize <= 0) {
			return false;
		}
		return (mFileSize == mDownloadedSize);
	}

	/**
	 * 将内容写到内存，从指定位置开始。
	 * @param videoIndex
	 * @param buffer
	 * @param offset
	 *            buffer中的起始位置
	 * @param length
	 *            下载size(要下载到内存中的)
	 * @param index
	 *            与mTimeoutIndex不一致时停止写入
	 * @param offsetInTs
	 * 			  从TS中的哪里开始写    
	 * @return -1: 输入数据错误；-2: 位置不对；-3: 数据不一致
	 */
	public int write(int videoIndex,byte[] buffer, int offset, int length, int index, int offsetInTs) {
		// Returns -1 for a null buffer or a range outside it; otherwise returns how many bytes
		// were stored, which can be fewer than length when the file is recycled, the index goes
		// stale or memory runs out.
		if (buffer == null || offset < 0 || length < 0 || (offset + length) > buffer.length) {
			return -1;
		}
		
		int total=0;
		// Writes must continue at mDownloadedSize. A restart at a lower offset is allowed only if
		// the overlapping bytes match what is already stored.
		final int fileSize=TsMemoryPool.fileSize();
		//检查重新下载的数据是否和已下载一致
		if(offsetInTs!=mDownloadedSize&&!mRecycled&&index==mTimeoutIndex){
			//必须连续保存
			if(ShuttleLog.isPrintW()){
				PLg.w(TAG,"index="+mTsIndex+", already down="+mDownloadedSize
								+", restart down="+offsetInTs+", buffer="+offset+"/"+length);
			}
			// A gap past the downloaded end would leave unwritten bytes, so it is refused with -2;
			// debug builds exit with code 100.
			if(offsetInTs>mDownloadedSize){
				if(ConstantWrapper.OTTPlayer.isDebug()){
					if(ShuttleLog.isPrintE()){
						PLg.e(TAG,"exit due to invalid args",new Exception());
					}
					System.exit(100);
				}
				
				return -2;
			}
			//检查保存数据的一致性
			total=mDownloadedSize-offsetInTs;
			// Overlap is min(mDownloadedSize - offsetInTs, length). For example, downloaded 1500
			// and a restart at 1200 with 500 bytes compares 300 bytes.
			if(total>length){
				total=length;
			}
			int lenLeft=total;//读取长度
			int bufByteIndex=offset;//buffer读起点
			int blockIndex=offsetInTs/fileSize;//Memory块索引
			int byteIndex=offsetInTs%fileSize;//Memory块内偏移量
			boolean dataSame=true;
			int diffOffset=0;
			byte oldByte=0;
			byte newByte=0;
			// Compares block by block; total is reused here as the chunk size within the current
			// block.
			L1: while(lenLeft>0){
				if(byteIndex+lenLeft>fileSize){
					total=fileSize-byteIndex;
				}else{
					total=lenLeft;
				}
				final byte[] oldBuf=new byte[total];
				mSmall.get(blockIndex).read(oldBuf,0,total,byteIndex);
				
				for(int i=0;i<total;i++){
					if(oldBuf[i]!=buffer[bufByteIndex+i]){
						dataSame=false;
						diffOffset=i;
						oldByte=oldBuf[i];
						newByte=buffer[bufByteIndex+i];
						break L1;						
					}
				}
				blockIndex++;
				byteIndex=0;
				bufByteIndex+=total;
				lenLeft-=total;
			}
			
			// Different bytes from another source cannot be merged, so the download is flagged to
			// go back to the CDN and -3 is returned; debug builds exit with code 101.
			if(!dataSame){
				//数据已完全乱了，无法重用，需要重新下载
				mForceCDNAgain=true;
				
				if(ShuttleLog.isPrintW()){
					PLg.w(TAG,"invalid data from different source,"
							       +" download from cdn again."
								   +" diff start="+offsetInTs+"; blockIndex="+blockIndex
								   +"; byteIndex="+diffOffset+"; old="+Integer.toHexString(oldByte)
								   +"; new="+Integer.toHexString(newByte));
				}
				
				if(ConstantWrapper.OTTPlayer.isDebug()){
					System.exit(101);
				}
				
				return -3;
			}else if((offsetInTs+length)<=mDownloadedSize){
				if(ShuttleLog.isPrintD()){
					PLg.i(TAG,"data already saved");
				}
				
				return length;
			}			
		}

		total=0;
		while(length>0&&!mRecycled&&index==mTimeoutIndex){
			TsMemoryBlock block=null;
			// Space left in blocks already held, capped to the rest of the current block. With a
			// block size of 1000 and 2 blocks, offset 1500 gives 500; offset 2000 gives 0, so a
			// new block is needed.
			int left=(mSmall.size()*fileSize)-offsetInTs;

			int cur=offsetInTs/fileSize;
			int offset2=offsetInTs%fileSize;
			int left2=fileSize-offset2;
			if(left>left2){
				left=left2;
			}
			MemoryCheck aCheck=null;
			if(left==0){
            	long tookTime=System.currentTimeMillis();
	            // Loops until the pool gives a block, or until the file is recycled or no longer
	            // current.
	            while(shouldContinue(index)&&!mRecycled) {
	                block=TsMemoryPool.allocOne(videoIndex, mTsIndex);
	                if(block!=null){
	                    break;
	                }

	                if(mTsMemoryThread!=null){
	                	if(mTsMemoryThread.findMoreAvailableMemory()){
	                		block=TsMemoryPool.allocOne(videoIndex, mTsIndex);
	                		if(block!=null){
		                		break;
		                	}
	                	}

		                //先等其他地方让出来内存
		                synchronized(mTsMemoryThread) {
		                    //block失败后内存不足，等1s再重试
		                    try{
		                    	// Waits up to 1 s on the thread's monitor before asking the pool
		                    	// again.
		                    	mTsMemoryThread.wait(1000);
		                    }catch(Throwable t){

		                    }
		                }
	                } else {
	                    //block失败后内存不足,则等待50ms后重试
	                    if (mWaitTimeForWrite < 3000) { // 等待时间小于3s
	                        // mWaitTimeForWrite is a field, so waiting time adds up across write
	                        // calls; once it reaches 3 s, a standalone file stops asking for
	                        // memory.
	                        if (ShuttleLog.isPrintD()) {
	                            PLg.i(TAG,"ERROR!!! No memory for prealod first TS");
	                        }
	                        synchronized (this) {
	                            try{
	                                wait(50);
	                            }catch(Throwable t){

	                            }
	                        }
	                    } else { // 超时就放弃
	                        if (ShuttleLog.isPrintI()) {
	                            PLg.i(TAG,"ERROR!!! No available memory for prealod first TS");
	                        }
	                        block=null;
	                        break;
	                    }
	                }
	                
	                mWaitTimeForWrite += System.currentTimeMillis() - tookTime;
	                tookTime=System.currentTimeMillis();
	            }

            	if(block==null){
            		break;
            	}
            	
            	// The file may have been recycled during the wait; the new block goes straight
            	// back to the pool rather than being attached.
            	if(mRecycled||!shouldContinue(index)){//再次检查，如果释放了释放内存
            		TsMemoryPool.markFree(block, videoIndex, mTsIndex);//直接回收内存
            		break;
            	}

           		// Adds the block and its empty check together so the two lists keep the same
           		// indexes.
           		synchronized (this) {
            		aCheck=new MemoryCheck();//增加和检查
                    mCheck.add(aCheck);
            		mSmall.add(block);
            		left=fileSize;
				}
			}else{
            	block=mSmall.get(cur);
            	aCheck=mCheck.get(cur);
			}
			if(length<=left){
				left=length;
			}
			
			block.write(buffer, offset, left, offset2);
			//复制下载的前一点内容
			if(MemoryCheck.BLOCK_OFFSET==0&&aCheck.length<MemoryCheck.CHECK_LENGTH){
				int offset3=offset2+left;
				if(offset3>MemoryCheck.BLOCK_OFFSET){
					// Copies block bytes into the check from aCheck.length onward, then sets
					// length to the end of what is actually written, at most 512. For example, a
					// first write of 300 bytes gives 300, and a following 400-byte write fills it
					// to 512.
					block.read(aCheck.check, aCheck.length, MemoryCheck.CHECK_LENGTH-aCheck.length, aCheck.length+MemoryCheck.BLOCK_OFFSET);
					offset3+=MemoryCheck.BLOCK_OFFSET;
					if(offset3>=MemoryCheck.CHECK_LENGTH){
						aCheck.length=MemoryCheck.CHECK_LENGTH;
					}else{
						aCheck.length=offset3;
					}
				}
            }
			
			offsetInTs+=left;
			total+=left;
			offset+=left;
			length-=left;
			
            synchronized (this) {
				// Advances the downloaded size only forward, and only for the current, unrecycled
				// generation.
				if(!mRecycled&&mDownloadedSize<offsetInTs&&index==mTimeoutIndex){
					mDownloadedSize=offsetInTs;
				}
			}
		}
		return total;
	}
	
	public void recycle(){
		recycle(false);
	}

	/**
	 * Only the first call acts. With delayQueue, the lowest-indexed queued file that is older than
	 * this one is taken out and released at the end; queued files with a higher or equal index are
	 * only dropped from the queue.
	 */
	public void recycle(boolean delayQueue){
		if(ProxyInnerConfig.isDebugSend()){
			if(ShuttleLog.isPrintD()){
				//检查当前文件是否already在saving流程
				PLg.i(TsMemoryThread.TAG,"before save: recycled="+mRecycled
							   +"; file="+this);
			}
		}
        synchronized (this) {
        	if(mRecycled){
        		return;
        	}
        	mRecycled=true;
		}

		if(mTsMemoryThread!=null){
			mTsMemoryThread.onBeforeTsFileRecycled(this);
		}

        TsMemoryFile expired=null;
		ArrayList<TsMemoryBlock> block=null;
        synchronized (this) {
        	// DELAYED is locked inside this file's monitor, the same order delayRecycle uses.
        	if(delayQueue){//延迟删除
	        	synchronized (DELAYED) {
	        		//取出一个超期的数据，并且唯一
	        		do{
		        		if(DELAYED.size()>0){
			        		expired=DELAYED.valueAt(0);
			        		DELAYED.removeAt(0);

		        			if(expired!=null&&expired.mTsIndex<mTsIndex){
				        		break;
				        	}
		        		}else{
		        			expired=null;
		        			break;
			        	}

        			}while(true);
	        		
	        		// When no older entry was found, this file is not kept and its memory is
	        		// released now.
	        		if(expired==null){
	        			mDelayRecycle=false;
	        		}
	        	}
        	}
        	
        	// mDelayRecycle is set through delayRecycle(true) or left from earlier; when it is
        	// false, the blocks are taken for release and the MD5 values are reset.
        	if(!mDelayRecycle){
				block=new ArrayList<TsMemoryBlock>();
	        	block.addAll(mSmall);
	        	mSmall.clear();
	        	mDownloadedSize=0;

	        	tsETagMD5Value = "";
				tsContentMD5Value = "";
			} else {
				synchronized (DELAYED) {
					DELAYED.put(mTsIndex,this);
				}
				// The queued file releases its blocks after 10 s through delayRecycle(false),
				// unless it is evicted sooner by a later recycle.
				ThreadPool.schedule(new Callable<Void>() {
					@Override
					public Void call() {
						delayRecycle(false);
						return null;
					}
				}, 10, TimeUnit.SECONDS);
			}
        }

        if(block!=null){
			final int size = block.size();
			for (int i = 0; i < size; i++) {
				TsMemoryPool.markFree(block.get(i),mVideoIndex, mTsIndex);//直接回收内存
			}
			block.clear();
        }

		if(mTsMemoryThread!=null){
			mTsMemoryThread.onAfterTsFileRecycled(this);
		}
		
		// The evicted older file is released after this file's callbacks, outside both locks.
		if(expired!=null){
			expired.delayRecycle(false);
		}
		
	}
	
	/**
	 * Sets the delayed flag and removes the file from DELAYED. Clearing the flag on a file that is
	 * already recycled releases its blocks; a call with the current value does nothing.
	 */
	public void delayRecycle(boolean recycle){
		ArrayList<TsMemoryBlock> block=null;
		synchronized (this) {
			if(mDelayRecycle==recycle){
				return;
			}
			mDelayRecycle=recycle;
			if(!recycle&&mRecycled){
				block=new ArrayList<TsMemoryBlock>();
				block.addAll(mSmall);
				mSmall.clear();
				mDownloadedSize=0;
			}
				
			synchronized (DELAYED) {
				DELAYED.remove(mTsIndex);
			}
		}
				
		if(block!=null){
        	final int size=block.size();
        	for(int i=0;i<size;i++){
				TsMemoryPool.markFree(block.get(i), mVideoIndex, mTsIndex);//直接回收内存
        	}
        	block.clear();
        }
    }
	
	public boolean saveToExtend(int hash){
		return saveToExtend(hash,false);
	}
	
	/**
	 * Saving runs outside the lock. The path is checked before and after, and a second saver that
	 * finishes later returns false and keeps its blocks for the caller.
	 */
	public boolean saveToExtend(int hash,boolean dalvik) {
        synchronized (this) {
        	if(tsFilePath!=null){
        		if(ShuttleLog.isPrintW()){
        			PLg.w(TAG,"already saved to exb, name="+tsFilePath);
        		}
        		return false;
        	}
		}

		String name=ExtendedBuffer.save(hash,this, dalvik);

		if(name!=null){
			ArrayList<TsMemoryBlock> block=new ArrayList<TsMemoryBlock>();
			synchronized (this) {
        		if(tsFilePath!=null){
            		if(ShuttleLog.isPrintW()){
            			PLg.w(TAG,"already saved to exb, name="+tsFilePath
            					                   +", new name="+name);
            		}
        			return false;
        		}
        		
        		tsFilePath=name;
        		//已完成保存，释放内存，
				block.addAll(mSmall);
				mSmall.clear();
			}
			
        	final int size=block.size();
        	for(int i=0;i<size;i++){
				TsMemoryPool.markFree(block.get(i), mVideoIndex, mTsIndex);//直接回收内存
        	}
		}

		// When a data error was marked, the memory copy cannot be used for later saves: the CDN is
		// forced, pending saves are cancelled, all blocks are freed and the flag is cleared. The
		// return value still reports whether the save produced a name.
		if ((mHasTsError & E_SAVE) != 0) {
			if (mTsMemoryThread != null) {
				mTsMemoryThread.forceCDNForErrorByte(mTsIndex, false);
			}
			
			canSaveToExbLater = false;
			saveToP2pCacheLater = false;
			clear();
			mHasTsError &= ~E_SAVE;
		}

		return name != null;
	}

	/**
	 * 强制把数据文件落盘，方形中间点通过
	 */
	public void forceSaveAfterMidPoint(int startOffset) {
		// Runs only once per file: it is skipped when the file is already on disk or already
		// force-saved, and the download must be complete.
		if (mKeepForMidPoints && tsFilePath == null && forceSavePath == null) {
			if (!isDownloaded()) {
				return;
			}

			final int fileSize = TsMemoryPool.fileSize();
			//完整块的数量
			int blockCount = mFileSize / fileSize;
			int fileLeft = mFileSize % fileSize;

			// The block count must equal ceil(mFileSize / blockSize). For example, a size of 2500
			// with blocks of 1000 gives 2 full blocks plus 500 bytes, so 3 blocks.
			if ((fileLeft > 0 ? blockCount + 1 : blockCount) != mSmall.size()) {
				if (ShuttleLog.isPrintE()) {
					PLg.e(TAG, "invalid save, key=" + startOffset + "; ts=" + this);
				}
				return;
			}

			byte[] buf = new byte[MemoryCheck.CHECK_LENGTH];
			byte wrong = 0, right = 0;
			int blockIndex = -1, byteIndex = -1;
			boolean containN47 = true;
			// Temporary name in the app cache dir, unique per start offset, TS index and time.
			String key = "tmp_" + startOffset + "_" + mTsIndex + "_" + System.currentTimeMillis();
			File file = null;
			FileOutputStream fos = null;
			StringBuilder wrongData = null;
			try {
				file = new File(ProxyConfig.sContext.getCacheDir(), key);
				fos = new FileOutputStream(file);
				for (int n = 0; n < blockCount; n++) {
					TsMemoryBlock block = mSmall.get(n);
					MemoryCheck check = mCheck.get(n);
					block.read(buf, 0, MemoryCheck.CHECK_LENGTH, MemoryCheck.BLOCK_OFFSET);
					// Each full block is written only if its first CHECK_LENGTH bytes still match
					// the saved copy; containN47 becomes false at the first mismatch, and the loop
					// stops.
					for (int i = 0; !RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS && i < MemoryCheck.CHECK_LENGTH; i++) {
						if (buf[i] != check.check[i]) {
							containN47 = false;
							blockIndex = n;
							byteIndex = i;
							wrong = buf[i];
							right = check.check[i];
							wrongData = new StringBuilder();
							wrongData.append(Integer.toHexString(((wrong < 0) ? 256 + wrong : wrong)));
							for (int w = i + 1; w < MemoryCheck.CHECK_LENGTH; w++) {
								if ((w % 16) == 0) {//如果数据是正确的，这里可不考虑
									wrongData.append('\n');
								}
								int x = buf[w];
								if (x < 0) {
									x = 256 + x;
								}
								wrongData.append(' ').append(Integer.toHexString(x));
							}
							break;
						}
					}

					if (containN47) {
						block.saveTo(fos);
					} else {
						mHasTsError |= E_SAVE;
						break;
					}
				}

				//处理最后一块，数据块错误则跳过
				if (fileLeft > 0 && containN47) {
					TsMemoryBlock block = mSmall.get(blockCount);
					MemoryCheck check = mCheck.get(blockCount);
					block.read(buf, 0, MemoryCheck.CHECK_LENGTH, MemoryCheck.BLOCK_OFFSET);
					// The last block compares at most fileLeft bytes, because only those were
					// written, and saves only fileLeft bytes.
					int left = fileLeft + MemoryCheck.BLOCK_OFFSET;
					if (MemoryCheck.CHECK_LENGTH <= left) {
						left = MemoryCheck.CHECK_LENGTH;
					}

					for (int i = 0; !RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS && i < left; i++) {
						if (buf[i] != check.check[i]) {
							containN47 = false;
							blockIndex = blockCount;
							byteIndex = i;
							wrong = buf[i];
							right = check.check[i];
							wrongData = new StringBuilder();
							wrongData.append(Integer.toHexString(((wrong < 0) ? 256 + wrong : wrong)));
							for (int w = i + 1; w < left; w++) {
								if ((w % 16) == 0) {//如果数据是正确的，这里可不考虑
									wrongData.append('\n');
								}
								int x = buf[w];
								if (x < 0) {
									x = 256 + x;
								}
								wrongData.append(' ').append(Integer.toHexString(x));
							}
							break;
						}
					}

					if (containN47) {
						block.saveTo(fos, 0, fileLeft);
					} else {
						mHasTsError |= E_SAVE;
					}
				}

				fos.close();
				//到这里没有错误，文件名赋值给forcePath
				if (containN47) {
					// The path is kept only when every compared byte matched; a mismatch or any
					// exception leaves it null, so the finally block deletes the partial file.
					forceSavePath = file.getAbsolutePath();
				}
			} catch (Throwable t) {
				//do nothing
			} finally {
				ProxyUtils.safeClose(fos);
				//如果有任何问题，则删除本次文件
				if (forceSavePath == null && file != null && file.exists()) {
					file.delete();
				}

				if (!containN47 && ShuttleLog.isPrintW()) {
					if (wrongData != null) {
						PLg.w(TAG, "Data block error when save midpoint, tsIndex="
								+ mTsIndex
								+ "errorBlockIndex=" + blockIndex + "; errorByteIndex=" + byteIndex
								+ "; error byte1=" + Integer.toHexString(wrong)
								+ "; error byte2=" + Integer.toHexString(right)
								+ "; error data=" + wrongData);
					}
				}
			}

			// Memory is released only after a successful disk copy.
			if (forceSavePath != null) {
				final ArrayList<TsMemoryBlock> blocks = new ArrayList<TsMemoryBlock>();
				synchronized (this) {
					blocks.addAll(mSmall);
					mSmall.clear();
				}

				final int size = blocks.size();
				for (int i = 0; i < size; i++) {
					TsMemoryPool.markFree(blocks.get(i), mVideoIndex, mTsIndex);
				}
			}
		}
	}

	/**
	 * 从内存中读取数据
	 * @throws IOException
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		// Returns 0 for a zero length, a null buffer, or when the cursor has reached
		// mDownloadedSize.
		if(length==0){
			return 0;
		}
		if(buffer==null){
			return 0;
		}
		int total=0;
		synchronized (this) {
			//已读字节到达已下载字节，说明没有数据可以读了
			if(mByteOffset<mDownloadedSize){
				final int fileSize=TsMemoryPool.fileSize();
				// Clips the request to the bytes downloaded past the cursor.
				if(length>(mDownloadedSize-mByteOffset)){
					length=(mDownloadedSize-mByteOffset);
				}
				int index=mByteOffset/fileSize;//Memory块索引
				int byteIndex=mByteOffset%fileSize;//Memory块内偏移量
				TsMemoryBlock block=null;
				if(index<mSmall.size()&&((block=mSmall.get(index))!=null)){
					if((byteIndex+length)<=fileSize){
						//读size在当前buffer
						try{
							block.read(buffer, offset, length, byteIndex);
						}catch(Throwable t){
							throw new ProxyTsReadException(t, "99783", info);
						}

						total=length;
						mByteOffset+=total;
						// Verifies the bytes just served before returning; checkContent may throw
						// on changed memory.
						checkContent(this,buffer, offset, total, mByteOffset);
						return total;
					}else{
						int readLength=fileSize-byteIndex;
						total=readLength;
						int readTotal = mByteOffset;
						try{
							block.read(buffer, offset, readLength, byteIndex);
						}catch(Throwable t){
							throw new ProxyTsReadException(t, "99783", info);
						}
						readTotal += total;

						int bufferIndex=offset+total;
						// Reads the tail of the current block, then whole blocks, then a partial
						// last block. With a block size of 1000, a cursor at 800 and length 1700:
						// 200 bytes, then loop=2 with lastSize=500, giving 1000 + 500.
						int tookSize=length-total;
						int lastSize=tookSize%fileSize;
						final int loop=(tookSize+fileSize-1)/fileSize;
						
						//read全部的块，缺失的块跳过
						for(int x=1;x<=loop;x++){
							// A missing block is skipped without advancing bufferIndex or the
							// cursor, so total can be less than length.
							if(index+x<mSmall.size()&&(block=mSmall.get(index+x))!=null){
								if(x==loop&&lastSize!=0){//最后一块
									readLength=lastSize;
								}else{
									readLength=fileSize;
								}

								try{
									block.read(buffer, bufferIndex, readLength, 0);
								}catch(Throwable t){
									throw new ProxyTsReadException(t, "99783", info);
								}

								total+=readLength;
								readTotal += readLength;
								bufferIndex+=readLength;
							}
						}
						// The cursor moves only by the bytes actually read.
						mByteOffset = readTotal;

						checkContent(this,buffer, offset, length, readTotal);
					}
				}else{
					String msg="Memory stream exception2: offset"+mByteOffset+", download size="+mDownloadedSize;
					throw new ProxyTsReadException(msg, "99778", info);
				}
			}
		}

		return total;
	}

	/**
	 * Rewinds the cursor so the segment can be streamed again from byte 0.
	 */
	public void resetByteOffset(){
		mByteOffset=0;
	}

	@Override
	public String toString() {
		return "[ts index="+mTsIndex+", size="+mFileSize
				+", down="+mDownloadedSize+" ,realIndex="+mRealTsIndex+", disk="+(tsFilePath!=null)+", r="+mRecycled
				+" ,Content-MD5="+tsContentMD5Value
				+" ,ETagMD5="+tsETagMD5Value
				+"]";
	}
	
	public void updateFirstCdnIp(){
		// Set only once, preferring the address after a 302 redirect over the original CDN
		// address.
		if (TextUtils.isEmpty(firstCdnIp)) {
            if (!TextUtils.isEmpty(cdn302Ip)) {
                firstCdnIp= cdn302Ip;
            } else {
            	firstCdnIp=this.cdnIp;
            }
        }
	}
}
