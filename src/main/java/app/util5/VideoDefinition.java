/*
 * Display names for video definitions, ordered by index from standard definition up to 4K,
 * followed by automatic and Dolby.
 */
package app.util5;

public class VideoDefinition {
    /* 标清 */
    public static final String HUAZHI_LIUCHANG = "标清";
    /* 高清 */
    public static final String HUAZHI_QINGXI = "高清";
    /* 高清 720P */
    public static final String HUAZHI_GAOQING = "720P";
    /* 超清 1080P */
    public static final String HUAZHI_CHAOQING = "1080P";
    /* 4K */
    public static final String HUAZHI_4K = "4K";
    /* 自动档位 */
    public static final String HUAZHI_AUTO = "自动";


    /* 杜比影音 */
    public static final String HUAZHI_DOLBY = "杜比影音";
    /**
     * The array order sets the numbering that getDefinitionName reads.
     */
    public static final String[] HUAZHI_ARRAY = {HUAZHI_LIUCHANG,HUAZHI_QINGXI, HUAZHI_GAOQING,HUAZHI_CHAOQING, HUAZHI_4K,
    HUAZHI_AUTO, HUAZHI_DOLBY};

    /**
     * 读取播放清晰度
     *
     * @param definition  清晰度index
     */
    public static String getDefinitionName(int definition) {
        // Out-of-range indexes are clamped rather than rejected: -3 gives the first name and 10
        // gives the last.
        if (definition < 0) {
            definition = 0; // 一个劲的容错
        } else if (definition > HUAZHI_ARRAY.length - 1) {
            definition = HUAZHI_ARRAY.length - 1; // 一个劲的容错
        }
        return HUAZHI_ARRAY[definition];
    }
}
