package shared.kids.home.page.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The views of the kids home page: the root that the page shows, made on init and dropped on
 * release.
 */
public class KidsHomeViewManager {

    private static KidsHomeViewManager instance;

    private ViewGroup rootView;

    public static synchronized KidsHomeViewManager getInstance() {
        if (instance == null) {
            instance = new KidsHomeViewManager();
        }
        return instance;
    }

    public void init(Context context) {
        rootView = new FrameLayout(context);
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
        rootView = null;
        synchronized (KidsHomeViewManager.class) {
            instance = null;
        }
    }
}
