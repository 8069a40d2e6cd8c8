// Stand-in for the ad SDK's player ad control (com.zalmefen.ad.api), which is not served: the
// calls as the program's SdkAdControl answers them.
package com.zalmefen.ad.api;

import android.content.Context;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.youku.xadsdk.playerad.pause.PauseAdContract;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IRequestAdListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.Dot;

import java.util.List;

public interface ISDKAdControl {
    void init(Context context, IAdMediaPlayer adMediaPlayer, AbsImageLoader imageLoader, ViewGroup mediaContainer,
              int adDurationMax, int mediaType);

    void setAdCanShowByType(int adType, boolean canShow);

    void setMidAdInfo(List<MidPoint> midPointList);

    void correctContentAdInfo(List<Dot> list);

    void enableBroadCast();

    void disableBroadCast();

    void setPreAdInfo(AdvInfo info);

    boolean isAdShowing(int adType);

    PauseAdContract.IPauseAdEventListener initPauseListener(PauseAdContract.IPauseAdResponseListener listener);

    void dismissAd(int adRequestMode);

    void dismissAllAd();

    void loadPreAd(VideoInfo videoInfo, IRequestAdListener adListener);

    void setAdListener(IAdListener adListener);

    void release();
}
