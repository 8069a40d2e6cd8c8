/*
 * One quality level of a live stream, with its play URLs, a code and a message.
 */
package com.yunos.tv.player.live.bean;

/**
 * 直播支持的多清晰度
 */

public class Quality {
    public String name;
    public int quality;
    public String playUrl;
    public int h265;
    public String h265PlayUrl;
    public String msg;
    public int code;

    @Override
    public String toString() {
        return "name:" + name + " ,quality:" + quality + " ,playUrl:" + playUrl + " ,msg:" + msg + " ,code:" + code;
    }
}
