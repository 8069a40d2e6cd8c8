/*
 * Parses member payment responses into either a single ProductInfo or a ProductList of purchasable
 * packages. parse checks the status and hands "data" to parseSingleGoods or parseTemplateList; the
 * latter picks one template and passes it to parseMemberGoods, which converts each package through
 * CollectionUtil.transForEachJSONObject. Every price goes through formatPrice. Results are written
 * only into result.data, and any exception turns the status into STATUS_ERROR.
 */
package account.http.response;

import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.util.CollectionUtil;
import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * tag picks the response shape: TAG_SINGLE reads an object from "data", TAG_MEMBER an array of
 * templates.
 */
public class MemberPayParser extends BaseParser {
    public static final int TAG_SINGLE = 100;
    public static final int TAG_MEMBER = 200;

    public int tag;
    /**
     * Empty means no filter, so the first template is taken.
     */
    public String templateCode;

    /**
     * Passes an empty template code, so TAG_MEMBER parsing takes the first template.
     */
    public MemberPayParser(int type) {
        this(type, "");
    }

    public MemberPayParser(int type, String code) {
        this.tag = type;
        this.templateCode = code;
    }

    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            JSONObject root = new JSONObject(taskResult.getContent());
            result.statusCode = root.optInt("status");
            if (BaseParser.STATUS_OK == result.statusCode) {
                // A tag matching neither constant parses nothing; statusCode stays 200, so doTask
                // reports success with null data.
                if (TAG_SINGLE == tag) {
                    parseSingleGoods(result, root.optJSONObject("data"));
                } else if(TAG_MEMBER == tag){
                    // optJSONArray returns null when "data" is not an array, and parseTemplateList
                    // then leaves data null.
                    parseTemplateList(result, root.optJSONArray("data"));
                }
            }
        } catch (Exception e) {
            // Overwrites a status already read as 200, so doTask reports failure even though the
            // server said OK.
            result.statusCode = BaseParser.STATUS_ERROR;
        }

        return result;
    }

    /**
     * With no templateCode the first template is used; otherwise the first one whose code matches,
     * and if none matches data stays null.
     */
    private void parseTemplateList(JsonResult<Object> result, JSONArray jsonArray) {
        if (null != jsonArray && jsonArray.length() > 0) {
            if (TextUtils.isEmpty(templateCode)) {
                // optJSONObject(0) is null when the first entry is not an object, and
                // parseMemberGoods then returns without setting data.
                parseMemberGoods(result, jsonArray.optJSONObject(0));
            } else {
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    // A non-object entry gives a null obj, and the optString call below throws,
                    // which parse turns into STATUS_ERROR.
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (TextUtils.equals(templateCode, obj.optString("templateCode"))) {
                        parseMemberGoods(result, obj);
                        break;
                    }
                }
            }
        }
    }

    private void parseMemberGoods(JsonResult<Object> result, JSONObject dataObj) {
        // Leaves result.data untouched, so the caller sees null data with status 200.
        if (null == dataObj) {
            return;
        }

        MoreTvAMDefine.ProductList productList = new MoreTvAMDefine.ProductList();
        // Each ProductList field takes the response key shown beside it even where the names
        // differ, so changes must keep this key-to-field mapping.
        productList.title = dataObj.optString("picUrl");
        productList.subTitle = dataObj.optString("feeUrl");
        productList.memberCode = dataObj.optString("tipsUrl");
        productList.bgUrl = dataObj.optString("memberAuthText");

        String notice = dataObj.optString("exitPic");
        String remark = dataObj.optString("exitBtnA");
        String footer = dataObj.optString("exitBtnB");
        // The literal string "null" from the server counts as empty, the same as a missing value.
        if (TextUtils.isEmpty(notice) || TextUtils.equals("null", notice)) {
            notice = "";
        }

        if (TextUtils.isEmpty(remark) || TextUtils.equals("null", remark)) {
            remark = "";
        }

        if (TextUtils.isEmpty(footer) || TextUtils.equals("null", footer)) {
            footer = "";
        }

        productList.notice = notice;
        productList.remark = remark;
        productList.footer = footer;
        productList.memberName = dataObj.optString("boundUrl");
        // True only when showBoundBtn is exactly 1; a missing key, 0 or any other number gives
        // false.
        productList.isDefault = dataObj.optInt("showBoundBtn", 0) == 1;
        productList.iconUrl = dataObj.optString("templateCode");

        // Applied once per entry of "packageList" to build each package's ProductInfo.
        CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.ProductInfo> packageTrans = new CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.ProductInfo>() {
            @Override
            public MoreTvAMDefine.ProductInfo foreachTrans(JSONObject element) {
                MoreTvAMDefine.ProductInfo info = new MoreTvAMDefine.ProductInfo();
                info.productName = element.optString("packageName");
                info.productId = element.optString("packageCode");
                info.productDesc = element.optString("tagPicUrl");
                info.productIcon = element.optString("promTag");
                // Prices arrive as integer cents and are turned into display strings by
                // formatPrice.
                info.productPrice = formatPrice(element.optInt("originalPrice"));
                info.originPrice = formatPrice(element.optInt("salePrice"));
                info.discount = element.optString("productPicUrl");
                // Marks package entries as "member", distinct from the single-purchase entry that
                // carries "sid".
                info.extraInfo = "member";

                return info;
            }
        };

        JSONArray productsJsonList = dataObj.optJSONArray("packageList");
        productList.products = CollectionUtil.transForEachJSONObject(productsJsonList, packageTrans);

        JSONObject singleRawData = dataObj.optJSONObject("singleGoods");
        // Without "singleGoods", defaultProduct is not set and products holds only the packages.
        if (null != singleRawData) {
            productList.defaultProduct = new MoreTvAMDefine.ProductInfo();
            productList.defaultProduct.productName = singleRawData.optString("programTitle");
            productList.defaultProduct.productId = singleRawData.optString("packageCode");
            productList.defaultProduct.productDesc = singleRawData.optString("singleBizIconCode");
            productList.defaultProduct.productIcon = singleRawData.optString("singleTips");
            // Only salePrice is formatted for the single product; its productPrice is never
            // assigned here.
            productList.defaultProduct.originPrice = formatPrice(singleRawData.optInt("salePrice"));
            productList.defaultProduct.payType = singleRawData.optString("programImageUrl");
            productList.defaultProduct.validDays = singleRawData.optString("durationDay");
            productList.defaultProduct.extraInfo = "sid";

            // The single-purchase product goes at index 0, ahead of the package list; this assumes
            // transform returned a mutable, non-null list.
            productList.products.add(0, productList.defaultProduct);
        }

        // Assigned only at the end, so an exception earlier in this method leaves data unset.
        result.data = productList;
    }

    /**
     * Turns cents into the shortest display form: 1200 gives "12", 1250 gives "12.5", 1299 gives
     * "12.99".
     */
    private String formatPrice(int price) {
        String realPrice;
        // Zero lands here and gives "0". Negative cents follow the same branches because Java's %
        // keeps the sign: -50 gives -50 % 100 = -50, then -50 % 10 = 0, then -5 * 0.1, formatted
        // as "-0.5".
        if (price % 100 == 0) {
            realPrice = String.valueOf(price / 100);
        } else if (price % 10 == 0) {
            // price / 10 is an integer division, exact here because price is a multiple of 10; the
            // "%.1f" format then rounds away the floating error of the multiplication by 0.1.
            double p1 = price / 10;
            p1 = p1 * 0.1;
            // String.format uses the default locale, so the decimal separator may be a comma on
            // some devices.
            realPrice = String.format("%.1f", p1);
        } else {
            double p1 = price;
            p1 = p1 * 0.01;
            // 1299 * 0.01 is only close to 12.99 in floating point; "%.2f" rounds it to "12.99".
            realPrice = String.format("%.2f", p1);
        }

        return realPrice;
    }

    private void parseSingleGoods(JsonResult<Object> result, JSONObject dataObj) {
        // A missing "data" object leaves data null while the status stays 200.
        if (dataObj != null) {
            MoreTvAMDefine.ProductInfo productInfo = new MoreTvAMDefine.ProductInfo();
            // As in parseMemberGoods, ProductInfo fields take differently named response keys, and
            // this mapping must be kept when either side changes.
            productInfo.discount = dataObj.optString("picUrl");

            productInfo.originPrice = formatPrice(dataObj.optInt("salePrice"));
            productInfo.validDays = dataObj.optString("durationDay");
            productInfo.productId = dataObj.optString("packageCode");
            productInfo.actionUrl = dataObj.optString("programTitle");
            productInfo.payType = dataObj.optString("programImageUrl"); // 节目图标
            productInfo.goodsCode = dataObj.optString("singleBoxTitle");
            productInfo.templateCode = dataObj.optString("singleBoxTips");
            // "sid" tags a single-purchase product, matching the defaultProduct built in
            // parseMemberGoods.
            productInfo.extraInfo = "sid";
            result.data = productInfo;
        }
    }

    @Override
    public String getParserName() {
        return "MemberPayParser";
    }
}
