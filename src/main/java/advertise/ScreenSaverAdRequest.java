/*
 * Describes the screen saver ad request. getRequestUrl assembles the URL in a fixed order, from
 * the base and host through the path and parameters to the signature. getRequestParams supplies
 * the device details, and the place and service data strings come from resources. It uses API
 * version 412 and returns no JSON body.
 */
package advertise;

import com.app.tools.BuildInfo;
import ui.layout.util.DimensionUtil;
import com.lib.core.DataManager;
import com.lib.crypto.HashUtil;
import com.lib.util.DeviceUtil;
import com.module.lib.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class ScreenSaverAdRequest extends BaseDataRequest {

    @Override
    public String getRequestUrl() {
        // Each step appends to urlBuilder, so the order of these calls is the order of the parts
        // in the final string, with the signature last.
        initUrl();
        appendHost();
        appendPath();
        appendParams();
        appendSign();
        return urlBuilder.toString();
    }

    @Override
    protected String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_screen_saver_place);
    }

    @Override
    public String getServiceData() {
        return ResManager.getInstance().getString(R.string.ad_screen_saver_service_data);
    }

    @Override
    protected JSONObject getRequestBody() {
        return null;
    }

    @Override
    protected int getApiVersion() {
        return 412;
    }

    @Override
    protected JSONObject getRequestParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("ip", DeviceUtil.getIpAddress());
            object.put("model", BuildInfo.getModel());
            object.put("channel", DeviceUtil.getChannel());
            object.put("appVersion", DeviceUtil.getVersionName(DeviceUtil.getContext()));
            object.put("cityCode", DeviceUtil.getCityCode(true));
            object.put("areaCode", DeviceUtil.getAreaCode(true));
            object.put("os", "0");
            object.put("deviceId", DeviceUtil.getDeviceId());
            object.put("brand", BuildInfo.getBrand());
            object.put("width", DimensionUtil.screenWidth);
            object.put("height", DimensionUtil.screenHeight);
            object.put("wiredMac", DeviceUtil.getWiredMac());
            object.put("wifiMac", DeviceUtil.getWifiMac());

            // launched through a third-party entry
            Object isThirdTag = DataManager.getInstance().getMemoryData("key_third_launch_flag");
            boolean thirdLaunch = false;
            if (isThirdTag instanceof Boolean) {
                thirdLaunch = (boolean) isThirdTag;
            }
            String channelSource = (thirdLaunch) ? "openapi" : "hostapp";
            object.put("channelSource", channelSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected String getSign() {
        // The sign is a hash of the place string, the device sign seed and a fixed suffix, so it
        // changes with either the place or the device.
        return HashUtil.hash(getPlace() + DeviceUtil.getSignSeed() + "SIGN_SALT_PLACEHOLDER");
    }

}
