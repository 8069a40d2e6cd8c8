/*
 * Assembles the JSON body of an ad request into the shared params object. build calls the add
 * methods in a fixed order (signature, placement, user, content, device, API version) and returns
 * the serialized object. Subclasses supply the placement, content and API version. Each add method
 * catches its own exception, so a failing section is left out instead of aborting the whole body.
 */
package advertise;

import com.lib.external.AppShareManager;
import com.lib.util.DomainUtil;

import app.common2.CommonUtil;
import app.core.AppBootstrap;
import app.files.HashUtils;
import device.info.DeviceInfo;
import ui.layout.util.DimensionUtil;

import org.json.JSONObject;

/**
 * 广告构建请求体基础类
 */
public abstract class BaseAdRequest2 {

    /**
     * Created once per instance and filled by build. Calling build again overwrites the same keys
     * rather than starting from an empty object.
     */
    protected JSONObject params;

    protected BaseAdRequest2() {
        params = new JSONObject();
    }

    /**
     * 构建请求体参数
     */
    public String build() {
        addMd5();
        addAdPlace();
        addUser();
        addContent();
        addDevice();
        addApiVersion();
        return params.toString();
    }

    public String getDomain() {
        return DomainUtil.buildHttpUrl("ad");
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
     * Hash of placement, device id and a fixed suffix. The same concatenation is used in
     * AdExposureReporter and CarouselAdRequest.
     */
    protected String computeMd5() {
        return HashUtils.hashString(getAdPlace() + CommonUtil.getDeviceId() + "AD_SIGN_SALT_PLACEHOLDER");
    }

    /**
     * Collects device fields into a new object. Both city and cityCode come from
     * getAreaCode(true), and os is always 0. If an exception occurs part way, the method returns
     * the fields put so far.
     */
    protected JSONObject buildDeviceInfo() {
        JSONObject device = new JSONObject();
        try {
            device.put("mac", CommonUtil.getLanMacAddress());
            device.put("ip", CommonUtil.getLongConnectionIp());
            device.put("province", CommonUtil.getProvinceCode(true));
            device.put("city", CommonUtil.getAreaCode(true));
            device.put("model", DeviceInfo.getModel());
            device.put("channel", CommonUtil.getChannelNo());
            device.put("version", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
            device.put("cityCode", CommonUtil.getAreaCode(true));
            device.put("os", 0);
            device.put("deviceId", CommonUtil.getDeviceId());
            device.put("desc", AppShareManager.getInstance().getRiskCityCode());
            device.put("brand", DeviceInfo.getBrand());
            device.put("width", DimensionUtil.screenWidth);
            device.put("height", DimensionUtil.screenHeight);

            // channelSource is openapi only when the in-memory flag holds Boolean true. A missing
            // or non-Boolean value falls back to the default label.
            boolean isOpenApi = false;
            Object isOpenApiObject = AppBootstrap.getStorageManager().getMemoryData("key_third_launch_flag");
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
     * User section: id is the account or user id, and type comes from AdTools.getAccountId(). A
     * failure leaves the object partly filled.
     */
    protected JSONObject buildUserInfo() {
        JSONObject user = new JSONObject();
        try {
            user.put("id", CommonUtil.getAccountOrUserId());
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
     * addContent places this under the content key. With org.json, putting null removes the key,
     * so a null return leaves content out of the body.
     */
    protected abstract JSONObject getContent();
    protected abstract int getApiVersion();
}
