package app.cache2;

import app.ui.widget.base.util.DimensionUtil;

/**
 * Layout sizes for the subject list, scaled from design units at class load.
 */
public class SubjectListLayout {
	/**
	 * [subject list 页面布局]
	 */
    public static final int LIST_FIRST_PADDING_TOP = DimensionUtil.scale(36);
    public static final int LIST_LAST_PADDING_TOP = DimensionUtil.scale(760);
    public static final int LIST_HEIGHT = DimensionUtil.scale(160);
    public static final int LIST_GAP = DimensionUtil.scale(2);
    
    public static class ListPosition{
    	public int position;
    	public boolean enabled;
    }
}
