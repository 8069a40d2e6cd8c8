package app.ota;

import android.text.TextUtils;

import app.core.AppBootstrap;
import app.core.ota.OtaVersionInfo;
import app.event.http.JsonResult;
import app.base.JsonResponseTask;

import com.lib.service.ServiceManager;

import org.json.JSONObject;

/**
 * Parses the server's new-version check response into an OtaVersionInfo, caches it in memory and
 * reports a status code on the result.
 */
public class NewVersionParser extends JsonResponseTask {
    public static final String TAG = "OtaCheckServerNewVersionParserTask";

    /**
     * Never returns null: a null response or one without a "data" object yields an empty
     * OtaVersionInfo whose isUpdate stays at its default.
     */
    private OtaVersionInfo parseVersionInfo(JSONObject json) {
        OtaVersionInfo versionInfo = new OtaVersionInfo();
        if (json == null) {
            return versionInfo;
        }
        JSONObject obj = json.optJSONObject("data");
        if (obj != null) {
            versionInfo.versionName = obj.optString("versionNumber");
            versionInfo.apkUrl = obj.optString("filePath");
            versionInfo.apkMd5 = obj.optString("fileHash");
            versionInfo.content = obj.optString("description");
            versionInfo.updateType = obj.optInt("updateType");
            versionInfo.bootUpgrade = obj.optString("bootUpgrade");
            versionInfo.upgradeImage = obj.optString("upgradeImage");
            versionInfo.upgradeImageMd5 = obj.optString("upgradeImageMd5");
            versionInfo.versionCode = obj.optInt("baseVersionId");
            versionInfo.backgroundUrl = obj.optString("backgroundImage");
            versionInfo.backgroundMd5 = obj.optString("backgroundImageMd5");
            // Only a response carrying both a version number and a file path counts as usable;
            // optString returns "" for absent keys, so missing fields fail this test.
            if (!TextUtils.isEmpty(versionInfo.versionName) && !TextUtils.isEmpty(versionInfo.apkUrl)) {
                versionInfo.isUpdate = 1;
            }
        }
        return versionInfo;
    }

    @Override
    public boolean checkJsonStatus(JSONObject json) {
        if (json == null) {
            return true;
        }
        // Returns true to signal a bad status; a null body or any status other than 200, including
        // a missing one read as 0, is treated as failure.
        int statusCode = json.optInt("status");
        if (statusCode == 200) {
            return false;
        }
        ServiceManager.getLogService().publish(TAG, "status = " + statusCode);
        return true;
    }

    @Override
    public JsonResult<?> handResponse(JSONObject response) {
        JsonResult result = new JsonResult<>();
        try {
            result.data = parseVersionInfo(response);
            result.statusCode = 200;
            // The parsed result is stored even when isUpdate is unset, so readers of this key
            // must check isUpdate themselves.
            AppBootstrap.getStorageManager().saveMemoryData("com.lib.ota.CHECK_NEW_VERSION_INFO", result.data);
            ServiceManager.getLogService().publish(TAG, "升级检测：升级检测解析完成！！！");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while parsing or storing is reported as -1.
            result.statusCode = -1;
            ServiceManager.getLogService().publish(TAG, "升级检测：升级检测解析错误！！！");
        }
        return result;
    }
}
