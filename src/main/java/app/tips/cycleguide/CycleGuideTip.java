/*
 * Shows a CycleGuideView as a focus-taking tip; the view is created in onCreate before the base
 * class setup runs.
 */
package app.tips.cycleguide;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.cycleGuide.CycleGuideView;

import app.play.tips.TipPresenter;

public class CycleGuideTip extends TipPresenter<CycleGuideView> {

    public CycleGuideTip() {
        super("cycleguide");
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new CycleGuideView(context);
        super.onCreate(context, container, sequeue);
    }

    @Override
    public boolean needFoucs() {
        // Returning true asks for key focus for this tip.
        return true;
    }
}
