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
import app.play.sdk.model.impl.index0.PlayModel0;
import app.play.sdk.model.impl.index11.PlayModel11;
import app.play.sdk.model.impl.index18.PlayModel18;
import app.play.sdk.model.impl.index27.PlayModel27;
import app.play.sdk.model.impl.index32.PlayModel32;
import app.play.sdk.model.impl.index33.PlayModel33;
import app.play.sdk.model.impl.index35.PlayModel35;
import app.key.KeyEventDispatcher;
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
        IModel model = null;
        switch (index){
            case 0:
                model = new PlayModel0();
                break;
            case 1:
                model = new PlayFinishHandler();
                break;
            case 2:
                model = new SourceSwitch();
                break;
            case 3:
                model = new FinishModel();
                break;
            case 4:
                model = new ScaleModel();
                break;
            case 5:
                model = new SeekModel();
                break;
            case 6:
                model = new TimeRefreshModel();
                break;
            case 7:
                model = new BasePlayAuthImpl();
                break;
            case 8:
                model = new PlaySpeedAction();
                break;
            case 9:
                model = new PlayStatusAction();
                break;
            case 10:
                model = new PlayThumbnailImpl();
                break;
            case 11:
                model = new PlayModel11();
                break;
            case 12:
                model = new PlayModel12();
                break;
            case 13:
                model = new StartPlayModel();
                break;
            case 14:
                model = new RecommendModel();
                break;
            case 15:
                model = new KeyEventDispatcher();
                break;
            case 16:
                model = new DefinitionHandler();
                break;
            case 17:
                model = new BasePlayEventImpl();
                break;
            case 18:
                model = new PlayModel18();
                break;
            case 21:
                model = new TencentAdModel();
                break;
            case 22:
                model = new AdActionHandler();
                break;
            case 27:
                model = new PlayModel27();
                break;
            case 28:
                model = new PlayWakeLockImpl();
                break;
            case 29:
                model = new PlayOptimizeImpl();
                break;
            case 32:
                model = new PlayModel32();
                break;
            case 33:
                model = new PlayModel33();
                break;
            case 34:
                model = new PushPlayListImpl();
                break;
            case 35:
                model = new PlayModel35();
                break;
            case 36:
                model = new PlayerTypeModel();
                break;
            default:
                break;
        }
        return model;
    }
}
