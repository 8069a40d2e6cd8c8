/*
 * Maps an integer quality level to a stream format code through a five-entry table, clamping
 * values that fall outside it.
 */
package com.yunos.tv.player.entity;

public class YoukuDefinition {

    // 清晰
    public final static String YK_HUAZHI_QINGXI = "flv";
    // 高清
    public final static String YK_HUAZHI_GAOQING = "mp4";
    // 超清
    public final static String YK_HUAZHI_CHAOQING = "hd2";
    // 自动
    public final static String YK_HUAZHI_AUTO = "hd2";

    // 5级画质
    public final static String[] YK_HUAZHI_ARRAY =
            { YK_HUAZHI_QINGXI,  YK_HUAZHI_QINGXI,YK_HUAZHI_GAOQING,YK_HUAZHI_CHAOQING,YK_HUAZHI_AUTO };

    /**
     * Examples: -1 and 5 both give "mp4", 7 clamps to index 4 for "hd2", and 0 and 1 both give
     * "flv". The test for 5 runs first because 5 equals the array length and would otherwise clamp
     * to 4.
     */
    public static String getYoukuDefinition(int type) {

        // 负数或5按2处理，超出范围取最后一个
        if (type < 0 || type == 5) {
            type = 2;
        }else if(type >= YK_HUAZHI_ARRAY.length){
            type = YK_HUAZHI_ARRAY.length - 1;
        }
        return YK_HUAZHI_ARRAY[type];
    }
}
