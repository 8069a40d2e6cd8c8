/*
 * Serializable base for IMediaMTopInfo results. It stores the error given to setMediaError and
 * returns it from getErrorInfo, and it leaves JSON parsing to subclasses through parseFromJson.
 */
package com.yunos.tv.player.data;

import com.yunos.tv.player.error.IMediaError;

import java.io.Serializable;

import org.json.JSONException;

public abstract class MTopInfoBase implements Serializable, IMediaMTopInfo {
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the class stays
     * compatible.
     */
    public static final long serialVersionUID = -8718341289925671163L;

    public IMediaError mMediaError;

    public abstract void parseFromJson(String jsonString) throws JSONException;

    public MTopInfoBase() {

    }

    @Override
    public IMediaError getErrorInfo() {
        return mMediaError;
    }

    public void setMediaError(IMediaError error) {
        mMediaError = error;
    }
}
