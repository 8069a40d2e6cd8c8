/*
 * Routes actions to models keyed by integer id. Each model is created lazily through ModelFactory
 * on first use and cached in a map until releaseAll releases every cached model and empties the
 * cache.
 */
package app.model2;

import com.hm.playsdk.model.base.IModel;

import app.timer.mid.MidPlayer;
import app.play.util.PlayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ModelManager {
    public Map<Integer,IModel> models;

    public ModelManager(){
        models = new HashMap<>();
        models.clear();
    }

    public Object dispatchAction(MidPlayer midPlayer, int modelId, String action, Object data){
        IModel model = getModel(modelId);
        if (model != null) {
            return model.doAction(midPlayer, action, data);
        }
        // A missing model, or a null map, yields Boolean false, the same result a model gives on
        // failure.
        return false;
    }

    private IModel getModel(int id) {
        IModel model;
        if (models != null) {
            model = models.get(id);
            if (model == null) {
                model = ModelFactory.create(id);
                // A null result from the factory is stored too, but get still returns null for it,
                // so the factory is asked again on the next lookup.
                models.put(id, model);
            }
            return model;
        }
        return null;
    }

    public void releaseAll(){
        try{
            if (models != null) {
                Set set = models.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry mapItem = (Map.Entry) iterator.next();
                    IModel model = (IModel)mapItem.getValue();
                    if (model!=null){
                        model.release();
                    }
                }
                models.clear();
            }
        } catch (Exception e) {
            PlayUtil.logInfo("PlayModelManager release exception = " + e);
        }
    }
}
