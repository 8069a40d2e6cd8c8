/*
 * Groups sequence ad items into a video list and a guide-picture list, plus a code string.
 */
package com.lib.ad.subject;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴片广告实体数据结构
 */
public class SequenceAdStruct {
    /**
     * 视频广告集合
     */
    public List<SequenceAdItemStruct> mVideoAdList;
    /**
     * 引导图集合
     */
    public List<SequenceAdItemStruct> mGuidePicAdList;

    public String mCode;

    /**
     * Both lists start out as empty lists rather than null, so callers can add or iterate right
     * after construction.
     */
    public SequenceAdStruct() {
        mVideoAdList = new ArrayList<SequenceAdItemStruct>();
        mGuidePicAdList = new ArrayList<SequenceAdItemStruct>();
    }
}
