/*
 * Serializable report data for one event: two ints, several strings and the IMP list of Monitor
 * entries; unset fields stay null or zero.
 */
package com.zalmefen.ad.pojo.em;

import com.zalmefen.ad.pojo.Monitor;

import java.io.Serializable;
import java.util.List;

public class Monitors implements Serializable {

    public int T;
    public int TYPE;
    public String TX; //预览时长
    public String TX1; // 上次播放时长
    public String TX2; // 提前关闭时长
    public String CU; // CU字段, 服务端拼接(与TX同级)
    public List<Monitor> IMP; // 上报的url列表
    public String VID;

}
