/*
 * Declares the view, presenter and dao roles for the bottom floating ad. The presenter adds show
 * and load-failure callbacks to the shared presenter ones. The dao checks whether a scene type may
 * be shown and takes the ad and location data.
 */
package com.youku.xadsdk.playerad.bottom;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.IView;

public interface BottomFloatingAdContract {

    interface View extends IView {
    }

    interface Presenter extends IPresenter {
        // 广告展现了
        void onShow();
        // 数据加载失败了
        void onLoadFailed(int type);
    }

    interface Dao extends IDao<Presenter> {
        // 允许展现
        boolean canShow(int sceneType);

        /**
         * Receives both the ad data and the time-point location entry for the ad.
         */
        void setData(AdvInfo advInfo, FloatAdLocInfo adLocInfo);
    }
}
