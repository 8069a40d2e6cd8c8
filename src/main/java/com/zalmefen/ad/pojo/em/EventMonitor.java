/*
 * Groups Monitors objects by event for AdValue's EM field; fixed events get their own field, EVENT
 * holds any others as a list, and unset fields stay null.
 */
package com.zalmefen.ad.pojo.em;

import java.io.Serializable;
import java.util.List;

public class EventMonitor implements Serializable {

    public Monitors PLAYACTION;
    public Monitors BUR; // 模拟buffer
    public Monitors PAUSE;// 暂停-重播
    public Monitors VIEW;// 浮层view
    public Monitors CLOSE;// 浮层关闭
    public Monitors FULL; //全屏点击
    public Monitors PLAY;// 视频开始播放,包括使用replay继续播放
    public Monitors SKIP;// 跳过
    public Monitors VR;
    public Monitors EXFU; //临时收藏
    public List<Monitors> EVENT;

}
