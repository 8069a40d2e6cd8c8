/*
 * Shows and hides a full-screen loading view over an activity's content frame; hideLoading finds
 * the view again by its id.
 */
package j.o.loading;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.context2.ResManager;
import com.quadarix.app.library.R;

public class LoadingUtil {

    public static void hideLoading(Activity activity){
        View loadingView = activity.findViewById(R.id.common_loading);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // Nothing happens when no loading view is present; if several are shown, each call removes
        // only one.
        if(loadingView != null){
            viewGroup.removeView(loadingView);
        }
    }

    public static void showLoading(Activity activity){

        View loadingView =
                ResManager.getInstance().inflate(R.layout.common_loading, null, false);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // Each call adds a new view, so every show needs a matching hide.
        viewGroup.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }
}
