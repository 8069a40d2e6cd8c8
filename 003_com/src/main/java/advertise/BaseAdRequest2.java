package advertise;

import com.lib.external.AppShareManager;
import com.lib.util.DeviceUtil;
import com.lib.util.DomainUtil;

import org.json.JSONObject;

/**
 * 广告构建请求体基础类
 */
public abstract class BaseAdRequest2 {

    protected JSONObject params;

    protected BaseAdRequest2() {
        params = new JSONObject();
    }

    /**
     * 构建请求体参数
     */
    public String build() {
        // Each add step catches its own exception, so one failing field is left out and the
        // remaining keys are still written.
        addMd5();
        addAdPlace();
        addUser();
        addContent();
        addDevice();
        addApiVersion();
        return params.toString();
    }

    public String getDomain() {
        return DomainUtil.getDomain("ad");
    }

    protected void addMd5() {
        try {
            params.put("md5", computeMd5());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void addAdPlace() {
        try {
            params.put("adPlace", getAdPlace());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addUser() {
        try {
            params.put("user", buildUserInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addContent() {
        try {
            params.put("content", getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDevice() {
        try {
            params.put("device", buildDeviceInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addApiVersion() {
        try {
            params.put("apiVersion", getApiVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signature is the MD5 of ad place, then device id, then a fixed suffix, concatenated with no
     * separator; the server must join them in the same order.
     */
    protected String computeMd5() {
        return com.lib.crypto.Md5Util.getMd5(getAdPlace() + DeviceUtil.getDeviceId() + "AD_SIGN_SALT_PLACEHOLDER");
    }

    protected JSONObject buildDeviceInfo() {
        JSONObject device = new JSONObject();
        try {
            device.put("mac", DeviceUtil.getMac());
            device.put("ip", DeviceUtil.getIp());
            device.put("province", DeviceUtil.getProvince(true));
            device.put("city", DeviceUtil.getCity(true));
            device.put("model", com.app.tools.BuildInfoUtil.getModel());
            device.put("channel", DeviceUtil.getChannel());
            device.put("version", DeviceUtil.getVersionName(DeviceUtil.getContext()));
            device.put("cityCode", DeviceUtil.getCity(true));
            // The os field is always sent as 0 from this class.
            device.put("os", 0);
            device.put("deviceId", DeviceUtil.getDeviceId());
            device.put("desc", AppShareManager.getInstance().getRiskCityCode());
            device.put("brand", com.app.tools.BuildInfoUtil.getBrand());
            device.put("width", com.telvino.lib.uisdk.util.ScreenUtil.screenWidth);
            device.put("height", com.telvino.lib.uisdk.util.ScreenUtil.screenHeight);

            // Anything other than a Boolean stored under this key, including no entry, counts as
            // false and reports "sampletv".
            boolean isOpenApi = false;
            Object isOpenApiObject = com.lib.core.MemoryDataManager.getInstance().getMemoryData("key_third_launch_flag");
            if (isOpenApiObject instanceof Boolean) {
                isOpenApi = (Boolean) isOpenApiObject;
            }
            device.put("channelSource", isOpenApi ? "openapi" : "sampletv");

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return device;
    }

    /**
     * Returns an empty object rather than null when lookups throw, so "user" is always present as
     * an object.
     */
    protected JSONObject buildUserInfo() {
        JSONObject user = new JSONObject();
        try {
            user.put("id", DeviceUtil.getUserId());
            user.put("type", AdTools.getAccountId());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return user;
    }

    // 广告位
    protected abstract String getAdPlace();
    // 广告数据源
    public abstract String getAdSource();
    /**
     * Returned as-is under "content"; a null here is handed to JSONObject.put unchanged.
     */
    protected abstract JSONObject getContent();
    protected abstract int getApiVersion();
}
