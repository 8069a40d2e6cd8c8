/*
 * Holds one navigation tab card built from a JSON string, either fully (images, text colors,
 * background bands) through parserCardInfo or in reduced form through miniParserCardInfo, and can
 * be written back with changeToJson. changeToJson writes exactly the keys miniParserCardInfo
 * reads, so the single-string constructor can rebuild a card from that output, though viewType is
 * recomputed on the way in. Placement comes from the CardLayoutInfo given to the constructor and
 * is exposed through getRect. Parse errors are logged, and fields read before the failing step
 * keep their values.
 */
package com.app.home.entity;

import android.graphics.Rect;
import android.text.TextUtils;

import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.FrameInfo;
import com.lib.router.BasicRouterInfo;
import com.quadarix.daldadex.data.IRowItemData;

import app.home.navi.NaviItemList;
import app.home.navi.NaviItemRange;
import app.home.data.HomeDataManager;
import app.home.init.HomeLogger;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeNaviCardInfo extends BasicRouterInfo implements Serializable, Cloneable, IRowItemData {
    public static final String TAG = "HomeNaviCardInfo";
    public int index;
    public String code;
    public String pageCode;
    public int pageType;
    public int isHomePage;
    public String defaultImgUrl;
    public String selectImgUrl;
    public String focusImgUrl;
    public String defaultTextColor;
    public String selectTextColor;
    public String focusTextColor;
    public int backGroundColorType;
    public String backGroundColorProp;
    public String topDisplayColor;
    public int viewType;
    public int lockStatus;
    public FrameInfo frameInfo;

    public CardLayoutInfo cardLayoutInfo;
    public boolean isCacheData;
    public int pageContentIndex;
    public int naviLevel;
    /**
     * Background color bands built by parserBackgroundColor; miniParserCardInfo leaves this as an
     * empty list.
     */
    public NaviItemList tabColorInfo;

    public HomeNaviCardInfo() {

    }

    /**
     * Reads only routing and placement keys, so image URLs, text colors and background settings
     * stay null. Unlike parserCardInfo it reads index from the JSON (default 0), replacing the
     * constructor's value.
     */
    private void miniParserCardInfo(String parserData) {
        try {
            HomeLogger.log(TAG, "miniParserCardInfo parserData = " + parserData);
            JSONObject jsonObject = new JSONObject(parserData);
            code = jsonObject.optString("code");
            pageCode = jsonObject.optString("pageCode");
            isHomePage = jsonObject.optInt("isHomePage");
            title = jsonObject.optString("title");
            linkType = jsonObject.optInt("linkType");
            linkValue = jsonObject.optString("linkValue");
            // viewType rule: a linkType of 117 forces 2. Otherwise, when HomeDataManager reports
            // back-to-top as disabled, it is forced to 1. The JSON value (default 1) survives only
            // when back-to-top is enabled. title, linkType and linkValue are fields inherited from
            // BasicRouterInfo.
            viewType = jsonObject.optInt("viewType", 1);
            if (117 == linkType) {
                viewType = 2;
            } else if (!HomeDataManager.getInstance().isBackToTopEnabled()) {
                viewType = 1;
            }

            pageType = jsonObject.optInt("pageType", 3);
            index = jsonObject.optInt("index", 0);
            lockStatus = jsonObject.optInt("lockStatus", 0);
            tabColorInfo = new NaviItemList();
        } catch (Exception e) {
            HomeLogger.log(TAG, "miniParserCardInfo exception error = " + e);
        }
    }

    /**
     * Splits a 1920 by 1080 design area into consecutive color bands, one NaviItemRange per entry,
     * each sized by its percent. Type 0 runs along the 1920 width, with the start in right and the
     * end in bottom. Any other type runs down the 1080 height, with the start in left and the end
     * in top. The type is also copied into tabColorInfo.count.
     */
    private void parserBackgroundColor(String backgroundColorProp, int backgroundColorType) {
        try {
            int lastBottomPosX = 0;
            int lastRightPosY = 0;
            tabColorInfo = new NaviItemList();
            tabColorInfo.count = backgroundColorType;
            JSONArray backGroundArray = new JSONArray(backgroundColorProp);
            if (backGroundArray.length() > 0) {
                for (int i = 0; i < backGroundArray.length(); i++) {
                    NaviItemRange naviItemRange = new NaviItemRange();
                    JSONObject backgroundObject = backGroundArray.optJSONObject(i);
                    String pageCode = backgroundObject.optString("color");
                    // An entry without a color ends parsing: it is not added, later entries are
                    // skipped, and bands already added stay.
                    if (TextUtils.isEmpty(pageCode)) {
                        return;
                    }
                    naviItemRange.pageCode = pageCode;
                    // The range is added before its end is set, so the early returns below still
                    // leave a band ending at the full size in the list.
                    tabColorInfo.items.add(naviItemRange);
                    if (backgroundColorType == 0) {
                        naviItemRange.right = lastBottomPosX;
                        // Example with percents 30, 50, 20: band 0 spans 0..576, band 1 spans
                        // 576..1536, and band 2 reaches 1536+384 = 1920, so the loop returns; each
                        // step truncates to int.
                        lastBottomPosX += (int) ((backgroundObject.optInt("percent", 0) / 100f) * 1920f);
                        if (lastBottomPosX >= 1920) {
                            naviItemRange.bottom = 1920;
                            return;
                        } else {
                            naviItemRange.bottom = lastBottomPosX;
                            // If the percents sum below 100, the last band is stretched to the
                            // edge; with 30 and 50 the second band ends at 1920 instead of 1536.
                            if (i == backGroundArray.length() - 1 && naviItemRange.bottom < 1920) {
                                naviItemRange.bottom = 1920;
                            }
                        }
                    } else {
                        naviItemRange.left = lastRightPosY;
                        // The same accumulation on the 1080 height: percents 50, 50 give 0..540
                        // and 540..1080.
                        lastRightPosY += (int) ((backgroundObject.optInt("percent", 0) / 100f) * 1080f);
                        if (lastRightPosY >= 1080) {
                            naviItemRange.top = 1080;
                            return;
                        } else {
                            naviItemRange.top = lastRightPosY;
                            if (i == backGroundArray.length() - 1 && naviItemRange.top < 1080) {
                                naviItemRange.top = 1080;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            HomeLogger.log(TAG, "parserBackgroundColor exception error = " + e);
        }
    }

    /**
     * Full parse used by the layout constructors. index is not read here, so the constructor's
     * refreshIndex stays. parserBackgroundColor catches its own errors, so a bad band string
     * leaves every other field as read.
     */
    private void parserCardInfo(String parserData) {
        try {
            JSONObject jsonObject = new JSONObject(parserData);
            code = jsonObject.optString("code");
            pageCode = jsonObject.optString("pageCode");
            isHomePage = jsonObject.optInt("isHomePage");
            title = jsonObject.optString("title");
            linkType = jsonObject.optInt("linkType");
            linkValue = jsonObject.optString("linkValue");
            viewType = jsonObject.optInt("viewType", 1);

            if (117 == linkType) {
                viewType = 2;
            } else if (!HomeDataManager.getInstance().isBackToTopEnabled()) {
                viewType = 1;
            }

            pageType = jsonObject.optInt("pageType", 3);

            lockStatus = jsonObject.optInt("lockStatus", 0);
            defaultImgUrl = jsonObject.optString("defaultImgUrl");
            focusImgUrl = jsonObject.optString("focusImgUrl");
            selectImgUrl = jsonObject.optString("selectImgUrl");

            focusTextColor = jsonObject.optString("focusTextColor");
            selectTextColor = jsonObject.optString("selectTextColor");
            defaultTextColor = jsonObject.optString("defaultTextColor");
            backGroundColorProp = jsonObject.optString("backGroundColorProp");
            backGroundColorType = jsonObject.optInt("backGroundColorType", 0);
            topDisplayColor = jsonObject.optString("topDisplayColor");
            parserBackgroundColor(backGroundColorProp, backGroundColorType);

        } catch (Exception e) {
            HomeLogger.log(TAG, "parserCardInfo exception error = " + e);
        }
    }

    public String changeToJson() {
        return changeToJson(index);
    }

    /**
     * Writes only the routing fields, with refreshIndex in place of the stored index; images,
     * colors and layout are left out. Returns an empty string if building the JSON fails.
     */
    public String changeToJson(int refreshIndex) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", refreshIndex);
            jsonObject.put("pageCode", pageCode);
            jsonObject.put("pageType", pageType);
            jsonObject.put("isHomePage", isHomePage);
            jsonObject.put("code", code);
            jsonObject.put("title", title);
            jsonObject.put("linkType", linkType);
            jsonObject.put("linkValue", linkValue);
            jsonObject.put("viewType", viewType);
            jsonObject.put("lockStatus", lockStatus);
            return jsonObject.toString();
        } catch (Exception e) {
            HomeLogger.log(TAG, "changeToJson exception error = " + e);
        }

        return "";
    }

    /**
     * Converts x, y, width and height into edges: x=100, y=50, w=300, h=200 gives Rect(100, 50,
     * 400, 250). Without layout info an empty Rect is returned.
     */
    @Override
    public Rect getRect() {
        if (cardLayoutInfo != null) {
            return new Rect(cardLayoutInfo.x, cardLayoutInfo.y, cardLayoutInfo.x + cardLayoutInfo.w, cardLayoutInfo.y + cardLayoutInfo.h);
        }
        return new Rect();
    }

    /**
     * Returns an empty string whatever the int viewType field holds.
     */
    @Override
    public String getViewType() {
        return "";
    }

    /**
     * Sets layout, index and level before parsing, and marks the card as not cached.
     */
    public HomeNaviCardInfo(String parserData, CardLayoutInfo cardLayoutInfo, int refreshIndex, int naviLevel) {
        this.cardLayoutInfo = cardLayoutInfo;
        this.index = refreshIndex;
        this.naviLevel = naviLevel;
        isCacheData = false;
        parserCardInfo(parserData);
    }

    public HomeNaviCardInfo(String parserData, CardLayoutInfo cardLayoutInfo, int refreshIndex, boolean isCacheData, int naviLevel) {
        this.cardLayoutInfo = cardLayoutInfo;
        this.index = refreshIndex;
        this.isCacheData = isCacheData;
        this.naviLevel = naviLevel;
        parserCardInfo(parserData);
    }

    /**
     * Uses a fresh CardLayoutInfo and naviLevel 1; the index of 0 is then replaced by the JSON's
     * index.
     */
    public HomeNaviCardInfo(String parserData) {
        this.cardLayoutInfo = new CardLayoutInfo();
        this.index = 0;
        this.isCacheData = false;
        this.naviLevel = 1;
        miniParserCardInfo(parserData);
    }
}
