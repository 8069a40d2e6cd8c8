/*
 * Extends the base table parsing with an optional data.subNavigation object, which is parsed into
 * a HomeNaviContentInfo tagged sourceType 2.
 */
package com.app.home.entity;

import com.lib.data.table.TableInfos;
import com.lib.util.CollectionUtil;

import app.home.navi.HomeNaviContentInfo;

import org.json.JSONObject;

public class HomeTableInfos extends TableInfos {
    public HomeNaviContentInfo naviContentInfo;

    public HomeTableInfos(String tables) {
        parserInfo(tables);
    }

    /**
     * False when the JSON had no subNavigation or it held no cards.
     */
    public boolean hasSubNaviContentInfo() {
        if (naviContentInfo == null)
            return false;

        return !CollectionUtil.isEmpty(naviContentInfo.cards);
    }

    @Override
    public void parserInfo(String tables) {
        // The base class parses first; JSON errors in the extra step are only printed, leaving
        // naviContentInfo null.
        super.parserInfo(tables);

        try {
            JSONObject table = new JSONObject(tables);
            if (table.has("data")) {
                JSONObject data = table.optJSONObject("data");
                if (data.has("subNavigation")) {
                    naviContentInfo = new HomeNaviContentInfo(data.optString("subNavigation"), 2);
                    naviContentInfo.sourceType = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
