/*
 * Builds the JSON body and URL for a carousel ad request. build fills the shared params object in
 * a fixed order, with the subclass hook prepareData between the user and device sections.
 * getRequestUrl joins the ad domain with the subclass path. The device section also carries a
 * carousel date and round, read from preferences under keys made from the subclass prefix. A
 * callback set here is copied by DetailAdParserTask onto each ad item it parses.
 */
package advertise;

import android.text.TextUtils;

import com.app.ad.R;
import com.lib.external.AppShareManager;
import com.lib.util.DomainUtil;
import app.context2.ResManager;

import org.json.JSONObject;
import app.ad.data.AdData;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.files.HashUtils;
import device.info.DeviceInfo;
import ui.layout.util.DimensionUtil;

/**
 * 广告构建请求体基础类
 */
public abstract class CarouselAdRequest {

    /**
     * Read by DetailAdParserTask through getCallback and attached to every ad item it parses. It
     * stays null until setCallback is called.
     */
    private AdData.AdCallback callback;
    protected JSONObject params;

    protected CarouselAdRequest() {
        params = new JSONObject();
    }

    /**
     * 构建请求体参数
     */
    public String build() {
        addMd5();
        addAdPlace();
        addUser();
        // prepareData runs after md5, adPlace and user are already in params and before device, so
        // it sees those keys through getRequestParams. Unlike BaseAdRequest2, this build has no
        // separate content step.
        prepareData();
        addDevice();
        addApiVersion();
        return params.toString();
    }
    public String getDomain() {
        return DomainUtil.buildHttpUrl("ad");
    }

    /**
     * Full request URL: the ad domain joined with the subclass path returned by getUrlParams.
     */
    public String getRequestUrl() {
        return UrlBuilder.concatUrlSegments(getDomain(), getUrlParams(), null);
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

    protected String computeMd5() {
        return HashUtils.hashString(getAdPlace() + CommonUtil.getDeviceId() + "AD_SIGN_SALT_PLACEHOLDER");
    }

    /**
     * Same fields as BaseAdRequest2's device section without channelSource, plus carouselDate and
     * carouselRound. An exception part way returns the fields put so far.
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
            device.put("carouselDate", getCarouselDate());
            device.put("carouselRound", getCarouselRound());
            device.put("brand", DeviceInfo.getBrand());
            device.put("width", DimensionUtil.screenWidth);
            device.put("height", DimensionUtil.screenHeight);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return device;
    }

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

    /**
     * Preference key for the stored carousel date: the subclass prefix followed by a resource
     * string suffix. Subclasses with different prefixes therefore keep separate values.
     */
    public String getCarouselDateKey() {
        return getKeyPrefix() + ResManager.getInstance().getString(R.string.key_carouselDate_suffix);
    }

    public String getCarouselRoundKey() {
        return getKeyPrefix() + ResManager.getInstance().getString(R.string.key_carouselRound_suffix);
    }

    public void setCallback(AdData.AdCallback callback) {
        this.callback = callback;
    }
    public AdData.AdCallback getCallback() {
        return callback;
    }

    /**
     * Gives subclasses the same params object that build serializes.
     */
    protected JSONObject getRequestParams() {
        return params;
    }

    // 广告位
    protected abstract String getAdPlace();

    /**
     * 请求的url参数
     */
    protected abstract String getUrlParams();
    protected abstract int getApiVersion();
    /**
     * 准备需要的数据
     */
    public abstract void prepareData();
    public abstract String getKeyPrefix();


    /**
     * Returns the stored date if there is one, otherwise today's date as yyyy-MM-dd. If that
     * formatting yields an empty string, it falls back to a fixed literal. The generated value is
     * not written back to preferences here.
     */
    private String getCarouselDate() {
        String carouselDate = PreferenceStore.getPreference(getCarouselDateKey(), "");
        if (TextUtils.isEmpty(carouselDate)) { // 数据为空，生成一个日期
            carouselDate = DateUtil.formatNow("yyyy-MM-dd");
            if (carouselDate.isEmpty()) {
                carouselDate = "2018-08-17";
            }
        }
        return carouselDate;
    }

    /**
     * Stored round, with 0 as the default. Negative values are clamped, so a stored -2 is sent as
     * 0.
     */
    private int getCarouselRound() {
        int carouselRound = PreferenceStore.getPreference(getCarouselRoundKey(), 0);
        if (carouselRound < 0) {
            carouselRound = 0;
        }
        return carouselRound;
    }
}
