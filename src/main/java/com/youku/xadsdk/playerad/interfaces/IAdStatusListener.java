/*
 * Reports an ad's lifecycle by int adCode: prepare, start, click, end and failure. Failures carry
 * a reason, type and item; skip, switch and back-button clicks are reported as well.
 */
package com.youku.xadsdk.playerad.interfaces;

import com.alimm.xadsdk.base.model.AdvItem;

public interface IAdStatusListener {
    void onAdStart(int adCode);

    /**
     * 当广告结束时回调
     */
    void onAdEnd(int adCode);

    void onAdClicked(int adCode);

    void onAdPrepare(int adCode);

    void onAdFail(int adCode, int reason, int type, AdvItem item);

    void onClickSkipButton(String type);

    void onClickSwitchButton(Boolean isPlayVideo);

    void onClickBackButton();
}
