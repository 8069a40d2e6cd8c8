/*
 * Assembles the JSON body for an ad request: subclasses supply the API version, ad place and
 * content, and this class adds signature, user and device blocks. buildBody fills the shared
 * params object in a fixed order (md5, adPlace, user, content, device, apiVersion) and then
 * serializes it. Every put step catches its own exception and only prints it, so a failing field
 * is missing from the body instead of stopping the request. params is created once per instance
 * and never cleared, so a second buildBody call overwrites the same keys.
 */
package app.ad.parser;

import com.lib.external.AppShareManager;
import com.lib.util.DomainUtil;

import app.core.AppBootstrap;
import app.common2.CommonUtil;
import app.files.HashUtils;
import device.info.DeviceInfo;
import ui.layout.util.DimensionUtil;

import org.json.JSONObject;

public abstract class AdRequest {

    /**
     * Reused across buildBody calls, so anything a caller puts here beforehand is sent along with
     * the standard keys.
     */
    public JSONObject params;

    public AdRequest() {
        params = new JSONObject();
    }

    public abstract int getApiVersion();

    public abstract String getSource();

    public abstract String getAdPlace();

    public abstract JSONObject getContent();

    public String getDomain() {
        return DomainUtil.buildHttpUrl("ad");
    }

    public String buildBody() {
        putMd5();
        putAdPlace();
        putUser();
        putContent();
        putDevice();
        putApiVersion();
        return params.toString();
    }

    public void putApiVersion() {
        try {
            params.put("apiVersion", getApiVersion());
        } catch (Exception e) {//ignore
            e.printStackTrace();
        }
    }

    public void putContent() {
        try {
            params.put("content", getContent());
        } catch (Exception e) {//ignore
            e.printStackTrace();
        }
    }

    public void putDevice() {
        try {
            params.put("device", buildDeviceInfo());
        } catch (Exception e) {//ignore
            e.printStackTrace();
        }
    }

    public void putMd5() {
        try {
            params.put("md5", buildMd5());
        } catch (Exception e) {//ignore
            e.printStackTrace();
        }
    }

    public void putAdPlace() {
        try {
            params.put("adPlace", getAdPlace());
        } catch (Exception e) {//ignore
            e.printStackTrace();
        }
    }

    public void putUser() {
        try {
            params.put("user", buildUserInfo());
        } catch (Exception e) {//ignore
            e.printStackTrace();
        }
    }

    public JSONObject buildDeviceInfo() {
        JSONObject device = new JSONObject();
        try {
            device.put("mac", CommonUtil.getLanMacAddress());
            device.put("ip", CommonUtil.getLongConnectionIp());
            // city and cityCode both carry getAreaCode(true), so the two keys always hold the same
            // value.
            device.put("province", CommonUtil.getProvinceCode(true));
            device.put("city", CommonUtil.getAreaCode(true));
            device.put("model", DeviceInfo.getModel());
            device.put("channel", CommonUtil.getChannelNo());
            device.put("version", CommonUtil.getDeviceIdentity(CommonUtil.getAppContext()));
            device.put("cityCode", CommonUtil.getAreaCode(true));
            device.put("os", 0);
            device.put("deviceId", CommonUtil.getDeviceId());
            device.put("desc", AppShareManager.getInstance().getRiskCityCode());
            device.put("brand", DeviceInfo.getBrand());
            device.put("width", DimensionUtil.screenWidth);
            device.put("height", DimensionUtil.screenHeight);
            device.put("wiredMac", CommonUtil.getMacAddress());
            device.put("wifiMac", CommonUtil.getWifiMacAddress());
            // A missing entry or any non-Boolean value counts as false and gives channelSource
            // "defaultapp"; only a stored Boolean true yields "openapi".
            Object data = AppBootstrap.getStorageManager().getMemoryData("key_third_launch_flag");
            boolean thirdLaunchFlag = data instanceof Boolean ? (boolean) data : false;
            device.put("channelSource", (thirdLaunchFlag ? "openapi" : "defaultapp"));
        } catch (Exception e) {//ignore
            // One exception stops the remaining puts, so the device block keeps only the keys set
            // before the failure.
            e.printStackTrace();
        }
        return device;
    }

    public JSONObject buildUserInfo() {
        JSONObject user = new JSONObject();
        try {
            user.put("id", CommonUtil.getAccountOrUserId());
            user.put("type", AdTools.getMemberId());
        } catch (Exception e) {//ignore
            e.printStackTrace();
        }
        return user;
    }

    /**
     * The signature is the hash of ad place, device id and a fixed suffix joined with no
     * separator, so it changes whenever either value changes; getAdPlace is called again here
     * rather than read from params.
     */
    public String buildMd5() {
        return HashUtils.hashString(getAdPlace() + CommonUtil.getDeviceId() + "YOUR_AD_SIGN_SALT");
    }

}
