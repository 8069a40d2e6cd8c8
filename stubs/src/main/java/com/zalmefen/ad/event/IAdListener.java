// Stand-in for the ad SDK's ad event listener (com.zalmefen.ad), which is not served: the events
// that the program's ad players and plugins receive.
package com.zalmefen.ad.event;

import com.alimm.xadsdk.base.model.AdvInfo;

import java.util.List;

import app.ad.model.AdItem;

public interface IAdListener {
    void onAdRequestSuccessed(int type, List<AdItem> list);

    void onAdRequestFailed(int type, int code, String msg);

    boolean onAdWantToRender(int type, int adIndex);

    void onAdRenderSucessed(int type, int adIndex);

    void onAdRenderFailed(int type, int adIndex);

    void onAdShowComplete(int type, int adIndex);

    void onAdDismissed(int type, int adIndex);

    void onAdClick(int type, String url, int clickType, int adIndex);

    void onSkipClick(int type, int adIndex);

    void onBuyVipClick(String url);

    void playMidAdConfirm(int type, int position);

    void setMidAdUrl(int type, AdvInfo info);
}
