package com.yunos.tv.player.data;

import com.yunos.tv.player.error.IMediaError;

import org.json.JSONObject;

/**
 * Declares how a fetched result reports emptiness and exposes its raw data, its error and an
 * org.json form.
 */
public interface IMediaMTopInfo {
    public boolean isDataEmpty();

    public Object getDataResult();

    public IMediaError getErrorInfo();

    public JSONObject convertToJSObject();
}
