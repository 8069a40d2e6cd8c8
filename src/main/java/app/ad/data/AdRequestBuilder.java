/*
 * Builds the JSON body of an ad request for one placement. Subclasses supply the placement, API
 * version, preference key prefix, path and extra fields. buildRequest fills one shared params
 * object in a fixed order and serialises it. The device section carries a carousel date and round,
 * read from preferences under keys made from the subclass prefix.
 */
package app.ad.data;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.files.HashUtils;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import device.info.DeviceInfo;
import app.context2.ResManager;
import app.ad.parser.AdTools;
import ui.layout.util.DimensionUtil;

import org.json.JSONObject;

public abstract class AdRequestBuilder {
    /**
     * Created once per builder and filled in place. A second buildRequest call writes into the
     * same object, replacing keys with fresh values.
     */
    public JSONObject params;
    /**
     * Stored and returned for callers; no method here calls it.
     */
    public AdData.AdCallback listener;

    public AdRequestBuilder() {
        params = new JSONObject();
    }

    public abstract int getApiVersion();

    public abstract String getAdPlace();

    public abstract String getKeyPrefix();

    public abstract String getPath();

    /**
     * 具体不同广告位append的参数是不一样的
     */
    public abstract void putExtras();

    /**
     * Keys are written in this order: md5, adPlace, user, extras, device, apiVersion. Because
     * device and apiVersion are written after putExtras, they overwrite any extra with the key
     * "device" or "apiVersion".
     */
    public String buildRequest() {
        putMd5();
        putAdPlace();
        putUser();
        putExtras();
        putDevice();
        putApiVersion();

        return params.toString();
    }

    /**
     * 定时器时间点，获取轮播日期
     */
    private String getCarouselDate() {
        // A stored carousel date wins. Without one, today's date in yyyy-MM-dd form is used, and a
        // fixed constant covers an empty format result.
        String carouselDate = PreferenceStore.getPreference(getCarouselDateKey(), "");
        if (!TextUtils.isEmpty(carouselDate)) {
            return carouselDate;
        }

        String loadedCarouselDate = DateUtil.formatNow("yyyy-MM-dd");
        if (loadedCarouselDate.isEmpty()) {
            loadedCarouselDate = "2018-08-17";
        }

        return loadedCarouselDate;
    }

    /**
     * 定时器时间点，获取轮播轮次
     */
    private int getCarouselRound() {
        // Missing preference gives 0 and negative stored values are clamped to 0. For example, a
        // stored -3 is sent as 0 and a stored 2 is sent as 2.
        int round = PreferenceStore.getPreference(getCarouselRoundKey(), 0);
        if (round < 0) {
            return 0;
        } else {
            return round;
        }
    }

    public String getCarouselDateKey() {
        // The prefix keeps carousel keys apart between placements. The suffix comes from a string
        // resource, so both parts must match wherever these preferences are written.
        return getKeyPrefix() + ResManager.getInstance().getString(R.string.key_carouselDate_suffix);
    }

    public String getCarouselRoundKey() {
        return getKeyPrefix() + ResManager.getInstance().getString(R.string.key_carouselRound_suffix);
    }

    public JSONObject getDeviceInfo() {
        JSONObject deviceObj = new JSONObject();
        try {
            deviceObj.put("mac", CommonUtil.getLanMacAddress());
            deviceObj.put("ip", CommonUtil.getLongConnectionIp());
            deviceObj.put("province", CommonUtil.getProvinceCode(true));
            deviceObj.put("city", CommonUtil.getAreaCode(true));
            deviceObj.put("model", DeviceInfo.getModel());
            deviceObj.put("channel", CommonUtil.getChannelNo());
            deviceObj.put("version", CommonUtil.getDeviceIdentity(CommonUtil.getAppContext()));
            // cityCode repeats the value already sent as city.
            deviceObj.put("cityCode", CommonUtil.getAreaCode(true));
            // The OS code is always sent as 0.
            deviceObj.put("os", 0);
            deviceObj.put("deviceId", CommonUtil.getDeviceId());
            deviceObj.put("desc", AppShareManager.getInstance().getRiskCityCode());

            // 轮播日期
            deviceObj.put("carouselDate", getCarouselDate());
            // 轮播轮次
            deviceObj.put("carouselRound", getCarouselRound());
            // 扩展：
            deviceObj.put("brand", DeviceInfo.getBrand());
            deviceObj.put("width", DimensionUtil.screenWidth);
            deviceObj.put("height", DimensionUtil.screenHeight);
            deviceObj.put("wiredMac", CommonUtil.getMacAddress());
            deviceObj.put("wifiMac", CommonUtil.getWifiMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceObj;
    }


    /**
     * 广告后台的域名
     */
    public String getAdDomain() {
        return DomainUtil.buildHttpUrl("ad");
    }

    /**
     * md5 签名，用于区分api的合法性
     */
    public String getMd5() {
        // The signature hashes placement, device id and a fixed salt. AdExposureReporter.getSign
        // uses the same formula for reports.
        return HashUtils.hashString(getAdPlace() + CommonUtil.getDeviceId() + "AD_SIGN_SALT_PLACEHOLDER");
    }

    public String getUrl() {
        // The "ad" domain plus the subclass path, with no extra segment.
        return UrlBuilder.concatUrlSegments(getAdDomain(), getPath(), null);
    }

    public JSONObject getUserInfo() {
        JSONObject userObj = new JSONObject();
        try {
            userObj.put("id", CommonUtil.getAccountOrUserId());
            // The user type comes from AdTools.getMemberId.
            userObj.put("type", AdTools.getMemberId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userObj;
    }

    public void setListener(AdData.AdCallback listener) {
        this.listener = listener;
    }

    public AdData.AdCallback getListener() {
        return listener;
    }

    /**
     * Like the other put methods, an exception is printed and the key is left out instead of the
     * build failing.
     */
    public void putApiVersion() {
        try {
            params.put("apiVersion", getApiVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putDevice() {
        try {
            params.put("device", getDeviceInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putMd5() {
        try {
            params.put("md5", getMd5());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putAdPlace() {
        try {
            params.put("adPlace", getAdPlace());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putUser() {
        try {
            params.put("user", getUserInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
