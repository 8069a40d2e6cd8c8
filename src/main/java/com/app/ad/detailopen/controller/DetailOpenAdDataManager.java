/*
 * Turns the raw list handed over by a request into the SDK's position-info list, keeping only the
 * first AdInfo2 and remembering it in adInfo. The update check always asks for new data, and the
 * reverse conversion yields no API data.
 */
package com.app.ad.detailopen.controller;

import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.define.AdDefine;

import app.ad.data.AdData;

import java.util.ArrayList;
import java.util.List;

public class DetailOpenAdDataManager implements IAdDataCtrl {
    public AdData.AdInfo2 adInfo;


    /**
     * 检验配置数据是否有必要更新
     */
    @Override
    public boolean checkAdDataUpdate(Object apiData) {
        return true;
    }

    /**
     * 转换api原始数据至sdk内部使用的数据格式
     */
    @Override
    public List<AdDefine.AdTypePositionInfo> transformApiDataToSdkData(Object data) {
        // A null argument returns null rather than an empty list, and an empty raw list returns an
        // empty list; a non-List argument throws ClassCastException here.
        List<AdDefine.AdTypePositionInfo> realInfoList = null;
        if(data!=null) {
            realInfoList = new ArrayList<>();
            List<AdData.AdInfo2> rawList = (List<AdData.AdInfo2>)data;
            if (rawList.size() > 0) {
                AdDefine.AdTypePositionInfo realInfo = new AdDefine.AdTypePositionInfo();
                adInfo = rawList.get(0);
                realInfo.entity = adInfo;
                realInfoList.add(realInfo);
            }

        }
        return realInfoList;
    }
    /**
     * 转换sdk内部数据格式至api数据
     */
    @Override
    public AdData.AdExposureInfo getApiDataBySdkData(Object sdkData) {
        return null;
    }
}
