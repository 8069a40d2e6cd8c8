/*
 * Exit presenter for short videos, built like the movie one: the model delivers recommendation
 * lists to onGetData, which hands them to the view. Unlike the movie presenter, creation only
 * registers the listener, and data is first requested on resume, before the base resume runs.
 */
package j.l.a.q.exit.shortvideo;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.exit.shortexit.ShortExitModel;
import com.hm.playsdk.viewModule.exit.shortexit.ShortExitView;

import java.util.List;

import app.play.info.model.PlayInfo2;
import j.l.a.q.exit.AbstractExitPresenter;

/**
 * @function: 小屏短视频退出
 */
public class ShortExitPresenter extends AbstractExitPresenter<ShortExitView> implements ShortExitModel.DoRecommmedDataListener{

    public ShortExitModel shortModel = new ShortExitModel();

    public ShortExitPresenter() {
        super("exitshort");
    }

    @Override
    public void onResume(Object arg) {
        if (shortModel != null) {
            // Each resume starts a new load ahead of the base resume, and this is the only place
            // in this class where the short model is asked for data.
            shortModel.loadRecommendData();
        }
        super.onResume(arg);
    }

    @Override
    public void onCreate(Context context, RelativeLayout relativeLayout, int layerIndex) {
        view = new ShortExitView(context);
        super.onCreate(context, relativeLayout, layerIndex);
        if (shortModel != null) {
            shortModel.setRecommendDataListener(this);
        }
    }

    @Override
    public void onGetData(List<PlayInfo2> recPlay2s) {
        if (view != null) {
            view.updateLikeList(recPlay2s);
        }
    }

}
