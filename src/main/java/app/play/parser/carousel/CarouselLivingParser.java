/*
 * Parses the list of channels currently airing for one carousel group and writes their titles onto
 * the matching channels of the catalog stored by CarouselGroupParser. handResponse parses, applies
 * titles, saves the live list in memory under liveInfoKey and refreshes the cache time for
 * groupCode, in that order. Any exception ends in statusCode -1 and skips the save and the
 * refresh. A missing data array yields a null list, which is still saved and returned with status
 * 200.
 */
package app.play.parser.carousel;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.core.AppBootstrap;
import app.common2.CacheTimer;
import app.event.http.JsonResult;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;

import com.zalneren.define.DBDefine;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselLivingParser extends AbstractPlayRequestParser{

    /**
     * Selects which catalog group list receives titles and which cache time is refreshed.
     */
    public String groupCode;

    public static String liveInfoKey = "carousel_live_info";

    public CarouselLivingParser(String code) {
        this.groupCode = code;
    }

    @Override
    public JsonResult<?> handResponse(JSONObject obj) {
        JsonResult<List<ChannelInfo>> result = new JsonResult<List<ChannelInfo>>();

        try {

            List<ChannelInfo> liveList = parseLivingChannels(obj);
            applyChannelTitles(liveList);
            result.data = liveList;
            result.statusCode = HttpURLConnection.HTTP_OK;
            AppBootstrap.getStorageManager().saveMemoryData(liveInfoKey, liveList);

            // Keyed by the group code and reached only on success, including when the parsed list
            // is null.
            CacheTimer.getInstance().updateCacheTime(groupCode);

        } catch (Exception e) {
            ServiceManager.getLogService().publish("play-", "CarouselLivingParser parse list error:" + e);
            result.statusCode = -1;
            result.message = "JSON parser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "Cycle requestGroup parser error 002-001-0003");
        }

        return result;
    }
    /**
     * Keeps only entries whose schduleClass is "2". Returns null for a null object or an empty
     * data array, and an empty list when nothing matches.
     */
    private List<ChannelInfo> parseLivingChannels(JSONObject obj) {
        if(obj == null){
            return null;
        }

        JSONArray result = obj.optJSONArray("data");
        if (result == null || result.length() <= 0) {
            return null;
        }

        List<ChannelInfo> channels = new ArrayList<>();

        String schduleClassLiving = "2";
        String schduleClass;

        for(int i=0; i < result.length(); i++){
            JSONObject jsonObject = result.optJSONObject(i);
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.stationCode = jsonObject.optString("stationCode");
            channelInfo.sid = jsonObject.optString("sid");
            channelInfo.channelName = jsonObject.optString("channelTitle");
            schduleClass = jsonObject.optString("schduleClass");

            if ( schduleClassLiving.equals(schduleClass)) {
                channels.add(channelInfo);
            }
        }

        return channels;
    }

    /**
     * Acts only when the stored catalog has a list for groupCode, and otherwise leaves
     * descriptions as they were. Each channel in that list has its description reset to empty,
     * then set to the channelName of the first live entry with the same sid. Channels that are not
     * airing therefore end with "".
     */
    private void applyChannelTitles(List<ChannelInfo> channels){
        if(channels == null || channels.size() == 0){
            return;
        }

        ChannelCatalog catalog = CarouselRecordUtil.getValue(CarouselGroupParser.CAROUSEL_CHANNEL_GROUP_DATA,ChannelCatalog.class);
        if(catalog == null){
            return;
        }

        if(catalog.channelsByGroup == null || catalog.channelsByGroup.size() == 0){
            return;
        }

        if(!catalog.channelsByGroup.containsKey(groupCode)){
            return;
        }

        List<ChannelInfo> infos = catalog.channelsByGroup.get(groupCode);
        ChannelInfo info;
        ChannelInfo subInfo;

        for(int i=0;i<infos.size();i++){
            info = infos.get(i);
            info.description = "";
            for(int j=0;j<channels.size(); j++){
                subInfo = channels.get(j);
                if(subInfo.sid.equals(info.sid)){
                    info.description = subInfo.channelName;
                    break;
                }
            }
        }

        // For the history group, CarouselRecordUtil.recordList is updated too, matching on
        // channelSid with the same reset-then-match rule.
        if("carousel_history_record".equals(groupCode)){
            List<DBDefine.CarouselRecordInfo> recInfos = CarouselRecordUtil.recordList;
            DBDefine.CarouselRecordInfo rec;

            for(int i=0;i<recInfos.size();i++){
                rec = recInfos.get(i);
                rec.description = "";
                for(int j=0;j<channels.size(); j++){
                    subInfo = channels.get(j);
                    if(subInfo.sid.equals(rec.channelSid)){
                        rec.description = subInfo.channelName;
                        break;
                    }
                }
            }
        }
    }
}
