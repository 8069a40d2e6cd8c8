/*
 * Groups the FloatAdLocInfo items parsed from the ITEM array together with the string from VID,
 * binding both keys through @JSONField on the fields and the accessors alike. The list is held by
 * reference, and a missing ITEM key leaves it null rather than empty.
 */
package com.alimm.xadsdk.base.model.point;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

import java.util.ArrayList;

public class SceneAdPositionInfo implements BaseInfo {

    @JSONField(name = "VID")
    public String mVideoId;
    @JSONField(name = "ITEM")
    public ArrayList<FloatAdLocInfo> mFloatAdLocInfoList;

    @JSONField(name = "VID")
    public String getVideoId() {
        return mVideoId;
    }

    @JSONField(name = "VID")
    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    @JSONField(name = "ITEM")
    public ArrayList<FloatAdLocInfo> getFloatAdLocInfoList() {
        return mFloatAdLocInfoList;
    }

    @JSONField(name = "ITEM")
    public void setFloatAdLocInfoList(ArrayList<FloatAdLocInfo> floatAdLocInfoList) {
        mFloatAdLocInfoList = floatAdLocInfoList;
    }
}
