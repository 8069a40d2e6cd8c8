/*
 * Handles a WeChat channel request: eventType selects remote-key or danmu handling and params
 * carries the payload, and the reply is a JSON status, wrapped as a call when a valid callback
 * name is supplied. Key presses become EVENT_KEYEVENT events, push-play requests become
 * EVENT_DANMU_PUSHPLAY events, and comments refresh DanmuManager's play info and return its status
 * JSON instead of the fixed reply. Dispatching to KeyEventHandler and replying are independent: an
 * accepted reply does not mean anything was dispatched.
 */
package app.wechat;

import android.text.TextUtils;

import com.lib.iochannel.IIODevice;
import com.lib.iochannel.IOEvent;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;

import app.common2.PreferenceStore;

import java.util.Map;

public class WeChatDevice implements IIODevice {

    @Override
    public String input(Map<String, String> params) {
        ServiceManager.getLogService().publish("wechat","WeChat---params = " + params.toString());
        Map<String, Object> data = null;
        String result = null;
        String channelType_s = params.get("eventType");
        String msgRaw = params.get("params");
        // Unacceptable callback names become null, so the reply falls back to bare JSON.
        String callback = callbackName(params.get("callback"));
        if (TextUtils.isEmpty(channelType_s) || TextUtils.isEmpty(msgRaw)) {
            result = CommandResults.mCommandRsltInvalid;
            if (!TextUtils.isEmpty(callback)) {
                result = callback + CommandResults.mCommandRsltInvalidCb;
            }
            ServiceManager.getLogService().publish("wechat","WeChat*****null*****result = " + result);
            return result;
        }
        // A non-numeric eventType keeps -1, reaches the default branch and still gets the valid
        // reply.
        int channelType = -1;
        try {
            channelType = Integer.parseInt(channelType_s);
        } catch (Exception e) {
        }
        switch (channelType) {
            case CommandResults.ChannelType2.TYPE_REMOTE:
                data = DanmuManager.parseKeyParams(msgRaw);
                // Only keyName is used, though every value in the map was converted to a key code.
                if (data.containsKey("keyName")) {
                    KeyEventHandler.handleEvent(new ChannelEvent(IOEvent.EVENT_KEYEVENT, data));
                }
                break;
            case CommandResults.ChannelType2.TYPE_DANMU:
                data = DanmuManager.parseParams(msgRaw);
                ServiceManager.getLogService().publish("wechat", "KEY_DANMU = " + data.toString());
                if (data.containsKey(CommandResults.DanmuKeys.KEY_DANMU_PUSHPLAY)) {
                    Object updateDialogState = PreferenceStore.getPreference("update_dialog_is_showing", null);
                    boolean updateDialogIsShowing = updateDialogState instanceof Boolean ? (Boolean) updateDialogState : false;
                    // Push-play is dropped while the update dialog is showing during a forced OTA
                    // install, but the valid reply is still returned.
                    if (!updateDialogIsShowing || !OtaUpdateManager.getInstance().isFocusInstall()) {
                        KeyEventHandler.handleEvent(new ChannelEvent(IOEvent.EVENT_DANMU_PUSHPLAY, data));
                        DanmuManager.reset();
                    }
                } else if (data.containsKey(CommandResults.DanmuKeys.KEY_DANMU_COMMENT)) {
                    String danmuComment = data.get(CommandResults.DanmuKeys.KEY_DANMU_COMMENT).toString();
                    if (!TextUtils.isEmpty(danmuComment)) {
                        // The comment value is itself JSON with URL-encoded values, parsed into
                        // the map that fetchPlayInfo and the comment event use.
                        data = DanmuManager.parseDecodedParams(danmuComment);
                        DanmuManager.fetchPlayInfo(data);
                        if (DanmuManager.isSameVideo()) {
                            KeyEventHandler.handleEvent(new ChannelEvent(IOEvent.EVENT_DANMU_COMMENT, data));
                        }
                        // Unlike the other branches, this reply is the play status, e.g. status -1
                        // with empty metadata when another video is playing, wrapped as cb(...)
                        // when a callback is given.
                        String danmuInfoRsl = DanmuManager.getStatusJson();
                        ServiceManager.getLogService().publish("wechat","danmuInfoRsl = "+danmuInfoRsl);
                        if (!TextUtils.isEmpty(callback)) {
                            if (callback != null && !callback.equals("")) {
                                return callback + "(" + danmuInfoRsl + ")";
                            }
                        }
                        return danmuInfoRsl;
                    }
                }
                break;
            default:
                break;
        }
        result = CommandResults.mCommandRsltValid;
        if (!TextUtils.isEmpty(callback)) {
            result = callback + CommandResults.mCommandRsltValidCb;
        }
        ServiceManager.getLogService().publish(CommandResults.TAG, "WeChat**********result = " + result);
        return result;
    }

    @Override
    public void output(ChannelEvent event) {

    }

    /**
     * Accepts only dotted identifiers: each segment starts with a letter, '_' or '$' followed by
     * word characters or '$'; e.g. "cb.done" passes, while "1cb", "a..b" or "cb()" return null.
     */
    private static String callbackName(String callback) {
        if (callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return callback;
        }
        return null;
    }

}
