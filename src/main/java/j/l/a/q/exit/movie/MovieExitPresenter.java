/*
 * Exit presenter for movies that shows a recommendation list. On creation it builds its view,
 * registers itself as the model's data listener and asks the model for recommendations. The model
 * then delivers each list to onGetData, which passes it to the view. Resume requests the data
 * again before the base resume runs.
 */
package j.l.a.q.exit.movie;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.exit.movieexit.MovieExitModel;
import com.hm.playsdk.viewModule.exit.movieexit.MovieExitView;

import java.util.List;

import app.play.info.model.PlayInfo2;
import j.l.a.q.exit.AbstractExitPresenter;

/**
 * @function: 小屏电影退出-Presenter
 */

public class MovieExitPresenter extends AbstractExitPresenter<MovieExitView> implements MovieExitModel.onDataGetListener {

    public MovieExitModel movieModel = new MovieExitModel();

    public MovieExitPresenter() {
        super("exitmovie");
    }

    @Override
    public void onResume(Object arg) {
        if (movieModel != null) {
            movieModel.loadRecommendData();
        }
        super.onResume(arg);
    }

    @Override
    public void onCreate(Context context, RelativeLayout relativeLayout, int layerIndex) {
        view = new MovieExitView(context);
        super.onCreate(context, relativeLayout, layerIndex);
        // The listener is set before the first load, so a result from that load reaches onGetData.
        movieModel.setDataListener(this);
        movieModel.loadRecommendData();
    }

    @Override
    public void onGetData(List<PlayInfo2> recPlay2s) {
        // A null view skips the update, and the delivered list is dropped.
        if (view != null) {
            view.updateLikeList(recPlay2s);
        }
    }
}
