/*
 * Describes the screen-saver ad request. The ad place, service source and API version come from
 * resources or constants, and buildBody fills the base params through the put helpers in a fixed
 * order before serializing them. The signature and device description it supplies are built here
 * from the app's account, device and launch state.
 */
package j.q.a.a.c.screensaver;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequest;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.files.HashUtils;
import device.info.DeviceInfo;
import ui.layout.util.DimensionUtil;

import org.json.JSONObject;

public class ScreenSaverRequest extends AdRequest {

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_screen_saver_place);
    }

    @Override
    public String getSource() {
        return ResManager.getInstance().getString(R.string.ad_screen_saver_service_data);
    }

    @Override
    public int getApiVersion() {
        return 412;
    }

    @Override
    public JSONObject getContent() {
        return null;
    }

    @Override
    public String buildBody() {
        putMd5();
        putAdPlace();
        putUser();
        putDevice();
        putApiVersion();
        return params.toString();
    }

    @Override
    public String buildMd5() {
        String accountOrUserId = CommonUtil.getAccountOrUserId();
        // Signs the place, then the account or user id, then a fixed suffix; for place P and id
        // 42, the hashed text is P42 followed by that suffix.
        String signSource = getAdPlace() + accountOrUserId + "AD_SIGN_SALT_PLACEHOLDER";
        return HashUtils.hashString(signSource);
    }

    @Override
    public JSONObject buildDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        // Any exception from a getter or put is caught here, so a failure partway returns only the
        // keys added so far; if getMacAddress threw, wiredMac, wifiMac and channelSource would be
        // absent.
        try {
            jsonObject.put("ip", CommonUtil.getLongConnectionIp());
            jsonObject.put("model", DeviceInfo.getModel());
            jsonObject.put("channel", CommonUtil.getChannelNo());
            jsonObject.put("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()));    // 客户端版本号
            jsonObject.put("cityCode", CommonUtil.getAreaCode(true));        //城市编码
            jsonObject.put("areaCode", CommonUtil.getRegionCode(true));        //地理编码
            jsonObject.put("os", "0");
            jsonObject.put("deviceId", CommonUtil.getDeviceId());
            jsonObject.put("brand", DeviceInfo.getBrand());
            jsonObject.put("width", DimensionUtil.screenWidth);
            jsonObject.put("height", DimensionUtil.screenHeight);
            jsonObject.put("wiredMac", CommonUtil.getMacAddress());
            jsonObject.put("wifiMac", CommonUtil.getWifiMacAddress());
            // 渠道来源
            Object thirdLaunchFlag = AppBootstrap.getStorageManager().getMemoryData("key_third_launch_flag");
            // Only a stored Boolean true counts; a missing value, false or any other type selects
            // the second label.
            boolean isThirdLaunch = thirdLaunchFlag instanceof Boolean && (boolean) thirdLaunchFlag;
            String channelSource = isThirdLaunch ? "openapi" : "exampleapp";
            jsonObject.put("channelSource", channelSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
