/*
 * Holds one cached video record as 17 string fields that mirror the columns of the p2pPush table,
 * with defaults so that a new bean has no null fields.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.text.TextUtils;

public class P2PCacheBean {
    public String videoId = "";
    public String vvCount = "0";
    public String cdnSize = "0";
    public String p2pSize = "0";
    public String tsCount = "";
    public String quality = "";
    public String m3u8Url = "";
    public String isPublish = ""; //是否publish
    public String isDownFinish = ""; //是否下载完成
    public String isExist = ""; //是否还在本地
    public String isPrepush = ""; //是否预推的数据
    public String dataInfo = "";
    public String sceneInfo = "";
    public String h265 = "";// 是否支持h265
    public String reserve1 = "";   //保留字段
    public String reserve2 = "";   //保留字段
    public String date = "";

    public P2PCacheBean(){}

    /**
     * A fresh bean fails this check because videoId defaults to "", which is how a miss from
     * P2PPushDao.getP2PPushBean can be detected.
     */
    public static boolean checkValid(P2PCacheBean bean){
       return bean != null && !TextUtils.isEmpty(bean.videoId);
    }

    @Override
    public String toString() {
        // Produces one line of label:value pairs in declaration order; a fresh bean begins
        // "videoId: ,vvCount:0".
        return "videoId:" + videoId + " ,vvCount:" + vvCount + " ,cndSize:" +
                cdnSize + " ,p2pSize:" + p2pSize + " ,tsCount:" + tsCount +
                " ,qua:" + quality + " ,m3u8Url:" + m3u8Url + " ,isPublish:" +
                isPublish + " ,isDownFinish:" + isDownFinish + " ,isExist:" + isExist +
                " ,isPrepush:" + isPrepush + " ,dataInfo:" + dataInfo +" ,sceneInfo:" + sceneInfo + " ,h265:" + h265 +
                " ,reserve1:" + reserve1 + " ,reserve2" + reserve2 + " ,date:" + date;
    }
}
