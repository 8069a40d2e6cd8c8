/*
 * Builds the JSON body for an ad count upload and supplies its base URL, with subclasses giving
 * the ad type and ad place. buildPostData fills the shared json object in a fixed order through
 * the put methods. Each put catches and prints its own failure, so one bad field leaves that key
 * out without stopping the rest. AdTools.uploadCount posts this body to getUploadUrl() combined
 * with getAdType().
 */
package advertise;

import com.lib.ad.util.AdItemStruct;
import com.lib.util.DomainUtil;

import app.common2.CommonUtil;
import app.files.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * adItem supplies the ids for adPutting. json lives as long as the request, so calling
 * buildPostData again overwrites the same keys rather than starting from an empty object.
 */
public abstract class AdBaseRequest<AdStruct extends AdItemStruct> {
    protected AdStruct adItem;
    protected JSONObject json;

    public AdBaseRequest(AdStruct ad) {
        json = new JSONObject();
        adItem = ad;
    }

    public String buildPostData() {
        putMd5();
        putAdPlace();
        putUserId();
        putDeviceId();
        putMac();
        putAdPutting();

        return json.toString();
    }

    public String getUploadUrl() {
        return DomainUtil.buildHttpUrl("ad");
    }

    protected abstract String getAdType();

    protected void putMd5() {
        try {
            json.put("md5", computeMd5());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void putAdPlace() {
        try {
            json.put("adPlace", getAdPlace());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract String getAdPlace();

    public void putUserId() {
        try {
            json.put("userId", getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putDeviceId() {
        try {
            json.put("deviceId", getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putMac() {
        try {
            json.put("mac", CommonUtil.getLanMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putAdPutting() {
        try {
            json.put("adPutting", buildAdPuttingArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hash input is ad place, then device id, then a fixed salt, joined with no separator;
     * changing the order or adding a separator changes the resulting value.
     */
    protected String computeMd5() {
        StringBuilder sbObj = new StringBuilder();
        sbObj.append(getAdPlace());
        sbObj.append(getDeviceId());
        sbObj.append("AD_SIGN_SALT_PLACEHOLDER");
        return HashUtils.hashString(sbObj.toString());
    }

    protected String getDeviceId() {
        return CommonUtil.getDeviceId();
    }

    protected String getUserId() {
        return CommonUtil.getAccountOrUserId();
    }

    protected JSONArray buildAdPuttingArray() {
        // adArr is created before anything that can fail. If adItem is null or a put throws, the
        // method returns an empty array rather than null.
        JSONArray adArr = null;
        try {
            adArr = new JSONArray();

            JSONObject adObj = new JSONObject();
            adObj.put("adPuttingId", adItem.adPuttingId);
            adObj.put("adOwnerId", adItem.adOwnerId);
            adObj.put("adProjectId", adItem.adProjectId);
            adObj.put("adCreativeId", adItem.adCreativeId);

            adArr.put(adObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adArr;
    }
}
