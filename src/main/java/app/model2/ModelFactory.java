/*
 * Maps an integer model id to a newly built IModel handler through one switch; id 12 builds
 * PlayModel12, the list-item switch handler.
 */
package app.model2;

import com.hm.playsdk.model.base.IModel;

import app.model.impl.PlayerTypeModel;
import app.ad.AdActionHandler;
import app.play.auth.BasePlayAuthImpl;
import app.model.impl.change.PlayModel12;
import player.definition.DefinitionHandler;
import player.finish.PlayFinishHandler;
import app.play.event.BasePlayEventImpl;
import app.play.sdk.model.impl.finish.FinishModel;
import app.key.KeyEventDispatcher;
import app.play.pause.PlayPauseAction;
import player.watermask.WaterMaskModel;
import player.fullscreen.FullScreenHandler;
import player.complete.PlayCompleteModel;
import player.cyclelist.CycleListImpl;
import app.language.LanguageActionHandler;
import player.continuous.ShortVideoContinuousImpl;
import app.play.optimize.PlayOptimizeImpl;
import player.tencentad.TencentAdModel;
import app.play.push.PushPlayListImpl;
import app.player.recommend.RecommendModel;
import app.player.timer.TimeRefreshModel;
import app.player.scale.ScaleModel;
import app.player.seek.SeekModel;
import app.play.source.SourceSwitch;
import app.play.speed.PlaySpeedAction;
import app.play.start.StartPlayModel;
import app.play.status.PlayStatusAction;
import app.play.thumbnail.PlayThumbnailImpl;
import app.play.wakelock.PlayWakeLockImpl;

public class ModelFactory {

    /**
     * Index is the model id used by ModelManager. Gaps such as 19, 20, 23 to 26, 30 and 31, and
     * any out-of-range id, return null, so callers must handle null. Each call builds a new
     * instance.
     */
    public static IModel create(int index){
        // Stays null for any id without a case, so the default branch needs no assignment.
        IModel model = null;
        // Ids 0 to 18 are contiguous and the rest are sparse; 29 ids in all produce a model.
        switch (index){
            case 0:
                model = new StartPlayModel();
                break;
            case 1:
                model = new SourceSwitch();
                break;
            case 2:
                model = new DefinitionHandler();
                break;
            case 3:
                model = new FinishModel();
                break;
            case 4:
                model = new PlayFinishHandler();
                break;
            case 5:
                model = new PlayPauseAction();
                break;
            case 6:
                model = new ScaleModel();
                break;
            case 7:
                model = new SeekModel();
                break;
            case 8:
                model = new PlaySpeedAction();
                break;
            case 9:
                model = new PlayThumbnailImpl();
                break;
            case 10:
                model = new KeyEventDispatcher();
                break;
            case 11:
                model = new RecommendModel();
                break;
            case 12:
                // The ControllerExtraMsg codes sent by PlayModel12 (0, 9, 11, 13, 14 and 29) are
                // all ids with a case in this switch.
                model = new PlayModel12();
                break;
            case 13:
                model = new WaterMaskModel();
                break;
            case 14:
                model = new BasePlayEventImpl();
                break;
            case 15:
                model = new FullScreenHandler();
                break;
            case 16:
                model = new TimeRefreshModel();
                break;
            case 17:
                model = new PlayCompleteModel();
                break;
            case 18:
                model = new CycleListImpl();
                break;
            case 21:
                model = new AdActionHandler();
                break;
            case 22:
                model = new BasePlayAuthImpl();
                break;
            case 27:
                model = new PlayStatusAction();
                break;
            case 28:
                model = new PlayWakeLockImpl();
                break;
            case 29:
                model = new PlayOptimizeImpl();
                break;
            case 32:
                model = new TencentAdModel();
                break;
            case 33:
                model = new LanguageActionHandler();
                break;
            case 34:
                model = new ShortVideoContinuousImpl();
                break;
            case 35:
                model = new PushPlayListImpl();
                break;
            case 36:
                model = new PlayerTypeModel();
                break;
            // Negative ids and ids above 36 land here as well and yield null.
            default:
                break;
        }
        // Only one return, so every case falls through to it with its own new instance and nothing
        // is cached between calls.
        return model;
    }
}
