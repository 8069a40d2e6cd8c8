/*
 * Shows an ExceptionView as a tip; the view is created in onCreate before the base class setup
 * runs, and all other behaviour comes from TipPresenter.
 */
package app.tips.exception;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.exception.ExceptionView;

import app.play.tips.TipPresenter;

public class ExceptionTip extends TipPresenter<ExceptionView> {
    public ExceptionTip() {
        super("exceptiontip");
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new ExceptionView(context);
        super.onCreate(context, container, sequeue);
    }

}
