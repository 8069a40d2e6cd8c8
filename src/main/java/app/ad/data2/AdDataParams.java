/*
 * Turns one ad request's JSON parameter object into what the ad layer needs: a VideoInfo for the
 * SDK, an MD5 cache key, a hand-built "de" JSON string, and the follow-up and quality flags.
 * cacheKey builds the key once from a fixed list of JSON values and stores it in cachedKey. The
 * other three key methods all return that same string. Every reader goes through paramsJson, and
 * each one turns a null object into null, -1, false or an empty key instead of throwing. adControl
 * and de are plain holders set by callers.
 */
package app.ad.data2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.model.VideoInfo;
import com.yunos.tv.player.log.SLog;

import app.ad.request.DeviceUtils;
import ad.net.RequestHelper;
import app.ott.player.base.common.ParamBuilder;

import java.security.MessageDigest;

/**
 * Wraps one ad request's JSON parameters. The same JSON is kept in paramsJson, and every getter below
 * reads from it, so the object is only useful when it is non-null.
 */
public class AdDataParams extends VideoParamsHolder<JSONObject> {
    public static final String TAG = "AdDataParams";

    public AdDataParams(JSONObject params){
        super(params);
        try{
            paramsJson = params;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Memoized result of cacheKey. Empty means no key is stored yet, so cacheKey rebuilds it on
     * every call while it stays empty.
     */
    public String cachedKey = "";

    /**
     * Source of every JSON read. It is public and can be replaced, but a key already held in
     * cachedKey is not rebuilt when it changes.
     */
    public JSONObject paramsJson;

    /**
     * Plain string set through setDe. buildDeParams does not read it and uses the "de" object
     * inside paramsJson instead.
     */
    public String de = "";

    public void setDe(String de){
        this.de = de;
    }

    /**
     * Stored only for callers to fetch back through getAdControl; nothing in this class calls it.
     */
    public ISDKAdControl adControl;
    public ISDKAdControl getAdControl(){
        return adControl;
    }

    public void setAdControl(ISDKAdControl adControl){
        this.adControl = adControl;
    }

    /**
     * Fixed answers: these params never report a floating screen or a visible controller bar.
     */
    public boolean isFloatScreen(){
        return false;
    }

    public boolean isControllerBarVisible(){
        return false;
    }

    /**
     * Maps the short JSON keys onto the SDK's VideoInfo. Numeric fields go through getIntValue, so
     * a missing key becomes "0", not "null". String fields stay null when absent. Returns null if
     * paramsJson is null or any read throws.
     */
    public VideoInfo toVideoInfo(){
        JSONObject json = paramsJson;
        try{
            if(json != null){
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.vid = String.valueOf(json.getIntValue("v"));
                videoInfo.title = json.getString("ti");
                videoInfo.duration = String.valueOf(json.getIntValue("vl"));

                videoInfo.ct = json.getString("ct");
                videoInfo.cs = json.getString("cs");

                videoInfo.d = json.getString("d");
                videoInfo.paid = String.valueOf(json.getIntValue("paid"));
                videoInfo.s = String.valueOf(json.getIntValue("s"));

                videoInfo.sid = json.getString("sid");
                // td and lid are fixed values, not read from the JSON.
                videoInfo.td = "0";
                videoInfo.k = json.getString("k");

                videoInfo.u = String.valueOf(json.getIntValue("u"));
                videoInfo.vr = String.valueOf(json.getIntValue("vr"));
                videoInfo.isvert = String.valueOf(json.getIntValue("isvert"));
                videoInfo.lid = "";

                videoInfo.uk = json.getString("uk");
                videoInfo.vip = String.valueOf(json.getIntValue("vip"));

                videoInfo.ptoken = json.getString("ptoken");
                videoInfo.stoken = json.getString("stoken");
                videoInfo.atoken = json.getString("atoken");
                videoInfo.clientid = json.getString("client_id");
                videoInfo.vit = json.getString("vit");
                videoInfo.site = json.getString("site");
                videoInfo.adExt = json.getString("adext");
                if(SLog.isEnable()){
                    SLog.d(TAG, "adExt=" + videoInfo.adExt);
                }
                return videoInfo;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String cacheKey() {
        // Once a non-empty key is stored it is returned as is, so later changes to paramsJson do
        // not alter the key.
        if(!TextUtils.isEmpty(this.cachedKey)){
            return cachedKey;
        }

        ParamBuilder builder = ParamBuilder.obtain();
        try{
            // A null paramsJson throws here and is caught. The builder then stays empty and the key
            // becomes "".
            JSONObject adData = paramsJson;
            // Values are appended in this fixed order with no separators. Reordering or adding a
            // field changes every key, so entries cached under the old keys stop matching.
            String valParam = adData.getString("site");
            builder.append(valParam);
            valParam = adData.getString("p");
            builder.append(valParam);
            valParam = adData.getString("ps");
            builder.append(valParam);
            valParam = adData.getString("pt");
            builder.append(valParam);
            valParam = adData.getString("d");
            builder.append(valParam);
            valParam = adData.getString("vl");
            builder.append(valParam);
            valParam = adData.getString("ct");
            builder.append(valParam);
            valParam = adData.getString("cs");
            builder.append(valParam);
            valParam = adData.getString("v");
            builder.append(valParam);
            valParam = adData.getString("k");
            builder.append(valParam);
            valParam = adData.getString("pver");
            builder.append(valParam);
            valParam = adData.getString("u");
            builder.append(valParam);
            valParam = adData.getString("ti");
            builder.append(valParam);
            valParam = adData.getString("tt");
            builder.append(valParam);
            valParam = adData.getString("paid");
            builder.append(valParam);
            valParam = adData.getString("s");
            builder.append(valParam);
            valParam = adData.getString("vit");
            builder.append(valParam);
            builder.append(adData.getString("vip"));
            builder.append(adData.getString("ptoken"));
            builder.append(adData.getString("stoken"));
            builder.append(adData.getString("atoken"));
            builder.append(adData.getString("client_id"));
        }catch (Throwable e){
            e.printStackTrace();
        }
        String cacheValue = builder.toString();
        if(SLog.isEnable()){
            // the value holds tokens, so only its length is logged
            SLog.d(TAG, "cache value length = " + cacheValue.length());
        }
        // Only a non-empty concatenation is hashed. An empty one leaves cachedKey empty, so the
        // next call tries again.
        this.cachedKey = (cacheValue.length() > 0) ? md5(cacheValue) : "";
        return cachedKey;
    }

    /**
     * All four key methods funnel into cacheKey, so keying by vid and keying by full params give
     * one shared key.
     */
    @Override
    public String cacheKeyByVid() {
        return cacheKey();
    }

    @Override
    public String generatKey() {
        return cacheKey();
    }

    @Override
    public String generatKeyByVid() {
        return generatKey();
    }

    /**
     * Returns the hex text of the MD5 of param's platform-default-charset bytes. If the digest
     * cannot be produced, it returns param itself unhashed.
     */
    private String md5(String param){
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.update(param.getBytes());
            byte[] arrayOfByte = localMessageDigest.digest();
            StringBuffer localStringBuffer = new StringBuffer();
            for (int num = 0; num < arrayOfByte.length; ++num) {
                // The & 0xFF turns the signed byte into 0..255 before formatting. Byte -1 gives
                // 255 and prints "ff", while toHexString(-1) would give "ffffffff".
                localStringBuffer.append(Integer.toHexString(arrayOfByte[num] & 0xFF));
            }
            return localStringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return param;
        }
    }

    /**
     * True only when "fu" is present and greater than 0. A missing key or a null paramsJson gives
     * false.
     */
    public boolean isFollowUp() {
        if(paramsJson == null)
            return false;
        return (paramsJson.containsKey("fu") && paramsJson.getIntValue("fu") > 0);
    }

    public String getDe() {
        return de;
    }

    /**
     * -1 means no quality: paramsJson is null or "dq" is absent.
     */
    public int getQuality() {
        if(paramsJson == null)
            return -1;
        if(paramsJson.containsKey("dq")) {
            return paramsJson.getIntValue("dq");
        }
        return -1;
    }

    /**
     * Builds a two-field JSON string by hand. It returns null when paramsJson has no "de" object, or
     * when anything throws, including a null paramsJson.
     */
    public String buildDeParams(int siteType){
        try {
            // A null paramsJson throws here, and the catch below returns null.
            JSONObject jsonDe = paramsJson.getJSONObject("de");
            if(jsonDe == null)
                return null;
            ParamBuilder builder = ParamBuilder.obtain();
            // Output begins {"siteTypes":"<name>", with the name taken from RequestHelper for the
            // given siteType.
            builder.append("{\"").append("siteTypes").append("\":\"").append(RequestHelper.siteTypeName(siteType)).append("\",");

            String systemInfo = jsonDe.getString("systemInfo");
            String tempAdParams = systemInfo;
            // Raw quotes are escaped only when no escaped quote is present yet, so already-escaped
            // text is not escaped twice. For example {"a":1} becomes {\"a\":1}, giving
            // {"siteTypes":"...","systemInfo":"{\"a\":1}"}.
            if (!TextUtils.isEmpty(tempAdParams) && !tempAdParams.contains("\\\"")) {
                tempAdParams = tempAdParams.replace("\"", "\\\"");
            }
            builder.append("\"").append("systemInfo").append("\":\"").append(tempAdParams).append("\"}");
            String adParamsDe = builder.toString();
            if(SLog.isEnable()){
                SLog.d(TAG, "de = "+adParamsDe);
            }
            return adParamsDe;
        }catch (Exception e){
            if(SLog.isEnable()){
                SLog.w(TAG, "getAdParamsDe exception ", e);
            }
        }
        return null;
    }

}
