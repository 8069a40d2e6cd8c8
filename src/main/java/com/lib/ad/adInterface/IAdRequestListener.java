package com.lib.ad.adInterface;

import com.lib.ad.define.AdDefine;

import java.util.List;

/**
 * <p>
 * Description : <br>
 * 所有广告请求的 统一 回调
 */

public interface IAdRequestListener {
    /**
     * One callback for every outcome; adDataList may carry no data when the status is not
     * REQUEST_SUCCESS.
     */
    void onRequestCallback(AdDefine.RequestStatus requestStatus, List<AdDefine.AdTypePositionInfo> adDataList);
}
