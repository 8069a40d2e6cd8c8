/*
 * Parses a JSON location response taken from the request input and stores the place fields as
 * preferences. The public mode field picks the path in doTask. Mode 0 reads one "data" object and
 * saves either a full record or only the city code, depending on a stored "canSaveLocationInfo"
 * flag. Mode 1 reads separate "dataRaw" and "dataParams" objects and saves each as its own record,
 * then pushes province and city codes to NetMonitorConfig and refreshes the analytics base info.
 * Call setMode before doTask runs, because the field defaults to 0, and both paths return false on
 * a negative status or an exception.
 */
package app.location;

import android.text.TextUtils;

import com.dradavex.define.NetMonitorConfig;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import app.analytics.BiLogHelper;
import app.base.RequestTask;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;

import org.json.JSONObject;

public class LocationParserTask extends RequestTask {

    public static final String TAG = "LocationParserTask";
    /**
     * Selects the parsing path in doTask: 0 for a single "data" object, 1 for the split raw and
     * keep-alive objects.
     */
    public int mode;

    public LocationParserTask() {

    }

    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    public boolean doTask() {
        // Any mode other than 0 or 1 falls through and returns false without reading the message.
        switch (mode){
            case 0:
                return parseLocationInfo();
            case 1:
                return parseLocationInfoParams();

        }
        return false;
    }

    private boolean parseLocationInfo(){
        try {
            ServiceManager.getLogService().publish(TAG, "parseLocationInfo");
            // The message must be JSON; a parse failure is caught below and returned as false.
            JSONObject jsonObject = new JSONObject(this.inputParams.getMessage());

            JSONObject data = jsonObject.optJSONObject("data");
            // optInt yields 0 when status is absent, so a response without a status still passes
            // the check below.
            int status = jsonObject.optInt("status");
            if(status < 0) {
                ServiceManager.getLogService().develop(TAG, "006-006-0001-parseLocationInfo, status error: status = " + status);
                return false;
            }
            GlobalModel.LocationConfig2 info = new GlobalModel.LocationConfig2();

            // Only a stored Boolean enables full saving; a missing or non-Boolean value leaves the
            // flag false.
            Object obj = PreferenceStore.getPreference("canSaveLocationInfo", null);
            boolean canSaveLocationInfo = false;
            if(obj instanceof Boolean){
                canSaveLocationInfo = (Boolean)obj;
            }

            String weatherCode = data.optString("weatherCode");
            String areaCode = data.optString("areaCode");
            String ispCode = data.optString("ispCode");
            String province = data.optString("province");
            String provinceCode = data.optString("provinceCode");
            String city = data.optString("city");
            String cityCode = data.optString("cityCode");
            String town = data.optString("town");
            String townCode = data.optString("townCode");
            String sourceip = data.optString("sourceIP");
            // Only a non-empty address is trimmed; optString already gives an empty string when
            // the key is missing.
            if(!TextUtils.isEmpty(sourceip))
                sourceip = sourceip.trim();



            // The generic LocationConfig2 fields hold location data by position: name=weatherCode,
            // path=areaCode, url=ispCode, title=province, key=provinceCode, value=city,
            // type=cityCode, source=town, extra=townCode, defaultValue=source IP.
            // parseLocationInfoParams uses the same mapping.
            if(canSaveLocationInfo) {
                info.name = weatherCode;
                info.path = areaCode;
                info.url = ispCode;
                info.title = province;
                info.key = provinceCode;
                info.value = city;
                info.type = cityCode;
                info.source = town;
                info.extra = townCode;

                info.defaultValue = sourceip;

                PreferenceStore.savePreference("keyRawInfo", info);
            }else{
                 // When saving is not allowed, only the city code is kept, under "tempCityCode",
                 // which RiskRequester reads when asked to use the temporary code.
                 PreferenceStore.savePreference("tempCityCode", cityCode);
            }
            // This is saved in both branches. For example, province P with code 11 and city C with
            // code 1101, with empty town fields, gives "P-11-C-1101--".
            PreferenceStore.savePreference("lastAreaInfo",
                    province + "-" + provinceCode + "-" + city+ "-" + cityCode+ "-" + town+ "-" + townCode);

            return true;
        }catch (Exception e){
            ServiceManager.getLogService().develop(TAG, "006-006-0002-parseLocationInfo, exception: " + e.toString());
            return false;
        }

    }

    private boolean parseLocationInfoParams() {
        try {
            JSONObject jsonObject = new JSONObject(this.inputParams.getMessage());
            JSONObject rawLocationData = jsonObject.optJSONObject("dataRaw");// 原始定位数据
            JSONObject keepAliveInfo = jsonObject.optJSONObject("dataParams");// 保活接口数据
            int status = jsonObject.optInt("status");
            if (status < 0) {
                ServiceManager.getLogService().develop(TAG, "006-006-0001-parseLocationInfoParams, status error: status = " + status);
                return false;
            }

            GlobalModel.LocationConfig2 info = new GlobalModel.LocationConfig2();
            GlobalModel.LocationConfig2 configRawInfo = new GlobalModel.LocationConfig2();

            // Each object is optional, and a missing one skips only its own save; the status check
            // above still applies to both.
            if (rawLocationData != null) {
                configRawInfo.name = rawLocationData.optString("weatherCode");
                configRawInfo.path = rawLocationData.optString("areaCode");
                configRawInfo.url = rawLocationData.optString("ispCode");
                configRawInfo.title = rawLocationData.optString("province");
                configRawInfo.key = rawLocationData.optString("provinceCode");
                configRawInfo.value = rawLocationData.optString("city");
                configRawInfo.type = rawLocationData.optString("cityCode");
                configRawInfo.source = rawLocationData.optString("town");
                configRawInfo.extra = rawLocationData.optString("townCode");
                String sourceip = rawLocationData.optString("sourceIP");
                if (!TextUtils.isEmpty(sourceip))
                    sourceip = sourceip.trim();
                configRawInfo.defaultValue = sourceip;
                PreferenceStore.savePreference("keyRawInfo", configRawInfo);
            }
            if (keepAliveInfo != null) {
                info.name = keepAliveInfo.optString("weatherCode");
                info.path = keepAliveInfo.optString("areaCode");
                info.url = keepAliveInfo.optString("ispCode");
                info.title = keepAliveInfo.optString("province");
                info.key = keepAliveInfo.optString("provinceCode");
                info.value = keepAliveInfo.optString("city");
                info.type = keepAliveInfo.optString("cityCode");
                info.source = keepAliveInfo.optString("town");
                info.extra = keepAliveInfo.optString("townCode");
                String sourceip = keepAliveInfo.optString("sourceIP");
                if (!TextUtils.isEmpty(sourceip))
                    sourceip = sourceip.trim();
                info.defaultValue = sourceip;
                PreferenceStore.savePreference("keyKeepAliveInfo", info);
                // lastAreaInfo is updated only from the keep-alive object, never from the raw
                // data.
                PreferenceStore.savePreference("lastAreaInfo",
                        info.title + "-" + info.key + "-" + info.value + "-" + info.type + "-" + info.source + "-" + info.extra);
            }

            // Runs even when both objects were absent, so the monitor codes and analytics base
            // info are refreshed from CommonUtil every time a status check passes.
            NetMonitorConfig.setProvinceCode(CommonUtil.getProvinceCode(false));
            NetMonitorConfig.setCityCode(CommonUtil.getAreaCode(false));
            BiLogHelper.getInstance().refreshBaseInfo();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().develop(TAG, "006-006-0002-parseLocationInfoParams, excetipn: " + e.toString());
            return false;
        }
    }


}
