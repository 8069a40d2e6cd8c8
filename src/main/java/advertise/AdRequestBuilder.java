/*
 * Turns one ad item into a JSON request string for a report endpoint. toJsonString runs six put
 * steps in a fixed order into the shared params object, then serializes it. Each step catches its
 * own exception, so a failing field is left out and the later fields are still added. Subclasses
 * supply the place name used in both the adPlace field and the md5 value. params lives as long as
 * the builder, so a second toJsonString call rewrites the same keys in place.
 */
package advertise;

import com.lib.ad.util.AdItemStruct;
import com.lib.util.DomainUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import app.common2.CommonUtil;
import app.files.HashUtils;

/**
 * AdStruct fixes which ad item type a subclass handles; its four id fields feed the adPutting
 * entry.
 */
public abstract class AdRequestBuilder<AdStruct extends AdItemStruct> {
    protected JSONObject params;
    protected AdStruct adItem;

    public AdRequestBuilder(AdStruct adItem) {
        this.adItem = adItem;
        params = new JSONObject();
    }

    /**
     * Each put step calls its getter again, so place name and device id are read once for md5 and
     * once more for their own fields.
     */
    public String toJsonString() {
        putMd5();
        putAdPlace();
        putUserId();
        putDeviceId();
        putMac();
        putAdPutting();
        return params.toString();
    }

    public String getReportUrl() {
        return DomainUtil.buildHttpUrl("ad");
    }

    protected void putMd5() {
        try {
            params.put("md5", computeMd5());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void putAdPlace() {
        try {
            params.put("adPlace", getPlaceName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putUserId() {
        try {
            params.put("userId", getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putDeviceId() {
        try {
            params.put("deviceId", getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putMac() {
        try {
            params.put("mac", CommonUtil.getLanMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putAdPutting() {
        try {
            params.put("adPutting", buildAdPuttingArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String computeMd5() {
        // The place name, device id and salt are joined with no separator, so the server must
        // concatenate the same three values in this order to check the hash.
        return HashUtils.hashString(getPlaceName() + getDeviceId() + "YOUR_SIGN_SALT");
    }

    protected abstract String getPlaceName();

    protected abstract String getServiceName();

    protected String getDeviceId() {
        return CommonUtil.getDeviceId();
    }

    protected String getUserId() {
        return CommonUtil.getAccountOrUserId();
    }

    /**
     * Returns an array holding one object with the item's four ids. If adItem is null, the first
     * id read throws, the exception is caught, and an empty array is returned instead of null.
     */
    protected JSONArray buildAdPuttingArray() {
        JSONArray adPutting = null;
        try {
            adPutting = new JSONArray();
            JSONObject adPuttingObject = new JSONObject();
            adPuttingObject.put("adPuttingId", adItem.adPuttingId);
            adPuttingObject.put("adOwnerId", adItem.adOwnerId);
            adPuttingObject.put("adProjectId", adItem.adProjectId);
            adPuttingObject.put("adCreativeId", adItem.adCreativeId);
            adPutting.put(adPuttingObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adPutting;
    }

}
