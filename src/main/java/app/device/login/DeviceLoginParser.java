/*
 * Parses the device-login response and persists the returned device and user IDs. doTask reads
 * status and data from the response body and compares the IDs with those already in
 * PreferenceStore. Only when either ID changed does it register the device ID with the statistics
 * agent, save both IDs to preferences and copy them to public storage files and Settings.System. A
 * first successful login, judged by an empty stored userId, also starts push. A negative status
 * clears the stored userId, so the next success again counts as first.
 */
package app.device.login;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.obtaren.ObtarenAgent;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.PushManager;
import app.control.PageManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class DeviceLoginParser extends RequestTask {
    /**
     * Log tag for every message this parser publishes.
     */
    public String tag = "DeviceLoginParser";

    /**
     * Writes "deviceId;userId" to up to three public directories when external storage is mounted,
     * then to Settings.System whether or not it is. Any Exception or Error is logged and
     * swallowed, so a storage failure does not fail the login parse.
     */
    private void saveDeviceIdToStorage(String deviceId, String userId) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File doc = null;
                // Each directory lookup has its own catch for Error, so one failing lookup still
                // lets the other directories be tried.
                try {
                    doc = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                } catch (Error e) {
                    ServiceManager.getLogService().publish(tag, "006-008-0004-DIRECTORY_DOCUMENTS, error: " +
                            e.toString());
                }

                if (doc != null) {
                    saveInfoToFile(doc, deviceId, userId);
                }

                File data = null;
                try {
                    data = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                } catch (Error e) {
                    ServiceManager.getLogService().publish(tag, "006-008-0004-DIRECTORY_DCIM, error: " + e.toString());
                }

                if (data != null) {
                    saveInfoToFile(data, deviceId, userId);
                }

                File pic = null;
                try {
                    pic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                } catch (Error e) {
                    ServiceManager.getLogService().publish(tag, "006-008-0004-DIRECTORY_PICTURES, error: " +
                            e.toString());
                }

                if (pic != null) {
                    saveInfoToFile(pic, deviceId, userId);
                }
            } else {
                ServiceManager.getLogService().publish(tag, "setDeviceIdToSD, sd card is not mounted.");
            }

            // 将ID写入Settings.System
            Context ctx = CommonUtil.getAppContext();
            if (ctx != null) {

                // With deviceId "D1" and userId "U2" the stored value is "D1;U2", the same format
                // the files use.
                String info = deviceId + ";" + userId;
                Settings.System.putString(ctx.getContentResolver(), DeviceInfoHelper.KEY_SETTING_SYSTEM_DEVICE_ID, info);
                ServiceManager.getLogService().publish(tag, "save, content = " + info);
            } else {
                ServiceManager.getLogService().publish(tag, "setSettingsSystem, context is null.");
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "006-008-0006-setDeviceIdToSD" + e.toString());
        } catch (Error e) {
            ServiceManager.getLogService().publish(tag, "006-008-0006-setDeviceIdToSD" + e.toString());
        }

    }

    /**
     * Creates the ID file in the given directory if it is missing and overwrites its content,
     * because FileOutputStream opens without append. If createNewFile reports false, nothing is
     * written.
     */
    private void saveInfoToFile(File sdCard, String deviceId, String userId) {

        FileOutputStream outStr = null;
        try {
            ServiceManager.getLogService().publish(tag, "saveInfo，sdCard path = " + sdCard.getPath());
            if (sdCard == null) {
                ServiceManager.getLogService().publish(tag, "006-008-0005-saveInfo, sd card is not mounted.");
                return;
            }

            File idFile = new File(sdCard.getPath() + "/" + DeviceInfoHelper.FILE_NAME_DEVICE_ID);
            boolean canWrite = true;
            if (!idFile.exists()) {
                canWrite = idFile.createNewFile();
            }

            ServiceManager.getLogService().publish(tag, "saveInfo, canWrite = " + canWrite);
            if (!canWrite) {
                return;
            }

            outStr = new FileOutputStream(idFile);

            String content = deviceId + ";" + userId;

            // getBytes encodes with the platform default charset.
            outStr.write(content.getBytes());
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "006-008-0005-saveInfo" + e.toString());
        } finally {
            // Closing in finally releases the stream even when write throws; a failure to close is
            // only logged.
            try {
                if (outStr != null) {
                    outStr.close();
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(tag, "006-008-0005-saveInfo，" + " close file exception: " + e
                        .toString());
            }
        }
    }

    @Override
    public boolean doTask() {
        boolean succeed = false;
        try {
            JSONObject json = new JSONObject(this.inputParams.getMessage());
            int status = json.getInt("status");
            if (status >= 0) {
                JSONObject data = json.optJSONObject("data");
                String oldDeviceId = PreferenceStore.getPreference("key_device_id", "");
                String oldUserId = PreferenceStore.getPreference("userId", "");
                // Captured before the IDs are saved, so it reflects whether a userId existed
                // before this response.
                boolean emptyUserId = TextUtils.isEmpty(oldUserId);
                String deviceId = data.optString("deviceId");
                String userId = data.optString("userId");

                // Stored values default to "", so a first login always takes this branch unless
                // the server also returns empty IDs.
                if (!oldDeviceId.equals(deviceId) || !oldUserId.equals(userId)) {
                    // 注册统计超级属性
                    try {
                        ServiceManager.getLogService().publish("StatisticSdk",
                                "DeviceLoginParser set youshimao_id:" + deviceId);
                        // A failure to register with the statistics agent is logged and does not
                        // stop the IDs from being saved.
                        ObtarenAgent.registerSuperProperty(CommonUtil.getAppContext(), "youshimao_id", deviceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ServiceManager.getLogService().publish("StatisticSdk",
                                "DeviceLoginParser set youshimao_id exception:" + e.getMessage());
                    }
                    PreferenceStore.savePreference("userId", userId);
                    PreferenceStore.savePreference("key_device_id", deviceId);

                    // 保存到SD卡上的文件以及Settings.System
                    this.saveDeviceIdToStorage(deviceId, userId);
                }

                ServiceManager.getLogService().publish(tag, "userId = " + userId + ", device id = " + deviceId);
                // Push starts only when no userId was stored before this response.
                if (emptyUserId) {
                    PushManager.getInstance().start(PageManager.getInstance().getTopActivity());
                }

                // openTime is stored even when the IDs did not change; a missing value saves 0.
                PreferenceStore.savePreference("device_login_open_time", data.optLong("openTime"));
                succeed = true;
            } else {
                // Clearing userId makes emptyUserId true on the next successful login, so push is
                // started again then.
                PreferenceStore.savePreference("userId", "");
                ServiceManager.getLogService().publish(tag, "006-002-0001-status error, status =  " + status);
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "006-002-0002-parse error, exception: " + e.toString());
        }

        return succeed;
    }
}
