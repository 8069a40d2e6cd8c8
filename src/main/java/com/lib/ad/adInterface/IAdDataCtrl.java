/*
 * Converts ad data between API and SDK forms and checks whether ad data has changed.
 */
package com.lib.ad.adInterface;

/**
 * <p>
 * Description : <br>
 * 广告数据控制器
 */

public interface IAdDataCtrl {
    Object transformApiDataToSdkData(Object adApiData);

    boolean checkAdDataUpdate(Object adData);

    Object getApiDataBySdkData(Object adData);
}
