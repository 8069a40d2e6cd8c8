/*
 * Pairs an int parsed from STA with a string from SCEID. Both keys are named on the field, getter
 * and setter, so fastjson binds them the same way by either route; an absent STA leaves 0.
 */
package com.alimm.xadsdk.base.model.point;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

public class StreamingAdPositionInfo implements BaseInfo {

    @JSONField(name = "STA")
    public int mStartTime;
    @JSONField(name = "SCEID")
    public String mSceneId;

    @JSONField(name = "SCEID")
    public String getSceneId() {
        return mSceneId;
    }

    @JSONField(name = "SCEID")
    public void setSceneId(String sceneId) {
        mSceneId = sceneId;
    }

    @JSONField(name = "STA")
    public int getStartTime() {
        return mStartTime;
    }

    @JSONField(name = "STA")
    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }
}
