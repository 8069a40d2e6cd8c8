/*
 * Declares the view, presenter and dao roles for custom ads. The view can display material, and
 * the presenter hears changes, shows and load failures. The dao separately checks showing and
 * playing per scene type, gives the resource path and sends a request for a resource.
 */
package com.youku.xadsdk.playerad.custom;

import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.IView;

public interface CustomAdContract {

    interface View extends IView {
        // 显示素材
        void display();
    }


    interface Presenter extends IPresenter {

        // 改变了view
        void onChanged();

        // 展现
        void onShow();

        // 没有加载成功
        void onLoadFailed(int type);
    }

    interface Dao extends IDao<Presenter> {
        // 是否可以展现
        boolean canShow(int sceneType);
        // 是否可以播放
        boolean canDisplay(int sceneType);
        // 获取素材路径
        String getResPath();

        void sendRequest(String res);
    }
}
