/*
 * Accepts a WeChat play request, validates its content type and ids, starts playback through
 * DanmuManager unless a forced update is being installed, and returns a JSON status, wrapped as a
 * call when a valid callback name is given. It differs from MobilePushPlayDevice in supporting
 * callbacks and in passing no mode or start position.
 */
package app.wechat;

import android.text.TextUtils;

import com.lib.iochannel.IIODevice;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;

import app.common2.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class WeChatPlayDevice implements IIODevice {

    /**
     * The literal "undefined" is treated like an empty value for each required field.
     */
    public String undefinedValue = "undefined";

    public Map<String, Object> params = null;

    public WeChatPlayDevice() {
    }

    @Override
    public void output(ChannelEvent event) {

    }

    @Override
    public String input(Map<String, String> params) {
        ServiceManager.getLogService().publish("wechat", "WeChatPlay---params = " + params.toString());

        String result;
        String mcontentType = params.get("contentType");
        String mpid = params.get("pSid");
        String msid = params.get("sSid");
        // Names failing the dotted-identifier check become null, leaving the reply unwrapped.
        String callback = callbackName(params.get("callback"));
        if (TextUtils.isEmpty(mcontentType) || TextUtils.isEmpty(mpid) || TextUtils.isEmpty(msid) ||
                undefinedValue.equals(mcontentType) || undefinedValue.equals(mpid) || undefinedValue.equals(msid)) {
            // Invalid requests return at once and never reach the player.
            result = CommandResults.mCommandRsltInvalid;
            if (!TextUtils.isEmpty(callback)) {
                result = callback + CommandResults.mCommandRsltInvalidCb;
            }
            ServiceManager.getLogService().publish("wechat", "WeChatPlay*****null*****result = " + result);
            return result;
        } else {

            Object updateDialogState = PreferenceStore.getPreference("update_dialog_is_showing", null);
            boolean updateDialogIsShowing = updateDialogState instanceof Boolean ? (Boolean) updateDialogState : false;
            // Skipped while the update dialog is showing during a forced OTA install; the reply
            // below is valid either way.
            if (!updateDialogIsShowing || !OtaUpdateManager.getInstance().isFocusInstall()) {
                this.params = new HashMap<>();
                this.params.put("pid", mpid);
                this.params.put("sid", msid);
                // No mode key is set, so routeToPlayer always chooses play mode 0 here.
                this.params.put("contentType", mcontentType);
                DanmuManager.routeToPlayer(this.params);
                DanmuManager.reset();
            }

            result = CommandResults.mCommandRsltValid;
            if (!TextUtils.isEmpty(callback)) {
                result = callback + CommandResults.mCommandRsltValidCb;
            }

        }

        ServiceManager.getLogService().publish("wechat", "WeChatPlay**********result = " + result);
        return result;
    }

    private static String callbackName(String callback) {
        if (callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return callback;
        }
        return null;
    }

}
