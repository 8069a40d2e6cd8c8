/*
 * Declares the roles for the pause ad. The dao sends the request and takes the video-ad switch and
 * quality, and the presenter is told of the response, show start and end, closing and load
 * failure. Two listener interfaces connect these parts to outside code. IPauseAdResponseListener
 * receives the loaded item or a close. IPauseAdEventListener relays show start, video-ad settings
 * and failures outward, and answers whether the back and up keys may be used.
 */
package com.youku.xadsdk.playerad.pause;

import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.IView;

public interface PauseAdContract {

    interface View extends IView {

    }


    interface Presenter extends IPresenter {
        // 收到请求，也就是收到图片和数据
        void onResponse();

        // 展现开始
        void onShowStart();

        // 展现结束
        void onShowEnd();

        /**
         * 关闭反馈接口
         */
        void onAdClose();

        /**
         * 加载失败了
         * @param errorCode error code
         */
        void onLoadFailed(int errorCode);

        /**
         * These two setters pair with canClickBack and canClickUp on IPauseAdEventListener,
         * letting the presenter hold those key permissions.
         */
        void setCanClickBack(boolean canClickBack);

        void setCanClickUp(boolean canClickUp);
    }

    interface Dao extends IDao<Presenter> {

        void sendRequest();

        /**
         * 设置是否允许视频广告
         */
        void setEnableVideoAd(boolean enable);

        /**
         * The quality is passed as a plain string with no checked set of values.
         */
        void setVideoAdQuality(String quality);

        String getResPath();
    }

    /**
     * 用于监听广告请求的响应
     */
    interface IPauseAdResponseListener {
        // 加载完成了
        void onResponse(AdvItem item);
        // 关闭广告
        void closeAd();
    }

    /**
     * 用于向外面反馈的接口
     */
    interface IPauseAdEventListener {
        void onShowStart();
        void setEnableVideoAd(boolean enable);
        void setVideoAdQuality(String quality);

        /**
         * 是否允许点击返回键
         */
        boolean canClickBack();

        /**
         * 是否允许点击上键
         */
        boolean canClickUp();

        /**
         * 加载失败了
         * @param errorCode error code
         */
        void onLoadFailed(int errorCode);

    }
}
