/*
 * Declares the roles for scene ads, which cover corner and bottom floating ads. The view also
 * hears video start. The presenter adds show, failure, change and close callbacks, a back-key
 * permission and a check on whether a scene may be shown. The dao sends a request for a position
 * and scene type, guarded by canSendRequest.
 */
package com.youku.xadsdk.playerad.scene;

import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.IView;

/**
 * 场景广告
 */
public interface SceneAdContract {

    interface View extends IView {
        /**
         * 视频开始播放
         */
        void onVideoStart();
    }

    interface Presenter extends IPresenter {
        void onShow();

        void onLoadFailed(int type);

        void onChanged();

        /**
         * 关闭角标广告和底部浮层广告的方法
         */
        void onClose();

        /**
         * 设置是否允许点击返回键关闭
         */
        void setCanClickBack(boolean canClickBack);

        /**
         * 是否可以展示场景广告
         */
        boolean canShowScene();
    }

    interface Dao extends IDao<Presenter> {
        /**
         * Takes a position and a scene type; canSendRequest takes a status and a position to
         * decide beforehand whether a request may go out.
         */
        void sendRequest(int position, int sceneType);

        boolean canSendRequest(int status, int position);

        boolean canShow(int sceneType);
    }


}
