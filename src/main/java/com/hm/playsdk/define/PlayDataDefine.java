package com.hm.playsdk.define;

import androidx.annotation.Keep;

/***
 *  播放器定义的值
 * */

@Keep
public interface PlayDataDefine {

    /**
     * 播放类型定义
     */
    @Keep
    interface Type{
        // 播放正片类型
        int PLAY_SOURCE = 1;
    }

    /**
     * 播放时使用的预告片类型的定义
     */
    @Keep
    interface Value{
        //预告片列表连续播放
        public static final int PLAY_TRAILER_LIST = 2;
        //预告片第一个播放
        public static final int PLAY_TRAILER_FIRST = 1;
    }


}
