/*
 * Pages a play list held in a SparseArray keyed by 1-based page number, turning a flat item
 * position into a page and an in-page offset. getItemData(pos) returns the cached item when its
 * page is loaded. When the page is missing, it asks the three-argument hook and then requestData.
 * When the page is loaded, it prefetches the neighbouring page once the position nears that page's
 * edge in the direction of travel. mIsOnUpdate allows one request at a time and is cleared in
 * mNotifyCallBack, which forwards success or failure to the DataUpdateListener.
 */
package com.hm.playsdk.helper.vodPlayList;

import androidx.annotation.Keep;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.base.IPlayInfo;
import com.hm.playsdk.util.PlayUtil;
import com.lib.trans.event.EventParams;

import java.util.List;

@Keep
public abstract class AbstractPlayListHelper implements IPlayListHelper {
    protected String mContentType = "";
    protected String mTagCode;
    protected int mTagType;
    protected String mPid = "";
    protected String mListTitle;
    //数据更新接口
    protected DataUpdateListener mDataUpdateListener;
    protected boolean mIsOnUpdate;
    private int mPreItemIndex;//上个获取position

    protected int mCountPerPage = 0;//每页条数
    /**
     * -1 means the total is unknown; both index converters then place every position on page 1
     * unchanged.
     */
    protected int mTotleCount = -1;//剧集总条数
    protected int mPageCount = 0;//剧集总页数
    /**
     * Prefetch distance in items, capped to mCountPerPage on each requestProgramList call.
     */
    private int mRequestProgramNum = 15;//请求集数
    /**
     * Keeps prefetch from asking again for the page it last requested.
     */
    private int mPreRequestPageIndex;//上次请求的页码
    /**
     * Keyed by page number starting at 1.
     */
    protected SparseArray<List<IPlayInfo>> mList = new SparseArray<>();//播放列表总集合 可修改

    @Override
    public void setData(PlayData playData) {
        // A non-empty list content type takes priority over the item's own content type.
        mContentType = TextUtils.isEmpty(playData.getListContentType()) ? playData.getContentType() : playData.getListContentType();
        mTagCode = playData.getTagCode();
        mTagType = playData.getTagType();
        mPid = playData.getPid();
        mListTitle = playData.getListTitle();
        // Seeds the previous position so the first prefetch compares against the starting index.
        mPreItemIndex = playData.getPlayIndex();
    }

    @Override
    public String getListTitle() {
        if (mListTitle == null) {
            return "";
        }
        return mListTitle;
    }

    @Override
    public void setListener(DataUpdateListener lisetener) {
        mDataUpdateListener = lisetener;
    }

    public IPlayListHelper.DataUpdateListener getListener() {
        return mDataUpdateListener;
    }

    @Override
    public int getCountPerPage() {
        return mCountPerPage;
    }

