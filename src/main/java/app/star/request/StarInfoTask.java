/*
 * Parses a star's profile and filmography response into a StarDetailModel. doTask passes the
 * request message to parseStarDetail, which fills a StarInfoModel from "data.metadata". It then
 * flattens the per-year item groups from "data.items" through parseStarItems and caches the model
 * in a map keyed by starId. outputs returns the parsed model, and any failure during parsing
 * leaves it null.
 */
package app.star.request;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.VirtualProgramHelper;
import app.search.util.SearchViewUtil;
import app.star.log.model.StarDetailModel;
import app.star.log.model.StarInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarInfoTask extends RequestTask {

    public String TAG = "StarInfoParser";
    public static final String DETAIL_STAR_ALL_DATA = "com.app.basic.star.manager.Detail_STAR_ALL_DATA";

    public String starId;

    public StarDetailModel starDetail;

    public StarInfoTask(String starId) {
        this.starId = starId;
    }

    /**
     * Returns null when "code" is not 200, when resolveHost returns false, when metadata is
     * absent, or when any step throws, for example on a missing "data" object or "items" array.
     */
    public StarDetailModel parseStarDetail(String jsonString) {
        try {
            JSONObject rootObj = new JSONObject(jsonString);
            int code = rootObj.optInt("code");

            if (code != 200) {
                return null;
            }
            // This check must pass before the cache write further down, which stores into
            // hostInfo.
            if (!resolveHost())
                return null;
            Map<String, StarDetailModel> starHashMap = new HashMap<String, StarDetailModel>();
            StarDetailModel starDetailModel = new StarDetailModel();
            JSONObject dataObj = rootObj.optJSONObject("data");
            JSONObject metadataObj = dataObj.optJSONObject("metadata");
            if (metadataObj == null) {
                return null;
            }
            String nameCn = metadataObj.optString("actor");
            StarInfoModel starModel = new StarInfoModel();
            starModel.name = nameCn;
            starModel.sid = metadataObj.optString("sid");
            starModel.nameEn = metadataObj.optString("actor_en");
            starModel.hometown = metadataObj.optString("hometown");
            starModel.intro = metadataObj.optString("intro");
            starModel.image = metadataObj.optString("image");
            starModel.squareImage = metadataObj.optString("squareImage");
            starModel.job = metadataObj.optString("job");
            starModel.birthday = metadataObj.optString("birthday");
            starModel.weiboId = metadataObj.optString("weiboId");
            starModel.constellation = metadataObj.optString("constellation");
            starModel.backgroundImage = metadataObj.optString("background_image");
            starModel.doubanImage = metadataObj.optString("douban_image");
            starModel.stills = new ArrayList<>();
            starModel.years = new ArrayList<>();
            // In simplify mode stills stays an empty list. Otherwise a missing "stills" array
            // throws, and the whole parse returns null.
            if (!CommonUtil.isSimplifyMode()) {
                JSONArray stillsArray = metadataObj.optJSONArray("stills");
                for (int i = 0; i < stillsArray.length(); i++) {
                    starModel.stills.add(stillsArray.optString(i));
                }
            }

            ArrayList<GlobalModel.RouterDetailInfo> datalist = new ArrayList<GlobalModel.RouterDetailInfo>();
            JSONArray yearItems = dataObj.optJSONArray("items");
            // years gets one label per year group while the items are flattened into datalist. For
            // example, groups for "2020" with 3 items and "0" with 2 items give two year labels
            // and a totalCount of 5.
            starModel.totalCount = 0;
            for (int j = 0; j < yearItems.length(); j++) {
                JSONObject yearItem = yearItems.optJSONObject(j);
                String year = yearItem.optString("year");
                // Year "0" is replaced with a fixed placeholder label.
                if (year.equals("0")) {
                    year = "未知";
                }
                starModel.years.add(year);
                ArrayList<GlobalModel.RouterDetailInfo> starArray = parseStarItems(yearItem.optJSONArray("items"));
                datalist.addAll(starArray);
            }
            starModel.totalCount += datalist.size();
            starDetailModel.info = starModel;
            starDetailModel.items = datalist;
            // The map stored under DETAIL_STAR_ALL_DATA holds only this star's entry.
            starHashMap.put(starId, starDetailModel);

            PreferenceStore.putExtra(hostInfo, DETAIL_STAR_ALL_DATA, starHashMap);

            ServiceManager.getLogService().publish(TAG, "PARSE SUCCESS！");
            return starDetailModel;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "PARSE FAILED!");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean doTask() {
        try {
            // parseStarDetail catches its own exceptions, so doTask returns true even when
            // starDetail ends up null.
            starDetail = parseStarDetail(inputParams.getMessage());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        return (TResult) starDetail;
    }

    /**
     * Maps each JSON item to a RouterDetailInfo. Several target fields take keys with other names:
     * poster comes from "tagIconCode", image from "tagUrl", jumpUrl from "markUrl" and link from
     * "recommandInfo". A non-object element makes optJSONObject return null and this method throw,
     * which parseStarDetail turns into a null result.
     */
    public ArrayList<GlobalModel.RouterDetailInfo> parseStarItems(JSONArray jsonArray) {
        ArrayList<GlobalModel.RouterDetailInfo> datalist = new ArrayList<GlobalModel.RouterDetailInfo>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);

            GlobalModel.RouterDetailInfo info = new GlobalModel.RouterDetailInfo();

            info.title = item.optString("title"); // 片名
            info.imgUrl = item.optString("imgUrl"); // 图片链接
            info.sid = item.optString("sid"); // id
            info.linkType = item.optInt("linkType"); // 类型
            info.linkValue = item.optString("linkValue");
            // The raw score is formatted by SearchViewUtil before it becomes shortDesc.
            info.shortDesc = SearchViewUtil.formatScore(item.optString("score")); // 评分
            info.contentType = item.optString("contentType"); // 内容类型
            info.link = item.optString("recommandInfo"); // 推送文案
            info.programInfo = item.optString("programInfo"); // 信息集合文案
            info.markCode = item.optString("markCode"); // 角标
            info.jumpUrl = item.optString("markUrl"); // 角标链接
            info.poster = item.optString("tagIconCode"); // 画质码率，码
            info.image = item.optString("tagUrl"); // 画质码率，链接
            info.source = item.optString("imgType"); // 当前返回的是静图还是动图
            info.version = item.optString("gifUrl");
            info.dataType = item.optString("gifFirstImg");
            info.extraParams = item.optString("isImgOrGif");
            // When the key is absent, icon keeps its default instead of becoming an empty string.
            if (item.has("location")) {
                info.icon = item.optString("location");
            }

            // Virtual-program fields are applied before the icon-code override below.
            VirtualProgramHelper.applyVirtualList(info, item);
            String bizIconCode = item.optString("bizIconCode");
            String cpIconCode = item.optString("cpIconCode");
            // If either code is non-empty, both replace markCode and poster, so an empty one
            // clears the value read earlier. For example, bizIconCode "A" with no cpIconCode sets
            // markCode to "A" and poster to "".
            if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                info.markCode = bizIconCode;
                info.poster = cpIconCode;
            }

            datalist.add(info);
        }

        return datalist;
    }
}
