/*
 * Holds parsed ad response data as public fields, most of them lists of AdValue, and is
 * Serializable so the whole object can be passed along. toString renders the object as JSON text
 * through fastjson.
 */
package com.zalmefen.ad.pojo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class AdInfo implements Serializable {
    public List<AdValue> VAL;
    public List<AdValue> BAK;
    public List<AdValue> BFVAL;
    public List<AdValue> EMBED;
    public List<AdValue> SEED;
    public List<AdValue> JS;
    public List<String> ATS;
    public String VER;
    public String VEDSC;
    public VipTips vip_tips;
    public int P;
    public int PS;
    public int FG;
    public String REQID;
    public int SKIP;

    public String VELK;
    public String RSALL;

    @Override
    public String toString() {
        String res = "";
        try {
            res = JSON.toJSON(this).toString();
        } catch (Exception e) {
            // 解析不成功，则返回空字符串
        }
        return res;
    }
}
