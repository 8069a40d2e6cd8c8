/*
 * Shared size and timing constants for subject pages. The pixel values are computed once, when the
 * class is first loaded, by passing design sizes through DimensionUtil.designToScreen. The
 * non-final poster sizes are public mutable statics, so any assignment affects every later reader.
 * The plain integers at the end are used as given, without conversion.
 */
package subject;

import ui.layout.util.DimensionUtil;

public class SubjectDimens {
    // 大海报
    public static int bigPosterWidth = DimensionUtil.designToScreen(246);
    public static int posterGap = DimensionUtil.designToScreen(36);
    
    // 小海报
    public static int smallPosterWidth = DimensionUtil.designToScreen(132);
    public static int smallPosterHeight = DimensionUtil.designToScreen(118);
    
    // 大海报竖向专题
    public static int widePosterWidth = DimensionUtil.designToScreen(360);
    
 // 历史时间轴海报列表图片间距
    public static final int H_POSTER_LIST_GAP = DimensionUtil.designToScreen(36);

    // BLOG畅聊 播放预告底部高度
    public static final int PREVIEW_BOTTOM_LENGTH = DimensionUtil.designToScreen(50);

    // BLOG畅聊 微博列表divider高度
    public static final int BLOGLIST_DIVIDER_HEIGHT = DimensionUtil.designToScreen(10);

	//BLOG畅聊播放预告高度
	public static final int BLOGLIST_PREVIEW_BOTTOM_LENGTH = DimensionUtil.designToScreen(48);

    // 脱媒页面公共参数
    public static final int DURATION_500 = 500;
    public static final int DURATION_300 = 300;
    public static final int START_BLURRADIUS = 2;
    public static final int END_BLURRADIUS = 10;
    public static final int MAX_SCROLL_DISTANCE_FOR_BLUR = 461;
    public static final int SCROLL_DURATION = 400;
}
