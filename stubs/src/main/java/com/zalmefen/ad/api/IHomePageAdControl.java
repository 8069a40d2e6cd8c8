// Stand-in for the ad SDK's home page ad control (com.zalmefen.ad.api), which is not served: the
// events that the program's HomePageAdController receives from the home page's ad playback.
package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IHomePageAdListenter;
import com.zalmefen.ad.pojo.AdInfo;

import java.util.Map;

public interface IHomePageAdControl {
    void onAdCountDown(int second);

    void onAdClick(IHomePageAdListenter listener);

    void setHomePageAdInfo(AdInfo adInfo);

    void onAdClosed();

    void onImageAdStart();

    void onImageError(int code, String msg);

    void onVideoAdStart();

    void onVideoAdEnd();

    void onVideoAdError(int code, String msg);

    void sendMonitor(AdInfo adInfo, Map<String, String> map);
}
