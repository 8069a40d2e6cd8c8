package app.play.view.tips.playtosee;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.tosee.PlayToSeeTipsView;

import app.play.tips.TipPresenter;

/**
 * Trial-viewing tip; it takes focus so that its keys reach the view.
 */
public class PlayToSeePresenter extends TipPresenter<PlayToSeeTipsView> {

    public PlayToSeePresenter() {
        super("playtosee");
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new PlayToSeeTipsView(context);
        super.onCreate(context, container, sequeue);
    }

    @Override
    public boolean needFoucs() {
        return true;
    }
}
