/*
 * Holds shared layout sizes and timing values for subject screens. Sizes wrapped in
 * DimensionUtil.designToScreen are converted once, when the class is initialized. The durations,
 * the blur radii and MAX_SCROLL_DISTANCE_FOR_BLUR are used as raw numbers.
 */
package app.subject.util;

import ui.layout.util.DimensionUtil;

public class SubjectLayoutDimens {
    public static final int BLOGLIST_DIVIDER_HEIGHT = DimensionUtil.designToScreen(10);
    public static final int BLOGLIST_PREVIEW_BOTTOM_LENGTH = DimensionUtil.designToScreen(48);
    public static final int DURATION_300 = 300;
    public static final int DURATION_500 = 500;
    public static final int END_BLURRADIUS = 10;
    public static final int H_POSTER_LIST_GAP = DimensionUtil.designToScreen(36);
    public static final int MAX_SCROLL_DISTANCE_FOR_BLUR = 461;
    public static final int PREVIEW_BOTTOM_LENGTH = DimensionUtil.designToScreen(50);
    public static final int SCROLL_DURATION = 400;
    public static final int START_BLURRADIUS = 2;
    /**
     * These five fields are not final, unlike the constants above, so any code may reassign them
     * and every later reader sees the new value.
     */
    public static int posterGap = DimensionUtil.designToScreen(36);
    public static int posterWidthLarge = DimensionUtil.designToScreen(246);
    public static int posterWidthMedium = DimensionUtil.designToScreen(132);
    public static int posterWidthSmall = DimensionUtil.designToScreen(118);
    public static int posterWidthXLarge = DimensionUtil.designToScreen(360);
}
