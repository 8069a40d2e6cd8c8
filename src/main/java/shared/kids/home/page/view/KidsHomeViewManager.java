package shared.kids.home.page.view;

import android.content.Context;
import android.view.View;

import com.app.kids.viewpresenter.base.KidsHomeRootLayout;

import shared.kids.home.data.manager.KidsHomeDataManager;
import shared.kids.home.page.presenter.KidsHomeWidgetPresenter;

/**
 * The views of the kids home page: its root (KidsHomeRootLayout) with the rows' view in it, whose
 * presenter takes the page's data from KidsHomeDataManager; made on init and dropped on release.
 */
public class KidsHomeViewManager {

    private static KidsHomeViewManager instance;

    private KidsHomeRootLayout rootView;

    private KidsHomeWidgetPresenter presenter;

    public static synchronized KidsHomeViewManager getInstance() {
        if (instance == null) {
            instance = new KidsHomeViewManager();
        }
        return instance;
    }

    public void init(Context context) {
        rootView = new KidsHomeRootLayout(context);
        KidsHomeWidgetView widgetView = new KidsHomeWidgetView(context);
        widgetView.init(rootView);
        presenter = new KidsHomeWidgetPresenter(context, widgetView);
        widgetView.setPosterClickListener(presenter);
        KidsHomeDataManager.getInstance().setModelCallback(presenter);
    }

    public View getRootView() {
        return rootView;
    }

    /** The page is finishing: its views come off the root. */
    public void onFinish() {
        if (rootView != null) {
            rootView.removeAllViews();
        }
    }

    public void release() {
        if (presenter != null) {
            presenter.onRelease();
        }
        presenter = null;
        rootView = null;
        synchronized (KidsHomeViewManager.class) {
            instance = null;
        }
    }
}
