/*
 * Generic callback through which a model delivers T results: success with a model id and update
 * flag, failure, consumption, element-style updates and cached data.
 */
package com.app.launcher.viewpresenter.base;

import core.launcher.data.model.ModelError;

public interface ModelCallback<T> {
    void onSuccess(T object, int modelId, boolean onlyUpdateElement);

    void onFailure(ModelError errorObject);

    void onConsumption(T object,int id);

    void onStyleTypeElementUpdate(T object);

    void onSuccessCacheData(T object);
}
