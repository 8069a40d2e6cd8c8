package com.lib.ad.subject;

import com.lib.ad.util.AdItemStruct;

/**
 * @describe 专题单图广告数据结构
 */
public class BgAdItemStruct extends AdItemStruct {
    /**
     * 单图广告所属专题的sid
     */
    public String sid;
    /**
     * 单图广告数据
     */
    public String backgroundImage;

}
