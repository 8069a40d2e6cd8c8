/*
 * Parses the icon-info HTTP response into a GlobalModel.AliasIconInfo and stores it under the
 * preference key that AliasHelper.setAlias reads; outputs hands the same record to the request
 * pipeline.
 */
package app.helper;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;

import org.json.JSONObject;

public class AliasIconInfoParser extends RequestTask
{
    public static final String TAG = "AliasIconInfoParser";

    public GlobalModel.AliasIconInfo iconInfo;

    public AliasIconInfoParser()
    {
    }

    @Override
    public <TResult> TResult outputs()
    {
        // Unchecked cast to whatever type the caller expects; null when doTask has not parsed a
        // record.
        return (TResult) iconInfo;
    }

    @Override
    public boolean doTask()
    {
        try
        {
            ServiceManager.getLogService().publish(TAG, "result:" + inputParams.getMessage());
            // A non-200 status or an empty body returns false and leaves the previously stored
            // record in place.
            if (inputParams.getStatusCode() == 200 && !TextUtils.isEmpty(inputParams.getMessage()))
            {
                String result = inputParams.getMessage();
                JSONObject jsonObject = new JSONObject(result);
                // If "data" is missing, the next access throws, which lands in the catch and
                // clears the stored record.
                jsonObject = jsonObject.optJSONObject("data");
                iconInfo = new GlobalModel.AliasIconInfo();
                iconInfo.iconId = jsonObject.optString("iconId");
                // Missing times default to 0; with both 0 the window [0, 0) is empty, so setAlias
                // never enables the alternative.
                iconInfo.beginTime = jsonObject.optLong("beginTime", 0);
                iconInfo.endTime = jsonObject.optLong("endTime", 0);

                PreferenceStore.savePreference("key_alias_icon_info", iconInfo);

                return true;
            }
        }
        catch (Exception e)
        {
            ServiceManager.getLogService().publish(TAG, "exception:" + e.getMessage());
            // Stores null so that setAlias later finds no record and changes nothing.
            PreferenceStore.savePreference("key_alias_icon_info", null);
        }
        return false;
    }
}
