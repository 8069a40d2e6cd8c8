/*
 * Assembles the JSON body for an ad report request from one ad item and a few device and account
 * values. buildPostData is the entry point: it calls the put methods in a fixed order, and each
 * one writes one key into the shared requestParams object before that object is turned into a
 * string. Subclasses supply the ad place and the request path.
 */
package app.ad.parser;

import com.lib.ad.util.AdItemStruct;
import com.lib.util.DomainUtil;

import app.common2.CommonUtil;
import app.files.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdRequestBuilder<AdStruct extends AdItemStruct> {
    public AdStruct adStruct;
    /**
     * Kept across calls, so a second buildPostData overwrites the same keys rather than starting
     * from an empty object.
     */
    public JSONObject requestParams = new JSONObject();

    public AdRequestBuilder(AdStruct adStruct) {
        this.adStruct = adStruct;
    }

    /**
     * Each put step catches its own exception, so a failing field is left out and the remaining
     * keys are still written.
     */
    public String buildPostData() {
        putMd5();
        putAdPlace();
        putUserId();
        putDeviceId();
        putMac();
        putAdPutting();
        return requestParams.toString();
    }

    /**
     * Returns a one-element array of the item's four ids. If a put throws, the array created
     * before the failure is returned, possibly empty.
     */
    public JSONArray buildAdPutting(){
        JSONArray result = null;
        try{
            result = new JSONArray();
            JSONObject adPutting = new JSONObject();
            adPutting.put("adPuttingId", adStruct.adPuttingId);
            adPutting.put("adOwnerId", adStruct.adOwnerId);
            adPutting.put("adProjectId", adStruct.adProjectId);
            adPutting.put("adCreativeId", adStruct.adCreativeId);
            result.put(adPutting);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public String getDeviceId(){
        return CommonUtil.getDeviceId();
    }

    public String getDomain(){
        return DomainUtil.buildHttpUrl("ad");
    }

    // signature over ad place and device id with a shared salt
    public String getMd5Sign(){
        // Concatenation order is place, then device id, then the fixed salt. Reordering them
        // changes every digest.
        return HashUtils.hashString(getAdPlace() + getDeviceId() + "AD_SIGN_SALT_PLACEHOLDER");
    }

    public abstract String getAdPlace();

    public abstract String getRequestPath();

    public String getUserId(){
        return CommonUtil.getAccountOrUserId();
    }

    /**
     * The stored value is the array from buildAdPutting, built fresh on each call.
     */
    public void putAdPutting(){
        try{
            requestParams.put("adPutting", buildAdPutting());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void putDeviceId(){
        try{
            requestParams.put("deviceId", getDeviceId());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void putMac(){
        try{
            requestParams.put("mac", CommonUtil.getLanMacAddress());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void putMd5(){
        try{
            requestParams.put("md5", getMd5Sign());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void putAdPlace(){
        try{
            requestParams.put("adPlace", getAdPlace());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void putUserId(){
        try{
            requestParams.put("userId", getUserId());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
