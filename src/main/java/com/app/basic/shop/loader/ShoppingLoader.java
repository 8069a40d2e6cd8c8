package com.app.basic.shop.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;

import app.base.RequestTask;
import app.base.Requests;
import app.common2.UrlBuilder;
import app.event.http.PipelineStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the shopping pages to the shop server (domain "shop"), one goods by its id: its
 * detail, its videos and the goods like it. Each answer is kept in memory in a map by goods id
 * ("shopping_detail_data", "shopping_play_data", "shopping_similar_data") before the feedback
 * hears of it with the caller's type.
 */
public class ShoppingLoader extends Requests {

    public static void requestDetail(Activity activity, int type, String goodsId, EventParams.IFeedback feedback) {
        request(activity.getString(R.string.shop_goods_detail), type, goodsId, feedback, new GoodsParserTask(GoodsParserTask.DETAIL, goodsId));
    }

    public static void requestPlayInfo(Activity activity, int type, String goodsId, EventParams.IFeedback feedback) {
        request(activity.getString(R.string.shop_goods_play), type, goodsId, feedback, new GoodsParserTask(GoodsParserTask.PLAY, goodsId));
    }

    public static void requestSimilar(Activity activity, int type, String goodsId, EventParams.IFeedback feedback) {
        request(activity.getString(R.string.shop_goods_similar), type, goodsId, feedback, new GoodsParserTask(GoodsParserTask.SIMILAR, goodsId));
    }

    private static void request(String path, int type, String goodsId, EventParams.IFeedback feedback, GoodsParserTask parser) {
        UrlBuilder param = new UrlBuilder().appendParam("gid", goodsId);
        getRequest(UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl(DomainUtil.KEY_DOMAIN.DOMAIN_SHOP), path, param),
                feedback, type, new PipelineStep[]{parser});
    }

    /** Reads one answer ({"status": 200, "data": ...}) and keeps it under the goods id. */
    public static class GoodsParserTask extends RequestTask {
        public static final String TAG = "ShoppingLoader";
        public static final int DETAIL = 1;
        public static final int PLAY = 2;
        public static final int SIMILAR = 3;

        public final int kind;
        public final String goodsId;

        public GoodsParserTask(int kind, String goodsId) {
            this.kind = kind;
            this.goodsId = goodsId;
        }

        @Override
        public boolean doTask() {
            try {
                if (inputParams.getStatusCode() != 200 || TextUtils.isEmpty(inputParams.getMessage())) {
                    return false;
                }
                JSONObject root = new JSONObject(inputParams.getMessage());
                JSONObject data = root.optJSONObject("data");
                if (root.optInt("status") != 200 || data == null) {
                    return false;
                }
                switch (kind) {
                    case DETAIL: {
                        save("shopping_detail_data", parseDetail(data));
                        return true;
                    }
                    case PLAY: {
                        save("shopping_play_data", parsePlayList(data.optJSONArray("playList")));
                        return true;
                    }
                    case SIMILAR: {
                        GoodsListModel.SimilarGoodsData similar = new GoodsListModel.SimilarGoodsData();
                        similar.title = data.optString("title");
                        similar.goodsList = new ArrayList<>();
                        JSONArray goods = data.optJSONArray("goodsList");
                        for (int i = 0; goods != null && i < goods.length(); i++) {
                            JSONObject item = goods.optJSONObject(i);
                            GoodsListModel.GoodsInfo info = new GoodsListModel.GoodsInfo();
                            info.title = item.optString("title");
                            info.imgUrl = item.optString("imgUrl");
                            info.tag = item.optString("tag");
                            info.priceUnit = item.optString("priceUnit");
                            info.price = item.optString("price");
                            similar.goodsList.add(info);
                        }
                        save("shopping_similar_data", similar);
                        return true;
                    }
                    default:
                        return false;
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "parse error: " + e);
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        private void save(String key, Object value) {
            Map<String, Object> byId = (Map<String, Object>) StorageManager.getInstance().getMemoryData(key);
            if (byId == null) {
                byId = new HashMap<>();
            }
            byId.put(goodsId, value);
            StorageManager.getInstance().saveMemoryData(key, byId);
        }

        private static GoodsListModel.DetailData parseDetail(JSONObject data) {
            GoodsListModel.DetailData detail = new GoodsListModel.DetailData();
            detail.title = data.optString("title");
            detail.description = data.optString("description");
            detail.introduceText = data.optString("introduceText");
            detail.priceSymbol = data.optString("priceSymbol");
            detail.skuPrice = data.optString("skuPrice");
            detail.originPrice = data.optString("originPrice");
            detail.qrCodeUrl = data.optString("qrCodeUrl");
            detail.scanInfo = data.optString("scanInfo");
            detail.scanModeName = data.optString("scanModeName");
            detail.qrcodeDetail = data.optString("qrcodeDetail");
            detail.qrcodeAdImgUrl = data.optString("qrcodeAdImgUrl");
            detail.phoneNum = data.optString("phoneNum");
            detail.phoneDetail = data.optString("phoneDetail");
            detail.phoneAdImgUrl = data.optString("phoneAdImgUrl");
            detail.tagList = new ArrayList<>();
            JSONArray tags = data.optJSONArray("tagList");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                GoodsListModel.TagInfo tag = new GoodsListModel.TagInfo();
                tag.text = tags.optJSONObject(i).optString("text");
                detail.tagList.add(tag);
            }
            detail.imageList = new ArrayList<>();
            JSONArray images = data.optJSONArray("imageList");
            for (int i = 0; images != null && i < images.length(); i++) {
                GoodsListModel.ImageInfo image = new GoodsListModel.ImageInfo();
                image.imgUrl = images.optJSONObject(i).optString("imgUrl");
                detail.imageList.add(image);
            }
            detail.playList = parsePlayList(data.optJSONArray("playList"));
            return detail;
        }

        private static ArrayList<GoodsListModel.PlayItem> parsePlayList(JSONArray items) {
            ArrayList<GoodsListModel.PlayItem> playList = new ArrayList<>();
            for (int i = 0; items != null && i < items.length(); i++) {
                playList.add(new GoodsListModel.PlayItem());
            }
            return playList;
        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }
    }
}
