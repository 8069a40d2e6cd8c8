package com.yunos.tv.player.media.presenter;

import com.alibaba.fastjson.JSONObject;
import com.youku.ups.common.AtcLogType;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import java.io.IOException;

import app.ad.cache.AdInfoWrapper;
import app.ad.data2.VideoParamsHolder;
import ups.params.PlayRequestParams;
import ups.params.UtAtcBean;

/**
 * Contract between the player and its ad and UPS (play address) data: the presenters that load
 * them (AdPresenterImpl, UpsPresenterImpl) and the views that take the results.
 */
public interface IVideoAdContract {

    interface AdvertPresenter {
        void start();

        void stop();

        void destory();

        void getAdInfo(IVideoDataParams<JSONObject> params, AdView view);

        void invalidAdData();
    }

    interface AdView {
        void setPresenter(AdvertPresenter presenter);

        boolean isPreload();

        void onSuccess(IAdData.AdResult<AdInfoWrapper> result) throws IOException;

        void onFail(Throwable e);
    }

    interface UpsPresenter {
        void start();

        void stop();

        void destory();

        void reportAtcLog(AtcLogType type, UtAtcBean atcBean);

        void invalidVideoData();

        void loadUpsVideoData(VideoParamsHolder<PlayRequestParams> params, UpsView view);

        void loadUpsVideoData(VideoParamsHolder<PlayRequestParams> params, UpsView view, boolean forcePreload);
    }

    interface UpsView {
        void setPresenter(UpsPresenter presenter);

        boolean isPreload();

        boolean isNeedUpdate();

        void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> result) throws IOException;

        void onUpsFail(Throwable e);
    }
}
