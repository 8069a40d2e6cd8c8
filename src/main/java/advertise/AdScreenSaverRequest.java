/*
 * Builds the request body for the screen-saver ad place, on top of AdRequest. buildRequestBody
 * runs inherited put steps in a fixed order and returns requestParams as a string. This class
 * supplies the values those steps need: place and service names from string resources, a fixed
 * place id, no extra params, a device-info object and a sign.
 */
package advertise;

import com.app.tools.BuildInfoUtil;
import ui.layout.util.DimensionUtil;
import com.lib.core.DataCenter;
import com.lib.crypto.Md5Util;
import com.lib.util.DeviceInfoUtil;
import com.module.lib.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class AdScreenSaverRequest extends AdRequest {
    @Override
    public String buildRequestBody() {
        // The sign is added first, before the place and device fields.
        putSign();
        putPlace();
        putPlaceId();
        putDeviceInfo();
        putUserId();
        return requestParams.toString();
    }

    @Override
    protected String getPlaceName() {
        return ResManager.getInstance().getString(R.string.ad_screen_saver_place);
    }

    @Override
    public String getServiceName() {
        return ResManager.getInstance().getString(R.string.ad_screen_saver_service_data);
    }

    @Override
    protected JSONObject getExtraParams() {
        // Returning null means this place sends no extra parameters.
        return null;
    }

    @Override
    protected int getPlaceId() {
        return 412;
    }

    @Override
    protected JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("ip", DeviceInfoUtil.getIp());
            deviceInfo.put("model", BuildInfoUtil.getModel());
            deviceInfo.put("channel", DeviceInfoUtil.getChannel());
            deviceInfo.put("appVersion", DeviceInfoUtil.getVersionName(DeviceInfoUtil.getContext()));
            deviceInfo.put("cityCode", DeviceInfoUtil.getCity(true));
            deviceInfo.put("areaCode", DeviceInfoUtil.getAreaCode(true));
            deviceInfo.put("os", "0");
            deviceInfo.put("deviceId", DeviceInfoUtil.getDeviceId());
            deviceInfo.put("brand", BuildInfoUtil.getBrand());
            deviceInfo.put("width", DimensionUtil.screenWidth);
            deviceInfo.put("height", DimensionUtil.screenHeight);
            deviceInfo.put("wiredMac", DeviceInfoUtil.getWiredMac());
            deviceInfo.put("wifiMac", DeviceInfoUtil.getWifiMac());
            Object thirdLaunchFlag = DataCenter.getInstance().getMemoryData("key_third_launch_flag");
            // Only a stored Boolean true counts; a missing flag or a value of another type reads
            // as false.
            boolean launchFromThird = thirdLaunchFlag instanceof Boolean ? ((Boolean) thirdLaunchFlag).booleanValue() : false;
            // ChannelSource 表示来源方渠道
            deviceInfo.put("channelSource", launchFromThird ? "openapi" : "moretv");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    @Override
    protected String computeSign() {
        return Md5Util.md5(getPlaceName() + DeviceInfoUtil.getUserId() + "YOUR_SIGN_SALT");
    }
}
