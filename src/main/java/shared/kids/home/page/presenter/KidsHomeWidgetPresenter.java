package shared.kids.home.page.presenter;

import android.content.Context;
import android.view.KeyEvent;

import com.app.home.entity.HomeTableInfos;
import com.app.kids.entity.KidsDefine;
import com.app.kids.theme.ThemeManager;
import com.app.kids.viewpresenter.base.IPosterClickListener;
import com.app.kids.viewpresenter.base.KidsIPresenter;
import com.app.kids.viewpresenter.base.KidsIView;
import com.app.kids.viewpresenter.base.ModelCallback;
import com.lib.data.table.CardInfo;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;

import common.home.data.error.ErrorInfo;
import common.lib.request.result.RequestResult;

/**
 * The presenter of the kids home's rows (KidsDefine.PresenterType.KIDSHOMEWIDGETPRESENTER): it
 * takes the page's data from the model, shows it in its view, hands the page's theme to the kids
 * theme manager and opens the link of the poster that was clicked.
 */
public class KidsHomeWidgetPresenter implements KidsIPresenter, ModelCallback<HomeTableInfos>, IPosterClickListener {

    public static final String TAG = "KidsHomeWidgetPresenter";

    public final Context context;
    public KidsIView<HomeTableInfos> view;
    public HomeTableInfos data;

    public KidsHomeWidgetPresenter(Context context, KidsIView<HomeTableInfos> view) {
        this.context = context;
        this.view = view;
        view.showLoading();
    }

    @Override
    public void onSuccess(HomeTableInfos result) {
        data = result;
        onLoad(KidsDefine.PresenterType.KIDSHOMEWIDGETPRESENTER, RequestResult.LoadResult.SUCCESS);
    }

    @Override
    public void onUpdate(HomeTableInfos result) {
        data = result;
        onLoad(KidsDefine.PresenterType.KIDSHOMEWIDGETPRESENTER, RequestResult.LoadResult.UPDATE);
    }

    @Override
    public void onFailure(ErrorInfo error) {
        ServiceManager.getLogService().publish(TAG, "onFailure code = " + error.code + ", message = " + error.message);
        data = null;
        onLoad(KidsDefine.PresenterType.KIDSHOMEWIDGETPRESENTER, RequestResult.LoadResult.FAILURE);
    }

    @Override
    public void onLoad(KidsDefine.PresenterType presenterType, RequestResult.LoadResult result) {
        if (view == null || presenterType != KidsDefine.PresenterType.KIDSHOMEWIDGETPRESENTER) {
            return;
        }
        view.hideLoading();
        view.showData(data, result);
        // The page's theme, or with no data the CMS or default theme, paints the page.
        ThemeManager.getInstance(App.context).notifyThemeChanged(data);
    }

    @Override
    public void onPosterClick(CardInfo cardInfo) {
        AppRouterUtil.routerTo(context, cardInfo);
    }

    @Override
    public void onUpdate() {
        onLoad(KidsDefine.PresenterType.KIDSHOMEWIDGETPRESENTER, RequestResult.LoadResult.UPDATE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRelease() {
        if (view != null) {
            view.release();
        }
        view = null;
        data = null;
    }
}
