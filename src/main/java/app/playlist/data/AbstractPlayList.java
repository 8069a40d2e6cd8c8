/*
 * Serves play-list items by index from a cache of fixed-size pages, loading missing pages through
 * requestData. getItemData turns an index into a page number and an in-page offset, returns the
 * cached item, and asks for a neighbor page when the position nears a page edge. Requests report
 * back through the shared feedback callback, which clears the in-flight flag and forwards data or
 * failure to the DataUpdateListener.
 */
package app.playlist.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.lib.trans.event.EventParams.IFeedback;

import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;

import java.util.List;

public abstract class AbstractPlayList implements IPlayListHelper {

	public String contentType = "";//内容类型
	public String tagCode;//标签code
	public String pid="";
	public String listTitle;
	public int playIndex;//当前播放index

	/**
	 * Cached pages keyed by 1-based page number; a missing key means that page has not been
	 * loaded.
	 */
	public SparseArray<List<PlayInfo2>> pages;

	public int countPerPage = 0;
	/**
	 * -1 means the size is unknown; while it is not positive, page math uses page 1 with the raw
	 * index as offset.
	 */
	public int totalCount = -1;
	public int maxPage = 0;

	/**
	 * Set before requestData and cleared by feedback, so only one page request is started at a
	 * time; requestedPage keeps the last page asked for, so prefetch does not ask for it again.
	 */
	public boolean requesting;
	public int requestedPage;



	public int tagType;
	public DataUpdateListener dataUpdateListener;
	public int preloadDistance = 15;


	/**
	 * Callback for page requests: it clears requesting first so another page can be asked for,
	 * then sends success data to onDataLoaded and failure to the listener's onGetDataFaild.
	 */
	public IFeedback feedback = new IFeedback() {
		@Override
		public <T> void processFeedback(int errorCode, String desc, boolean success, T data) {
			requesting = false;
			if(success){
				onDataLoaded(data);
			}else{
				notifyFailure(AbstractPlayList.this);
			}
		}
	};

	public AbstractPlayList() {
		pages = new SparseArray<>();
	}

	@Override
	public void setData(PlayData playData) {
		contentType = TextUtils.isEmpty(playData.getListContentType()) ? playData.getContentType() : playData.getListContentType();
		tagCode = playData.getTagCode();
		tagType = playData.getTagType();
		pid = playData.getPid();
		listTitle = playData.getListTitle();
		this.playIndex = playData.getPlayIndex();
	}

	@Override
	public void clear() {
		if (null != pages) {
			pages.clear();
		}
		totalCount = -1;
		requesting = false;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void addPlayListData(List<PlayInfo2> data) {

	}

	@Override
	public int getCountPerPage() {
		return countPerPage;
	}

	@Override
	public PlayInfo2 getItemData(final int index) {
		// Example: totalCount 100, countPerPage 20 and index 45 give page 3 and in-page offset 5.
		int getCount = computePageCount(index);//所在页码
		int curPageIndex = wrapPageIndex(index);//获取当前页index
		List<PlayInfo2> pageData = getPageData(getCount);
		PlayInfo2 item = null;
		if (pageData != null && pageData.size() > 0) {
			int size = pageData.size();
			// Prefetch runs before playIndex is updated, because it compares the previous
			// playIndex with index to tell the scroll direction.
			prefetchIfNeeded(index, curPageIndex, getCount, size);
			playIndex = index;
		} else {
			playIndex = index;
			// Page not cached: a subclass may supply the item through findItem; otherwise the page
			// is requested and null is returned until feedback arrives.
			item = findItem(index, getCount, curPageIndex);
			if (item != null) {
				return item;
			} else {
				if (!requesting) {
					requesting = true;
					requestedPage = getCount;
					requestData(getCount);
				}
				return null;
			}
		}
		if (pageData.size() > curPageIndex) {
			item = pageData.get(curPageIndex);
		}
		return item;
	}

	public List<PlayInfo2> getPageData(final int index) {
		if (pages.get(index) != null) {
			return pages.get(index);
		}
		return null;
	}

	public PlayInfo2 findItem(final int index, int getCount,int curPageIndex) {
		return null;
	}

	@Override
	public String getListTitle() {
		if(listTitle==null){
			return "";
		}
		return listTitle;
	}

	@Override
	public int getTotleCount() {
		return totalCount;
	}

	private void prefetchIfNeeded(int curIndex, int curPageIndex, int curPageNum, int curPageSize) {
		// The trigger distance is capped at one page.
		if (preloadDistance >= countPerPage) {
			preloadDistance = countPerPage;
		}

		int nextCount, nextPageIndex;
		if (playIndex >= curIndex) {
			//如果向前快退，加载上一页
			nextCount = curPageIndex;//距离页首的条目数
			nextPageIndex = curPageNum - 1;//要加载的页码
		} else {
			//向后快进，则加载下一页
			nextCount = curPageSize - curPageIndex;
			nextPageIndex = curPageNum + 1;
		}
		// Example: countPerPage 20 and distance 15; moving forward to offset 5 leaves 15 items, so
		// page 4 is requested if it is at most maxPage, not cached and not the last requested
		// page; with maxPage left at 0 nothing is prefetched.
		if (nextCount <= preloadDistance && !requesting && getPageData(nextPageIndex) == null && requestedPage != nextPageIndex && nextPageIndex <= maxPage && nextPageIndex > 0) {
			//小于预加载值了，同时当前没有正在请求的事情
			requesting = true;
			requestedPage = nextPageIndex;
			requestData(nextPageIndex);//请求该页数据
		}
	}

	private int wrapPageIndex(final int index) {
		int posIndex = index;
		if (totalCount > 0 && countPerPage > 0) {
			if (totalCount == countPerPage) {
				posIndex = index;
			} else {
				posIndex = index >= totalCount - 1 ? totalCount - 1 : index;//要是超过最后一个，默认select最后一个
				posIndex = posIndex % countPerPage;
			}
		}
		return posIndex;
	}

	/**
	 * 通过index得到当前List所在的位置
	 */
	private int computePageCount(int index) {
		int pageNum = 1;
		if (totalCount > 0 && countPerPage > 0) {
			if (totalCount == countPerPage) {
				pageNum = 1;
			} else {
				index = index >= totalCount ? totalCount : index;
				pageNum = index / countPerPage + 1;
			}
		}
		return pageNum;
	}


	@Override
	public void release() {
		dataUpdateListener = null;
	}

	@Override
	public void setListener(DataUpdateListener listener) {
		this.dataUpdateListener = listener;
	}

	public DataUpdateListener getDataUpdateListener() {
		return dataUpdateListener;
	}

	private void reportFailure(){
		PlayUtil.logPlayMessage("get list data falied!!! mDataUpdateListener:"+dataUpdateListener);
		if(dataUpdateListener!=null){
			dataUpdateListener.onGetDataFaild();
		}
	}

	public void onDataLoaded(Object obj){
		PlayUtil.logPlayMessage("get list data success!!!");
		if(dataUpdateListener!=null){
			dataUpdateListener.onDataUpdate(obj);
		}
	}

	public static void notifyFailure(AbstractPlayList playList){
		playList.reportFailure();
	}
}
