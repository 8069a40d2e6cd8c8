/*
 * Holds the subject list's layout constants, each converted once from design units to screen
 * pixels by DimensionUtil.designToScreen at class load, plus a small position-and-enabled holder.
 */
package app.cache2;

import ui.layout.util.DimensionUtil;

public class SubjectListLayout {
	/**
	 * [subject list 页面布局]
	 */
    public static final int LIST_FIRST_PADDING_TOP = DimensionUtil.designToScreen(36);
    public static final int LIST_LAST_PADDING_TOP = DimensionUtil.designToScreen(760);
    public static final int LIST_HEIGHT = DimensionUtil.designToScreen(160);
    public static final int LIST_GAP = DimensionUtil.designToScreen(2);
    
    public static class ListPosition{
    	public int position;
    	public boolean enabled;
    }
}
