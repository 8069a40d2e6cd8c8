/*
 * Turns a shade response into a ShadeConfig for the VIP dialog. checkJsonStatus flags any status
 * other than 200. handResponse picks the first shade object that passes
 * VipActivityHelper.isShadeValid and copies its fields into a config. It stores that config in
 * AppShareManager and returns it in a JsonResult. isShadeValid reads stored show times, so which
 * shade wins depends on when each was last shown.
 */
package app.member.vip;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import app.base.JsonResponseTask;
import app.entity.shade.ShadeConfig;
import app.event.http.JsonResult;

import org.json.JSONObject;

public class MemberTryParser extends JsonResponseTask {
    public String tag = "MemberTryParser";
    @Override
    public boolean checkJsonStatus(JSONObject jsonObject) {
        int code = jsonObject.optInt("status");
        // optInt reads a missing or non-numeric status as 0, so such a response also returns true.
        return code != 200;
    }

    @Override
    public JsonResult<ShadeConfig> handResponse(JSONObject jsonObject) {
        // With no valid shade, or when parsing throws before the end, the result is returned
        // without its data assigned.
        JsonResult<ShadeConfig> result = new JsonResult<>();
        try {
            // The new-user shade is preferred; the common shade is tried only when the new-user
            // one fails isShadeValid, and if both fail no config is built.
            JSONObject shadeObject = jsonObject.optJSONObject("newUserShade");
            // isShadeValid returns false for a null object, so a missing newUserShade key falls
            // through to commonShade.
            if (VipActivityHelper.getInstance().isShadeValid(shadeObject)) {
                ServiceManager.getLogService().develop(tag,"show newUserShade");
            } else {
                ServiceManager.getLogService().develop(tag,"newUserShade is showed or no data");
                shadeObject = jsonObject.optJSONObject("commonShade");
                if (VipActivityHelper.getInstance().isShadeValid(shadeObject)) {
                    ServiceManager.getLogService().develop(tag,"show commonShade");
                } else {
                    ServiceManager.getLogService().develop(tag,"commonShade is showed or no data");
                    shadeObject = null;
                }
            }

            if (shadeObject != null) {
                ShadeConfig config = new ShadeConfig();
                config.shadeId = shadeObject.optString("shadeId");
                // -1 marks a missing interval, the same default that isShadeValid treats as
                // invalid.
                config.intervalDay = shadeObject.optInt("intervalDay", -1);
                config.btnCancel = shadeObject.optString("btnCancel");
                config.btnEnter = shadeObject.optString("btnEnter");
                config.backImg = shadeObject.optString("backImg");
                config.backImgMd5 = shadeObject.optString("backImgMd5");
                config.backGif = shadeObject.optString("backGif");
                config.backGifMd5 = shadeObject.optString("backGifMd5");
                config.defaultDesc = shadeObject.optString("defaultDesc");
                // A missing linkType or dataSource is read as 0.
                config.linkType = shadeObject.optInt("linkType");
                config.linkValue = shadeObject.optString("linkValue");
                config.dataSource = shadeObject.optInt("dataSource");
                config.parentSid = shadeObject.optString("parentSid");
                config.restUri = shadeObject.optString("restUri");
                config.packageName = shadeObject.optString("packageName");

                // The parsed config is stored in AppShareManager, where the download and dialog
                // code read it back later.
                AppShareManager.getInstance().setLoadedPlugin(config);
                // result.data is set only after the config has been stored in AppShareManager.
                result.data = config;
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so callers always get a result object back.
            e.printStackTrace();
        }

        return result;
    }
}
