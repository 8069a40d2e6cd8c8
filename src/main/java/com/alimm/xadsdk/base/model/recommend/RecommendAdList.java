/*
 * Carries two changes side by side: add holds full RecommendAdItem entries, while del holds bare
 * strings rather than items. Either list may be null when its key is absent, and each setter
 * returns this so calls can be chained.
 */
package com.alimm.xadsdk.base.model.recommend;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendAdList implements Serializable {

    @JSONField(name = "add")
    public ArrayList<RecommendAdItem> mAddItems;
    @JSONField(name = "del")
    public ArrayList<String> mDeleteItems;

    @JSONField(name = "add")
    public ArrayList<RecommendAdItem> getAddItems() {
        return mAddItems;
    }

    @JSONField(name = "add")
    public RecommendAdList setAddItems(ArrayList<RecommendAdItem> addItems) {
        mAddItems = addItems;
        return this;
    }

    @JSONField(name = "del")
    public ArrayList<String> getDeleteItems() {
        return mDeleteItems;
    }

    @JSONField(name = "del")
    public RecommendAdList setDeleteItems(ArrayList<String> deleteItems) {
        mDeleteItems = deleteItems;
        return this;
    }
}
