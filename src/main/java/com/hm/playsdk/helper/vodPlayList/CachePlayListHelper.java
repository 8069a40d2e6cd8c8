/*
 * Holds a whole play list as a single page 1, with mTotleCount and mCountPerPage both equal to its
 * size. With those counts, the base class maps every position straight to its index in that list.
 * requestData answers synchronously through mNotifyCallBack with whatever page is cached.
 */
package com.hm.playsdk.helper.vodPlayList;

import androidx.annotation.Keep;

import com.hm.playsdk.info.base.IPlayInfo;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CachePlayListHelper extends AbstractPlayListHelper {
    /**
     * 根据List<IPlayInfo>生成只含一页数据的CachePlayListHelper
     */
    public static CachePlayListHelper getInstanceByOnePage(List<IPlayInfo> totalDataList) {
        CachePlayListHelper cacheProgramListAdapterHelper = new CachePlayListHelper();
        int totalCount = 0;
        if (totalDataList != null && totalDataList.size() > 0) {
            cacheProgramListAdapterHelper.putAllDataList(totalDataList);//将数据put到缓存列表
            totalCount = totalDataList.size();
        }
        // A null or empty list leaves both counts 0, so positions pass through unchanged to page
        // 1, which then has no list.
        cacheProgramListAdapterHelper.mTotleCount = totalCount;
        cacheProgramListAdapterHelper.mCountPerPage = totalCount;
        return cacheProgramListAdapterHelper;
    }

    private CachePlayListHelper() {
    }

    private void putAllDataList(List<IPlayInfo> programInfos) {
         mList.put(1, programInfos);//put进去列表数据
    }

    @Override
    public void requestData(int index) {
        // Any page other than 1 yields null data, still reported as success.
        mNotifyCallBack.processFeedback(0, "", true, getPageList(index));
    }

    @Override
    public void addPlayListData(List<IPlayInfo> list) {
        if (list != null) {
            List<IPlayInfo> infoList = mList.get(1);
            if (infoList == null) {
                infoList = new ArrayList<>();
                infoList.addAll(list);
                mList.put(1, infoList);
            } else {
                infoList.addAll(list);
            }
            // Counts follow the merged size to keep the single-page mapping.
            mTotleCount = infoList.size();
            mCountPerPage = infoList.size();
        }
    }
}
