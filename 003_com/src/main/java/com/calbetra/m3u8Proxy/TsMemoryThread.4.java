package com.calbetra.m3u8Proxy;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TsMemoryThread
{
	private int mAvgTsSize;
	private SparseArray<TsMemoryFile> mFinishedTsFiles;
	private SparseIntArray mTsSize;
	private SparseIntArray mTsSizeWhileLoading;
	private int mTotalFinishedTsSize;
	private TsMemoryFile mCurrentToDownload;
	private ArrayList<TsMemoryFile> mDelayRecycleForSeeked;
	private final TsMemoryFile[] mNextWillSeek;
	private int mTsIndexShouldSlowForLimitSpeed;
	private SparseArray<TsMemoryFile> mErrorTsIndex;
	private ArrayList<Integer> mChunkedTsIndex;
	private ArrayList<TsMemoryStream> mCurrentSending;
	private boolean mExitThread;
	private int mTailTsIndex;
	private int mInitStartTsIndex;
	private int mCountOfNotStart;
	private int mCountOfStart;

	public static String TAG = "TsMemoryThread";
	private final boolean mIsLive;
	private final String mRedirectM3u8;
	private final int mM3u8Key;
	private boolean mUserSeeked;
	private SparseBooleanArray mDontDelayWhenSeek;
	private boolean mHasSeekNotify;
	private long mLastSeekTime;
	private long mDurationSinceLastSeek;
	public TsMemoryStream getMemoryStream(int tsIndex, boolean hasPreload, boolean fillTsDataOnly) {
		// The start-index guard applies only while mInitStartTsIndex is set. A request outside
		// [mInitStartTsIndex, mInitStartTsIndex + mCountOfStart] that is neither downloading nor
		// finished gets null up to SKIP_COUNT_IF_NOT_INIT_TS times. After that many in-range
		// requests, setting the index to -1 switches the guard off for good.
		if (mInitStartTsIndex < 0 || fillTsDataOnly || mExitThread) {
		} else {
			synchronized(this) {
				PLg.d(TAG, "current=" + mCurrentToDownload + "; finished=" + mFinishedTsFiles);
				if ((tsIndex < mInitStartTsIndex || tsIndex > mInitStartTsIndex + mCountOfStart)
						&& tsIndex != mCurrentToDownload.mTsIndex && mFinishedTsFiles.get(tsIndex) == null) {
					mCountOfNotStart++;
					if (mCountOfNotStart <= RuntimeConfig.SKIP_COUNT_IF_NOT_INIT_TS) {
						PLg.d(TAG, "Initialized ts index=" + mInitStartTsIndex + ", but required=" + tsIndex + ", skip using TsMemory");
						return null;
					}
					PLg.d(TAG, "Initialized ts index=" + mInitStartTsIndex + ", but required=" + tsIndex);
				} else {
					if (mCountOfStart >= RuntimeConfig.SKIP_COUNT_IF_NOT_INIT_TS) {
						mInitStartTsIndex = -1;
					} else {
						PLg.d(TAG, "Initialized ts index=" + mInitStartTsIndex + "/" + mCountOfStart + ", and required=" + tsIndex);
						mCountOfStart++;
					}
				}
			}
		}

		// With hasPreload the requested segment has already been served, so all later work targets
		// the one after it.
		if(hasPreload) {
			PLg.d(TAG, "ts index(" + tsIndex + ") is already preloaded");
			tsIndex += 1;
		}

		mLastTsRequestTime = System.currentTimeMillis();
		// mCurrentToDownload is dereferenced everywhere below, so an uninitialized thread must
		// stop here.
		if (mCurrentToDownload == null) {
			// NPE exception
			PLg.e(TAG, "getMemoryStream: uninitialized");
			return null;
		}
		if (M3u8Data.getTsInfo(mM3u8Key, tsIndex) == null) {
			PLg.d(TAG, "invalid ts index(" + tsIndex + ")");
			return null;
		}

		TsMemoryStream retObj = null;
		ArrayList<TsMemoryStream> lstToClose = new ArrayList<TsMemoryStream>();
		boolean notify = false;
		synchronized(this) {
			int itmp = 0;
			int k = 0;
			// Files kept alive across a seek are only needed until the player asks again; any new
			// request releases them.
			int delayCount = mDelayRecycleForSeeked.size();
			for (itmp = 0; itmp < delayCount; ++itmp) {
				TsMemoryFile obj = mDelayRecycleForSeeked.get(itmp);
				PLg.d(TAG, "release unused TS (kept by seek) for player requires new TS. unused=" + obj);
				if (obj != null) {
					obj.recycle();
				}
			}
			mDelayRecycleForSeeked.clear();

			// After a seek notification, a request equal to or one past the last required index is
			// a leftover from before the seek. It returns null instead of disturbing the pending
			// seek target.
			if(mHasSeekNotify) {
				if(mTsIndexNext >= 0) {
					if(mTsIndexNext == tsIndex) {
						PLg.d(TAG,"getMemoryStream: already seeked to indexA(" + tsIndex + ")");
					} else if(mLastRequiredTsIndex + 1 == tsIndex || mLastRequiredTsIndex == tsIndex) {
						PLg.d(TAG,"getMemoryStream: will seek to indexA(" + mTsIndexNext + "); discard the garbage request index(" + tsIndex + ")");
						return retObj;
					} else {
						PLg.d(TAG,"getMemoryStream: error caculate seek posA");
					}
				} else {
					if(tsIndex == mCurrentToDownload.mTsIndex || mFinishedTsFiles.get(tsIndex) != null) {
						PLg.d(TAG,"getMemoryStream: already seeked to indexB(" + tsIndex + ")");
					} else if(mLastRequiredTsIndex + 1 == tsIndex || mLastRequiredTsIndex == tsIndex) {
						PLg.d(TAG,"getMemoryStream: will seek to indexB(" + mCurrentToDownload.mTsIndex + "); discard the garbage request index(" + tsIndex + ")");
						return retObj;
					} else {
						PLg.d(TAG,"getMemoryStream: error caculate seek posB");
					}
				}
				mHasSeekNotify = false;
			}

			int tsIndexRequired = mLastRequiredTsIndex;

			if(hasPreload) {
				//for preloadMemoryFile
				mUserSeeked = (mLastRequiredTsIndex > 0 && mLastRequiredTsIndex + 1 != tsIndex - 1
								&& mLastRequiredTsIndex != tsIndex - 1);
				mLastRequiredTsIndex = tsIndex - 1;
			} else {
				mUserSeeked = (mLastRequiredTsIndex > 0 && mLastRequiredTsIndex + 1 != tsIndex && mLastRequiredTsIndex != tsIndex);
				mLastRequiredTsIndex = tsIndex;
			}

			if(mUserSeeked) {
				mDontDelayWhenSeek.clear();
				// Marks the seek target and the following indices, up to
				// DONT_DELAY_COUNT_AFTER_SEEK in total. Two entries are always set, even when the
				// count is below 2.
				mDontDelayWhenSeek.put(mLastRequiredTsIndex, true);
				mDontDelayWhenSeek.put(mLastRequiredTsIndex + 1, true);
				for (itmp = 2; itmp < RuntimeConfig.DONT_DELAY_COUNT_AFTER_SEEK; ++itmp) {
					mDontDelayWhenSeek.put(mLastRequiredTsIndex + itmp, true);
				}
			}
			if(RuntimeConfig.SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS) {
				// When the player moves on from an index that failed or was chunked, the download
				// thread is woken in case it is waiting on that index.
				if(tsIndexRequired != mLastRequiredTsIndex && (mErrorTsIndex.get(tsIndexRequired) != null
																|| mChunkedTsIndex.contains(tsIndexRequired))) {
					//try to notify download thread
					try {
						this.notify();
					} catch (Throwable th) {
					}
				}
			}

			if(mUserSeeked && mPrivateP2pUploadEnabled && !mIsLive) {
				int itmp_positionMS = 0;
				// Adds up the durations of every segment before tsIndex, so getTsInfo must be
				// non-null for each of them.
				for (k = 0; k < tsIndex; k++) {
					itmp_positionMS += M3u8Data.getTsInfo(mM3u8Key, k).durationUs * 1000.0F;
				}
				P2pManager.getInstance().seekTo(itmp_positionMS, tsIndex);
			}

			if(mUserSeeked || mLastSeekTime == 0) {
				mLastSeekTime = System.currentTimeMillis();
				mDurationSinceLastSeek = 0;
				if(hasPreload && tsIndex - 1 >= 0) {
					mDurationSinceLastSeek += M3u8Data.getTsInfo(mM3u8Key, tsIndex - 1).durationUs * 1000.0F;
				}
				// Counts only finished segments that are contiguous from tsIndex; the first gap
				// ends the sum.
				k = tsIndex;
				while (mFinishedTsFiles.get(k) != null) {
					mDurationSinceLastSeek += M3u8Data.getTsInfo(mM3u8Key, k).durationUs * 1000.0F;
					k++;
				}
				mTsIndexShouldSlowForLimitSpeed = -1;
			}

			TsMemoryFile currentPlayingFile = mFinishedTsFiles.get(mLastRequiredTsIndex);
			TsMemoryFile nextPlayingFile = mFinishedTsFiles.get(mLastRequiredTsIndex + 1);
			// The property reads true when the next segment (with preload) or the current and next
			// segments are fully downloaded, or when either buffer estimate meets the live or VOD
			// threshold.
			if (hasPreload && nextPlayingFile != null && nextPlayingFile.isDownloaded()) {
				//PreloadThread to play the next ts
				System.setProperty("ts.proxy.enoughdata", "true");
			} else if (currentPlayingFile!=null && nextPlayingFile!=null
					&& currentPlayingFile.isDownloaded() && nextPlayingFile.isDownloaded()) {
				System.setProperty("ts.proxy.enoughdata", "true");
			} else if(caculateRealPlayerBufferLocked() >= (mIsLive ? RuntimeConfig.PLAYER_BUFFER_LIVE_AS_ENOUGH : mVodEnoughPlayerBuffer) * RuntimeConfig.SPEED_MULTIPLIER) {
				System.setProperty("ts.proxy.enoughdata", "true");
			} else if(caculatePlayerBufferLocked() >= (mIsLive ? RuntimeConfig.PLAYER_BUFFER_LIVE_AS_ENOUGH : mVodEnoughPlayerBuffer) * RuntimeConfig.SPEED_MULTIPLIER) {
				System.setProperty("ts.proxy.enoughdata", "true");
			} else {
				System.setProperty("ts.proxy.enoughdata", "false");
			}

			try {
				// Iterating backwards keeps remove(itmp) from shifting entries that have not been
				// visited yet. Nothing is closed for preload or fill-only calls.
				for (itmp = mCurrentSending.size() - 1; itmp >= 0 && !hasPreload && !fillTsDataOnly; --itmp) {
					TsMemoryStream obj = mCurrentSending.get(itmp);
					PLg.v(TAG, "getMemoryStream remove TsMemoryStream "+ obj);

					if (obj == null) {
						mCurrentSending.remove(itmp);
					} else if (obj.isEnd() || (obj.getTsIndex() == tsIndex)) {
						PLg.v(TAG, "sending ts index(" + obj.getTsIndex() + ") closed");
						if(RuntimeConfig.CLEAR_MEMORY_ON_STREAM_CLOSED) {
							boolean hasSameIndex = false;
							for (k = 0; k < mCurrentSending.size(); k++) {
								if (k == itmp) {
									continue;
								}
								TsMemoryStream streamB = mCurrentSending.get(k);
								if (streamB != null && streamB.getTsIndex() == obj.getTsIndex()) {
									hasSameIndex = true;
								}
							}
							// Memory is cleared on close only when no other sending stream shares
							// this index.
							if (!hasSameIndex) {
								if (obj.isSent()) {
									obj.markClearOnClose();
								}
							}
						}
						obj.close();
						mCurrentSending.remove(itmp);
					}
				}
			} catch (Throwable th) {
			}

			// Within two segments of the tail, a VOD tail moves to tsIndex + 5 after a seek or
			// overrun, otherwise by one. For example, tail 10 with request 8 gives 11, and a seek
			// to 8 gives 13.
			if (mTailTsIndex > 0 && tsIndex + 2 >= mTailTsIndex) {
				if(!mIsLive) {
					k = mTailTsIndex;
					if(mUserSeeked || tsIndex >= mTailTsIndex) {
						mTailTsIndex = tsIndex + 5;
					} else {
						mTailTsIndex++;
					}
					PLg.d(TAG, "try get ts index(" + tsIndex + ") near by tail(" + k + "), new tail=" + mTailTsIndex);
					this.notify();
				}
			}

			PLg.d(TAG, "try get tsindex="+tsIndex + "; mNextWillSeek="+ Arrays.toString(mNextWillSeek));
			// A downloaded prefetch slot matching the request moves into the finished list. Later
			// downloaded slots follow it, and the first undownloaded one is recycled. itmp counts
			// the extra slots promoted, so the downloader is pointed at tsIndex + 1 + itmp. For
			// example, request 20 with slots 20 and 21 both done gives a next target of 22.
			for(k = 0; k < 2; k++) {
				if(mNextWillSeek[k] != null) {
					if(mNextWillSeek[k].isDownloaded() && tsIndex == mNextWillSeek[k].mTsIndex) {
						if(mFinishedTsFiles.get(mNextWillSeek[k].mTsIndex) == null) {
							mFinishedTsFiles.put(mNextWillSeek[k].mTsIndex, mNextWillSeek[k]);
							mTotalFinishedTsSize += mNextWillSeek[k].mFileSize;
							// Size is at least 1 right after put, so the division cannot be by
							// zero.
							mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
						}
						PLg.d(TAG,"required potential ts="+mNextWillSeek[k] + "; current download="+mCurrentToDownload);
						mNextWillSeek[k] = null;
						k++;
						itmp = 0;
						while (k < 2) {
							if(mNextWillSeek[k] == null) {
								k++;
							} else if(!mNextWillSeek[k].isDownloaded()) {
								mNextWillSeek[k].recycle();
								mNextWillSeek[k] = null;
								break;
							} else {
								itmp++;
								if(mFinishedTsFiles.get(mNextWillSeek[k].mTsIndex) == null) {
									mFinishedTsFiles.put(mNextWillSeek[k].mTsIndex, mNextWillSeek[k]);
									mTotalFinishedTsSize += mNextWillSeek[k].mFileSize;
									mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
								}
								mNextWillSeek[k] = null;
								k++;
							}
						}
						if(mCurrentToDownload.mTsIndex != tsIndex + 1 + itmp) {
							PLg.d(TAG, "will seek2222 to potential ts index(" + String.valueOf(tsIndex + 1 + itmp) + ")");
							mTsIndexNext = tsIndex + 1 + itmp;
							mTsSizeWhileLoading.clear();
							this.notify();
						}
						break;
					}
				}
			}
			k = 1;
			if(mNextWillSeek[k] != null && tsIndex > mNextWillSeek[k].mTsIndex) {
				PLg.d(TAG, "seek after potential ts=" + mNextWillSeek[k]);
				for(k = 0; k < 2; k++) {
					mNextWillSeek[k].recycle();
					mNextWillSeek[k] = null;
				}
			}

			itmp = mFinishedTsFiles.indexOfKey(tsIndex);
			TsMemoryFile obj = mFinishedTsFiles.get(tsIndex);

			PLg.d(TAG, "try get ts=" + obj);
			// Uncached path: the segment is missing or only partly downloaded.
			if(itmp < 0 || obj == null || !obj.isDownloaded()) {
				// report the failed or chunked segment instead of serving it
				if(mErrorTsIndex.get(tsIndex) != null || mChunkedTsIndex.contains(tsIndex)) {
					Map<String, String> extra = new HashMap<String, String>();
					HlsMediaPlaylist.Segment mSegment = M3u8Data.getTsInfo(mM3u8Key, tsIndex);
					if(mSegment != null) {
						extra.put("url", mSegment.getUrl(mRedirectM3u8));
					} else {
						extra.put("url", "invalid live stream url");
					}
					if(mErrorTsIndex.get(tsIndex) != null) {
						extra.put("reason", "error");
					} else {
						extra.put("reason", "chunked");
					}
					extra.put("seg_no", String.valueOf(tsIndex));
					extra.put("99765", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_SEND_ERROR");
					extra.put("pk_extra", "99765");
					LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99765", extra);
				} else if(!fillTsDataOnly) {
					if(obj != null && !obj.isDownloaded()) {
						//Error TsFile discard
						PLg.e(TAG, "invalid finished ts=" + obj);
						removeFinishedTs(obj.mTsIndex);
						obj.recycle();
					}
					boolean hasBgRemove = false;
					int icount = mFinishedTsFiles.size();
					if(icount > 0) {
						int itmpFinishIndex;
						PLg.v(TAG, "finished=" + mFinishedTsFiles);
						CheckANR anr = null;
						if(ProxyInnerConfig.DEBUGSEND) {
							anr = new CheckANR();
							ThreadPool.execute(anr);
						}
						int index_past = mFinishedTsFiles.keyAt(0);
						int index_nxt = mFinishedTsFiles.keyAt(icount - 1);
						if(tsIndex < index_past) {
							//seek backward: release the latter part of the cache
							itmp = (icount + 1) / 2;
							if(RuntimeConfig.NEW_GET_UNCACHED_TS && ExtendedBuffer.available()) {
								k = ExtendedBuffer.tsCount();
								itmpFinishIndex = icount - k;
								if (itmpFinishIndex > 0) {
									hasBgRemove = false;
									obj = mFinishedTsFiles.valueAt(icount - 1);
									if (obj != null && obj.mSmall != null && obj.mSmall.size() > 0) {
										hasBgRemove = true;
										itmp = itmp > itmpFinishIndex ? itmpFinishIndex : itmp;
									} else if(itmp > 3) {
										itmp = 3;
									}
								} else if(itmp > 3) {
									itmp = 3;
								}
								PLg.d(TAG, "getMemoryStream: seek backward, try to release=" + icount + "/" + k
										+ "/" + itmpFinishIndex + "/" + itmp + "/" + hasBgRemove);
							}
							hasBgRemove = removeAfter(itmp, -1, true);
						} else if(tsIndex > index_nxt) {
							//seek to tail
							itmp = (icount + 1) / 2;
							if((mUserSeeked && icount > 2) || TsMemoryPool.available()) {
							} else {
								itmp = icount;
							}
							if(mPrivateP2pUploadEnabled && itmp > icount + (tsIndex - index_nxt) - RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P) {
								itmp = icount + (tsIndex - index_nxt) - RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P;
								if(itmp < 0) {
									itmp = 0;
								}
							}
							if(RuntimeConfig.NEW_GET_UNCACHED_TS && ExtendedBuffer.available()) {
								hasBgRemove = false;
								obj = mFinishedTsFiles.valueAt(0);
								if (obj != null && obj.mSmall != null && obj.mSmall.size() > 0) {
									hasBgRemove = true;
								} else if(itmp > 3) {
									itmp = 3;
								}
								PLg.d(TAG, "getMemoryStream: seek forward, try to release="
										+ icount + "/" + itmp + "/" + hasBgRemove);
							}
							hasBgRemove = removeBefore(itmp, -1, true);
						} else if(RuntimeConfig.NEW_GET_UNCACHED_TS && !mUserSeeked
								&& ExtendedBuffer.available()
								&& ExtendedBuffer.dailyDiskAvailable()) {
							// nothing is released here while the extended buffer is usable
						} else {
							// Drops everything before tsIndex, keeping the previous segment after
							// a seek, then half of what lies beyond tsIndex + 1.
							hasBgRemove = removeBefore(icount, tsIndex - (mUserSeeked ? 1 : 0), true);
							if(removeAfter(mFinishedTsFiles.size() / 2, tsIndex + 1, true)) {
								hasBgRemove = true;
							}
						}
						if(anr != null) {
							anr.mFinished = true;
						}
					}
					notify = hasBgRemove;
					boolean needNotify = hasBgRemove;

					PLg.v(TAG, "0x" + Integer.toHexString(hashCode()) + ", try get uncached ts(" + tsIndex + ")");
					int tsSize = mTsSize.get(tsIndex, -1);
					// -2 keeps sendingIndex + 1 from matching any non-negative index when nothing
					// is sending.
					int sendingIndex = -2;
					if(mCurrentSending.size() > 0 && !hasPreload) {
						TsMemoryStream obj_last = mCurrentSending.get(mCurrentSending.size() - 1);
						if(obj_last != null && !obj_last.isEnd()) {
							sendingIndex = obj_last.getTsIndex();
							if(!fillTsDataOnly) {
								retObj = obj_last;
							}
							if(sendingIndex == tsIndex) {
								obj_last.seekToStart();
							}
						}
					}
					// Order matters. A repeat restarts the open stream, the next index may share a
					// thread if the player supports it, and a just-finished download needs no
					// seek. Only any other mismatch redirects the download thread.
					if(sendingIndex == tsIndex) {
						PLg.e(TAG, "ERROR: Current ts("+sendingIndex + ") is already sending!!!!");
					} else if(sendingIndex + 1 == tsIndex && RuntimeConfig.SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD) {
						PLg.d(TAG, "Current ts(" + sendingIndex + ") is sending, and the next is required");
					} else if(mCurrentToDownload.mTsIndex + 1 == tsIndex && mCurrentToDownload.isDownloaded()) {
						PLg.d(TAG, "Previous ts" + mCurrentToDownload + " is adding to finished list");
					} else if(mCurrentToDownload.mTsIndex != tsIndex) {
						PLg.v(TAG, "will seek to ts index(" + tsIndex + ")");
						mTsIndexNext = tsIndex;
						resetErrorAndRetryAfterLocked(mTsIndexNext);
						System.setProperty("ts.proxy.enoughdata", "false");
						mTsSizeWhileLoading.clear();
						// Closed streams are collected here and woken only after this monitor is
						// released.
						lstToClose.addAll(mCurrentSending);
						mCurrentSending.clear();
						for (TsMemoryStream objtmp : lstToClose) {
							PLg.d(TAG, "current sending and downloading fileBB" + objtmp + " will be closed");
							try {
								if (!objtmp.isDownloaded()) {
									objtmp.markError("user seekedB", null);
									objtmp.close();
								}
							} catch (Throwable th) {
							}
						}
						needNotify = true;
					} else {
						PLg.d(TAG, "Required ts(" + tsIndex + ") is downloading");
					}

					PLg.v(TAG, "notify="+needNotify + "; should slow=" + mTsIndexShouldSlowForLimitSpeed);
					if(needNotify || (!hasPreload && tsIndex == mTsIndexShouldSlowForLimitSpeed)
							|| tsIndex == mCurrentToDownload.mTsIndex) {
						this.notify();
					}

					// The stream reads from the first-segment downloader or the current download,
					// whichever holds tsIndex, or from no file yet.
					if(sendingIndex != tsIndex && !hasPreload && !fillTsDataOnly) {
						obj = FirstTsDownloader.getTsFile();
						if(obj == null || obj.mTsIndex != tsIndex) {
							obj = mCurrentToDownload.mTsIndex == tsIndex ? mCurrentToDownload : null;
						}
						retObj = new TsMemoryStream(this, tsIndex, tsSize, obj);
						PLg.v(TAG, "getMemoryStream new TsMemoryStream "+ retObj.toString());
						mCurrentSending.add(retObj);
					}
				}
			} else {
				// Cached path: itmp is the position of tsIndex among finished files. About half of
				// the earlier ones are released. With private P2P, KEEP_TS_COUNT_IF_PRIVATE_P2P of
				// them are kept, never going below 0.
				int tsIcount = (itmp + 1) / 2;
				if(mPrivateP2pUploadEnabled && tsIcount > itmp - RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P) {
					if(itmp > RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P) {
						tsIcount = itmp - RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P;
					} else {
						tsIcount = 0;
					}
				}
				notify = removeBefore(tsIcount, tsIndex, false);
				if(notify) {
					this.notify();
				}
				PLg.v(TAG, "0x" + Integer.toHexString(hashCode()) + ", try get cached ts("+tsIndex+"), finishedIndex="+itmp+", to delete="+tsIcount);
				if(!hasPreload && !fillTsDataOnly) {
					try {
						retObj = new TsMemoryStream(this, tsIndex, obj.mFileSize, obj);
						mCurrentSending.add(retObj);
					} catch (Throwable th) {
						PLg.e(TAG, "error getMemoryStream", th);
					}
				}
			}
		}

		// The finished-segment broadcast runs outside the lock and only when something was
		// removed.
		if(notify && mPrivateP2pUploadEnabled) {
			ThreadPool.execute(mBroadcastFinishedTs);
		}
		Iterator<TsMemoryStream> itrator = lstToClose.iterator();
		while (itrator != null && itrator.hasNext()) {
			TsMemoryStream itm = itrator.next();
			if(itm != null) {
				// wake up threads waiting on the closed stream
				synchronized (itm) {
					itm.notifyAll();
				}
			}
		}
		return retObj;
	}
	private long mLastTsRequestTime;
	private int mTsIndexNext;
	private Runnable mBroadcastFinishedTs;
	private int mLastRequiredTsIndex;
	private int mVodEnoughPlayerBuffer;
	private boolean mPrivateP2pUploadEnabled;

    /**
     * Watchdog for slow sends. It polls every 200 ms and raises SIGQUIT once, so the runtime dumps
     * thread traces, if mFinished is not set in time.
     */
    private static class CheckANR implements Runnable
    {
	    long mStartTime = System.currentTimeMillis();
	    boolean mFinished = false;
	    @Override
	    public void run()
	    {
		    long mTimeout = 1000;
		    try {
			    // Timeout comes from a system property, defaults to 3500 ms on a parse failure,
			    // and is never below 1000 ms.
			    mTimeout = Long.parseLong(SysProp.get("debug.check.anr.time", "3500"));
			    if (mTimeout < 1000) {
				    mTimeout = 1000;
			    }
		    } catch (Throwable th) {
			    mTimeout = 3500;
		    }
		    while (!mFinished) {
			    if (System.currentTimeMillis() - mStartTime > mTimeout) {
				    PLg.e(TAG, "ANR DETECTED");
				    try {
					    android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
				    } catch (Throwable th) {
				    }
				    PLg.e(TAG, "TRACES GENERATED");
				    break;
			    } else {
				    try {
					    Thread.sleep(200L);
				    } catch (Throwable th) {
				    }
			    }
		    }
	    }
    }
}
