/*
 * Base model whose release does nothing, so subclasses need only doAction.
 */
package app.model2;

import com.hm.playsdk.model.base.IModel;

public abstract class BaseModel implements IModel {

    @Override
    public void release(){}
}
