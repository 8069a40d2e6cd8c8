/*
 * Accepts a push-play request from a mobile client, checks it, and starts playback through
 * DanmuManager, returning a JSON status string without any callback wrapping.
 */
package app.wechat;

import android.text.TextUtils;

import com.lib.iochannel.IIODevice;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;

import app.common2.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class MobilePushPlayDevice implements IIODevice {

    /**
     * The literal "undefined" counts as missing for contentType, pSid and sSid.
     */
    public String undefinedValue = "undefined";

    public Map<String, Object> params = null;

    public MobilePushPlayDevice() {
    }

    @Override
    public void output(ChannelEvent event) {

    }

    /**
     * params must not be null, since it is logged first. contentType, pSid and sSid are required;
     * position is optional and only copied when not empty.
     */
    @Override
    public String input(Map<String, String> params) {
        ServiceManager.getLogService().publish("wechat", "MobilePushPlay---params = " + params.toString());

        String result;
        String mcontentType = params.get("contentType");
        String mpid = params.get("pSid");
        String msid = params.get("sSid");
        String position = params.get("position");
        if (TextUtils.isEmpty(mcontentType) || TextUtils.isEmpty(mpid) || TextUtils.isEmpty(msid) ||
                undefinedValue.equals(mcontentType) || undefinedValue.equals(mpid) || undefinedValue.equals(msid)) {
            result = CommandResults.mCommandRsltInvalid;
        } else {
            Object updateDialogState = PreferenceStore.getPreference("update_dialog_is_showing", null);
            // A stored value that is not a Boolean, or none at all, counts as no dialog showing.
            boolean updateDialogIsShowing = updateDialogState instanceof Boolean ? (Boolean) updateDialogState : false;
            // Reports success but skips routing while the update dialog is showing and the OTA
            // install is forced. This condition matches the one in WeChatPlayDevice.
            if (updateDialogIsShowing && OtaUpdateManager.getInstance().isFocusInstall()) {
                return CommandResults.mCommandRsltValid;
            }
            // A fresh map is built per accepted request and the field keeps the latest one; pSid
            // and sSid are stored as pid and sid, the names routeToPlayer reads.
            this.params = new HashMap<>();
            this.params.put("pid", mpid);
            this.params.put("sid", msid);
            this.params.put("contentType", mcontentType);
            // Setting mode to "live" makes routeToPlayer pick play mode 1 for live content.
            if ("live".equals(mcontentType)) {
                this.params.put("mode", "live");
            }
            if (!TextUtils.isEmpty(position)) {
                this.params.put("lastPlayTime", position);
            }
            DanmuManager.routeToPlayer(this.params);
            DanmuManager.reset();
            result = CommandResults.mCommandRsltValid;
        }

        ServiceManager.getLogService().publish("wechat", "MobilePushPlay**********result = " + result);
        return result;
    }

}
