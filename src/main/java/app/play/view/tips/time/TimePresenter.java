package app.play.view.tips.time;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.time.TimeTipsView;

import app.play.tips.TipPresenter;

/**
 * Clock in the corner of the play window. Shown with data 8 (the aligned timer) it hides itself
 * after a minute.
 */
public class TimePresenter extends TipPresenter<TimeTipsView> {

    public TimePresenter() {
        super("time");
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new TimeTipsView(context);
        super.onCreate(context, container, sequeue);
    }

    @Override
    public void onResume(Object data) {
        super.onResume(data);
        if (view != null && Integer.valueOf(8).equals(data)) {
            view.updateClock();
        }
    }
}
