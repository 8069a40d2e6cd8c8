/*
 * Integer codes for playback control actions, with -1 meaning no action and two separate pause
 * codes (large and small).
 */
package com.hm.playsdk.viewModule.info.vod.define;

/**
 * 几种操作类型
 */
public interface PlayContrlType
{
    int TYPE_NONE = -1;
    //播放
    int TYPE_PLAY = 0;
    //暂停
    int TYPE_PAUSE_LARGE = 1;
    int TYPE_PAUSE_SMALL = 2;
    //下一集
    int TYPE_NEXT = 3;
    //快退
    int TYPE_REWIND = 4;
    //从头开始
    int TYPE_PLAY_FROMBEGIN = 5;
    
    int TYPE_VOICE = 6;
}
