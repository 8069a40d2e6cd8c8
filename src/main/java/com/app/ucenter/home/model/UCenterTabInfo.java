package com.app.ucenter.home.model;

import com.lib.data.model.GlobalModel;
import com.lib.view.widget.navi.INaviItemInfo;

import java.util.List;

/**
 * One tab of the user centre (history, collections, ...), as UCenterUtils reads it from the tab
 * configuration. type is the category id (CategoryID); childCategoryId picks the list of a tab
 * with sub-tabs (the history's programmes or videos).
 */
public class UCenterTabInfo implements INaviItemInfo {
    public int type;
    public int childCategoryId;
    public String title;
    public String templateCode;
    public String tabCode;
    public List<GlobalModel.TagInfo> tagInfos;
    public boolean updateTipShown;

    public UCenterTabInfo(int type, String title, String templateCode, String tabCode) {
        this.type = type;
        this.title = title;
        this.templateCode = templateCode;
        this.tabCode = tabCode;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** The tabs are text only. */
    @Override
    public String getDefaultUrl() {
        return "";
    }

    @Override
    public String getFocusUrl() {
        return "";
    }
}
