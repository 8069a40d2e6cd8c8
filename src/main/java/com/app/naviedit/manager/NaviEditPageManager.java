/*
 * Chooses which tab cards to edit and pushes them into the single view manager it holds in
 * pageView. A locally saved card list is used first; otherwise the cards from the home navigation
 * HTTP data are used. onStop is forwarded to that view manager, which is where the edited order
 * gets saved.
 */
package com.app.naviedit.manager;

import android.app.Activity;

import j.o.y.b.page.PageBase;
import app.home.data.HomeDataManager;
import app.home.navi.manager.NaviEditDataManager;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeNaviInfo;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class NaviEditPageManager extends BasePageManager<PageBase> {

    public PageBase pageView;

    @Override
    public void bindActivity(Activity activity) {

    }

    @Override
    public void addViewManager(PageBase[] data) {
        pageView = data[0];
    }

    @Override
    public void initViews() {
        if (pageView == null) {
            return;
        }
        List<HomeNaviCardInfo> cards = NaviEditDataManager.getInstance().loadNaviCardList();
        if (CollectionUtil.isEmpty(cards)) {
            List allData = new ArrayList<>();
            HomeNaviInfo homeNaviHttpData = HomeDataManager.getInstance().getNaviHttpInfo();
            // If neither source has cards, setData is never called, so no adapter is created and
            // the grid stays empty.
            if (homeNaviHttpData != null && homeNaviHttpData.hasNaviData()) {
                allData.addAll(homeNaviHttpData.naviContentInfo.cards);
                pageView.setData(allData);
            }
        } else {
            pageView.setData(cards);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (pageView != null) {
            pageView.onStop();
        }
    }
}
