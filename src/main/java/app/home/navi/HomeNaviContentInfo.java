/*
 * Turns the home navigation JSON into tab cards, each paired with a layout item, and picks a home
 * page card and a link card; cards is also the row data list. Both constructors parse at once. Any
 * exception is logged, and fields filled before the failure stay set.
 */
package app.home.navi;

import android.text.TextUtils;

import app.home.init.HomeLogger;

import com.app.home.entity.HomeNaviCardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.TableDataHelp;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.data.IRowData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页顶部Tab数据容器
 */
public class HomeNaviContentInfo implements Cloneable, IRowData {
    public static final String TAG = "HomeNaviContentInfo";
    public int shapeType;
    public List<HomeNaviCardInfo> cards = new ArrayList<>();
    public FrameInfo frameInfo;
    // 首页默认显示的页面
    public HomeNaviCardInfo homePageCard;
    // linkType为117的卡片
    public HomeNaviCardInfo linkCard;

    /**
     * When true, cards with link type 117 are dropped instead of being kept in linkCard.
     */
    public boolean isPreview;
    /**
     * Not set by parsing; only setRowViewType changes it.
     */
    public int rowViewType;
    //数据来源
    public int sourceType;

    public HomeNaviContentInfo(String homeNaviContentInfo, boolean isPreview, int sourceType) {
        this.isPreview = isPreview;
        this.sourceType = sourceType;
        parseContent(homeNaviContentInfo);
    }

    public HomeNaviContentInfo(String homeNaviContentInfo, int sourceType) {
        this.sourceType = sourceType;
        this.isPreview = false;
        parseContent(homeNaviContentInfo);
    }

    /**
     * Cards are built only when both layout.items and pages exist; otherwise cards stays empty and
     * homePageCard stays null.
     */
    private void parseContent(String homeNaviContentInfo) {
        try {
            JSONObject jsonResult = new JSONObject(homeNaviContentInfo);
            JSONObject jsonObjectLayout = jsonResult.optJSONObject("layout");
            JSONArray jsonItemsArray = null;
            if (jsonObjectLayout != null) {
                shapeType = TableDataHelp.getInstance().conversionShapeType(jsonObjectLayout.optString("shapeType"));
                jsonItemsArray = jsonObjectLayout.optJSONArray("items");
                frameInfo = new FrameInfo(jsonObjectLayout.toString());
            }
            homePageCard = null;
            JSONArray jsonArray = jsonResult.optJSONArray("pages");
            StringBuilder pageCodes = new StringBuilder();

            if (jsonItemsArray != null && jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CardLayoutInfo frameCardLayout;
                    // With 3 layout items and 5 pages, pages 3 and 4 both use item 2; an empty
                    // items array makes get(-1) throw, which ends parsing in the catch.
                    if (jsonItemsArray.length() <= i) {
                        // 小于则拿最后一个
                        frameCardLayout = new CardLayoutInfo(jsonItemsArray.get(jsonItemsArray.length() - 1).toString());
                    } else {
                        frameCardLayout = new CardLayoutInfo(jsonItemsArray.get(i).toString());
                    }
                    // i is the position in pages, so it counts 117 cards too; positions in cards
                    // can therefore skip numbers.
                    HomeNaviCardInfo cardInfo = new HomeNaviCardInfo(jsonArray.get(i).toString(), frameCardLayout, i, isPreview, sourceType);
                    cardInfo.frameInfo = frameInfo;
                    // The first page flagged as home page wins; this runs before the link type
                    // test, so a 117 card can become homePageCard without being in cards.
                    if (1 == cardInfo.isHomePage && homePageCard == null) {
                        homePageCard = cardInfo;
                    }

                    // Link type 117 cards never enter cards; outside preview, the last such card
                    // is kept.
                    if (117 == cardInfo.linkType) {
                        if (!isPreview) {
                            linkCard = cardInfo;
                        }
                    } else {
                        cards.add(cardInfo);
                        if (1 == sourceType && !TextUtils.isEmpty(cardInfo.pageCode)) {
                            if (pageCodes.length() == 0) {
                                pageCodes.append(cardInfo.pageCode);
                            } else {
                                pageCodes.append(",");
                                pageCodes.append(cardInfo.pageCode);
                            }
                        }
                    }

                }
                // The fallback picks the first non-117 card when no page was flagged.
                if (homePageCard == null && !CollectionUtil.isEmpty(cards)) {
                    // 依旧没有值，则赋值第一个
                    homePageCard = cards.get(0);
                }

            }
        } catch (Exception e) {
            // Parsing stops at the first bad element, leaving the cards parsed before it in place.
            HomeLogger.log(TAG, "parserNaviContentInfo exception error = " + e.toString());
        }
    }

    @Override
    public List<HomeNaviCardInfo> getRowDataList() {
        // Returns the live list, so changes by callers affect this object.
        return cards;
    }

    @Override
    public int getRowViewType() {
        return rowViewType;
    }

    @Override
    public void setRowViewType(int rowViewType) {
        this.rowViewType = rowViewType;
    }
}