    @Override
    public int getTotleCount() {
        return mTotleCount;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    /**
     * 根据传递进来position来获取数据
     *
     * @param pos     传递position
     * @param page    当前页码
     * @param subItem 子item
     * @return info
     */
    protected IPlayInfo getItemData(int pos, int page, int subItem) {
        // Default returns null, so a missing page falls through to requestData; subclasses may
        // override to supply the item directly.
        return null;
    }

    public List<IPlayInfo> getPageList(int pageIndex) {
        return mList.get(pageIndex) != null ? mList.get(pageIndex) : null;
    }

    @Override
    public IPlayInfo getItemData(int pos) {
        int pageIndex = convertIndexToPage(pos);//获取当前在第几页
        int subItem = convertIndexToItem(pos);//获取当前页获取位置
        IPlayInfo info = null;
        List<IPlayInfo> infos = getPageList(pageIndex);
        if (infos != null) {//容列表数据存在
            int size = infos.size();
            // Runs before mPreItemIndex is updated because it compares the old position with pos
            // to find the direction.
            requestProgramList(pos, subItem, pageIndex, size);//请求数据
            mPreItemIndex = pos;
            // A short or partial page can hold fewer items than subItem, giving null.
            if (size > subItem) {
                info = infos.get(subItem);
            }
        } else {
            mPreItemIndex = pos;
            IPlayInfo item = getItemData(pos, pageIndex, subItem);
            if (item != null) {
                info = item;
            } else {
                // While a request is pending, further misses return null without requesting again.
                if (!mIsOnUpdate) {
                    mIsOnUpdate = true;
                    mPreRequestPageIndex = pageIndex;
                    requestData(pageIndex);//容列表数据不存在开始请求
                }
            }
        }
        return info;
    }

    /**
     * 获取真实的页码
     *
     * @param index 编号
     * @return 页码
     */
    private int convertIndexToPage(int index) {
        int pageIndex;
        // Example: total 25, 10 per page, index 13 gives 13/10+1 = 2; index 30 is clamped to 25
        // and gives page 3. A single page or an unknown total gives page 1.
        if (mTotleCount > 0 && mCountPerPage > 0 && (mTotleCount != mCountPerPage)) {
            if (index >= mTotleCount) {
                index = mTotleCount;
            }
            pageIndex = index / mCountPerPage + 1;
        } else {
            pageIndex = 1;
        }
        return pageIndex;
    }

    /**
     * 获取当前页的item编号
     *
     * @param index 集内编号
     * @return 页内编号
     */
    private int convertIndexToItem(int index) {
        if (mTotleCount > 0 && mCountPerPage > 0) {
            if (mTotleCount == mCountPerPage) {  //单页的情况下，有多少条数据就是显示多少
                return index;
            } else {
                // Example: total 25, 10 per page, index 40 is clamped to 24, giving offset 4, and
                // index 13 gives 3.
                if (index >= mTotleCount - 1) {
                    index = mTotleCount - 1;
                }
                return index % mCountPerPage;
            }
        }
        return index;
    }

    /**
     * 请求列表数据
     *
     * @param pos     传递position
     * @param subItem 子item
     * @param page    当前页码
     * @param size    子item总共size
     */
    private void requestProgramList(int pos, int subItem, int page, int size) {
        // With mCountPerPage still 0 this drops the threshold to 0.
        if (mRequestProgramNum >= mCountPerPage) {//请求数目大于每页总数
            mRequestProgramNum = mCountPerPage;//请求数目为每页总数
        }
        int changePosition;//子item数
        int changePage;//翻页后的页码数
        // Equal positions count as moving backward.
        if (mPreItemIndex >= pos) {//上个编号大于现有编号---往前翻
            changePosition = subItem;
            changePage = page - 1;//页码为上一页
        } else {
            // Distance to the page end, e.g. size 10 and subItem 7 gives 3.
            changePosition = size - subItem;
            changePage = page + 1;//页码为下一页
        }
        // Example: with 10 per page, moving forward at subItem 7 of 10 gives 3 ≤ 10, so the next
        // page is requested if valid. mPageCount stays 0 unless a subclass sets it, and then no
        // page passes the range check.
        if (changePosition <= mRequestProgramNum && !mIsOnUpdate && getPageList(changePage) == null && mPreRequestPageIndex != changePage && (changePage <= mPageCount && changePage > 0)) {
            //容列表子集总数少于等于请求集数 且 不处于数据更新状态 且 执行翻页后的数据列表不存在 且 非前一次请求页码 且 小于等于总页数 且 页码大于0
            mIsOnUpdate = true;
            mPreRequestPageIndex = changePage;
            requestData(changePage);
        }
    }

    /**
     * 叶面数据重新加载完毕
     *
     * @param obj 选集数据
     */
    protected void onGetResponseData(Object obj) {
        PlayUtil.releaseLog("get list data success!!!");
        if (mDataUpdateListener != null) {
            mDataUpdateListener.onDataUpdate(obj);
        }
    }

    private void onGetResponseFaild() {
        PlayUtil.releaseLog("get list data falied!!! mDataUpdateListener:" + mDataUpdateListener);
        if (mDataUpdateListener != null) {
            mDataUpdateListener.onGetDataFaild();
        }
    }

    @Override
    public void addPlayListData(List<IPlayInfo> list) {
    }

    @Override
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        // Back to unknown, so positions map to page 1 until totals are set again.
        mTotleCount = -1;
        mIsOnUpdate = false;
    }

    @Override
    public void release() {
        // Later callbacks still clear mIsOnUpdate but notify nobody.
        mDataUpdateListener = null;
    }

    protected EventParams.IFeedback mNotifyCallBack = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int resultCode, String message, boolean isSuccess, T data) {
            // Cleared before dispatch so a listener that calls getItemData in response can start a
            // new request.
            mIsOnUpdate = false;
            if (isSuccess) {
                onGetResponseData(data);
            } else {
                onGetResponseFaild();
            }
        }
    };
}
