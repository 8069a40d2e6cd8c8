/*
 * Builds a fixed grid of nine recommendation tiles at construction time, placing each
 * AppRecommendItemView by absolute left and top margins inside this relative layout. init places
 * the tiles in a set order, and addItemView gives each one the running mItemIndex. That call order
 * is what makes a tile's index match the *_INEX constants and the focus rules keyed on those
 * numbers. The created tiles are kept in mItemViewList, which getItemViewList hands out for
 * callers to fill with data.
 */
package com.app.reco.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

public class AppRecommedView extends FocusRelativeLayout
{
    /**
     * Spacing between neighbouring tiles; like the tile sizes below, it is a design value
     * converted to screen pixels once, when the class loads.
     */
    public static final int APP_RECOMMEND_ITEM_GAP = DimensionUtil.designToScreen(30);
    /**推荐区域大图的宽度*/
    public static final int LARGE_ITEM_WIDTH = DimensionUtil.designToScreen(570);
    /**推荐区域大图的高度*/
    public static final int LARGE_ITEM_HEIGHT = DimensionUtil.designToScreen(414);
    /**推荐区域普通图的宽度*/
    public static final int NORMAL_ITEM_WIDTH = DimensionUtil.designToScreen(367);
    /**推荐区域普通图的高度*/
    public static final int NORMAL_ITEM_HEIGHT = DimensionUtil.designToScreen(192);
    /**推荐区域小图的宽度*/
    public static final int SMALL_ITEM_WIDTH = DimensionUtil.designToScreen(270);
    
    /** 第一个大 推荐项 */
    public static final int FIRST_LARGE_ITEM_INEX = 0;
    /** 第二个大 推荐项 */
    public static final int SECOND_LARGE_ITEM_INEX = FIRST_LARGE_ITEM_INEX + 1;
    /** 第一个普通 推荐项 */
    public static final int FIRST_NORMAL_ITEM_INEX = SECOND_LARGE_ITEM_INEX + 1;
    /** 第二个普通 推荐项 */
    public static final int SECOND_NORMAL_ITEM_INDEX = FIRST_NORMAL_ITEM_INEX + 1;
    /** 第三个普通 推荐项 */
    public static final int THIRD_NORMAL_ITEM_INEX = SECOND_NORMAL_ITEM_INDEX + 1;
    /** 第一个小 推荐项 */
    public static final int FIRST_SMALL_ITEM_INEX = THIRD_NORMAL_ITEM_INEX + 1;
    /** 第二个小 推荐项 */
    public static final int SECOND_SMALL_ITEM_INEX = FIRST_SMALL_ITEM_INEX + 1;
    /** 第三个小 推荐项 */
    public static final int THIRD_SMALL_ITEM_INEX = SECOND_SMALL_ITEM_INEX + 1;
    /** 第四个小 推荐项 */
    public static final int FOURTH_SMALL_ITEM_INEX = THIRD_SMALL_ITEM_INEX + 1;

    public Context mContext;
    public ArrayList<AppRecommendItemView> mItemViewList;
    /**
     * Next index to hand out. addItemView uses it for the new tile's index and focus setup and
     * then increments it, so it reaches 9 after init.
     */
    public int mItemIndex = 0;
    
    public AppRecommedView(Context context)
    {
	super(context);
	init(context);
    }
    
    public AppRecommedView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	init(context);
    }
    
    public AppRecommedView(Context context, AttributeSet attrs, int defStyle)
    {
	super(context, attrs, defStyle);
	init(context);
    }

    /**
     * Runs from every constructor. Large tiles take indices 0–1 at the top left. Normal tiles 2–4
     * stack in a column to their right. Small tiles 5–8 form the bottom row under the large tiles.
     */
    private void init(Context context){
	mContext = context;
	
	setClipChildren(false);
	setHasChildOverlappingRendering(true);
	mItemViewList = new ArrayList<AppRecommendItemView>();
	
	int current_x = 0;
	int current_y = 0;
	// 添加第一个大图
	int width = LARGE_ITEM_WIDTH;
	int height = LARGE_ITEM_HEIGHT;
	int left_magin = current_x;
	int top_magin = current_y;
	addItemView(left_magin, top_magin, width, height);
	// 添加第二个大图
	width = LARGE_ITEM_WIDTH;
	height = LARGE_ITEM_HEIGHT;
	left_magin = current_x + LARGE_ITEM_WIDTH + APP_RECOMMEND_ITEM_GAP;
	addItemView(left_magin, top_magin, width, height);
	
	// 添加第一个普通项
	width = NORMAL_ITEM_WIDTH;
	height = NORMAL_ITEM_HEIGHT;
	// The normal column starts after both large tiles and two gaps: in design units, 2*570 + 2*30
	// = 1200.
	left_magin = current_x + 2 * LARGE_ITEM_WIDTH + 2 * APP_RECOMMEND_ITEM_GAP;
	top_magin = current_y;
	addItemView(left_magin, top_magin, width, height);
	// 添加第二个普通项
	width = NORMAL_ITEM_WIDTH;
	height = NORMAL_ITEM_HEIGHT;
	left_magin = current_x + 2 * LARGE_ITEM_WIDTH + 2 * APP_RECOMMEND_ITEM_GAP;
	top_magin = current_y + NORMAL_ITEM_HEIGHT + APP_RECOMMEND_ITEM_GAP;
	addItemView(left_magin, top_magin, width, height);
	// 添加第三个普通项
	width = NORMAL_ITEM_WIDTH;
	height = NORMAL_ITEM_HEIGHT;
	left_magin = current_x + 2 * LARGE_ITEM_WIDTH + 2 * APP_RECOMMEND_ITEM_GAP;
	// The third normal tile lands at 2*192 + 2*30 = 444 design units, the same top as the small
	// row, so it closes the bottom row on the right.
	top_magin = current_y + 2 * NORMAL_ITEM_HEIGHT + 2 * APP_RECOMMEND_ITEM_GAP;
	addItemView(left_magin, top_magin, width, height);
	
	// 添加第一个小项
	width = SMALL_ITEM_WIDTH;
	height = NORMAL_ITEM_HEIGHT;
	left_magin = current_x;
	top_magin = current_y + 2 * NORMAL_ITEM_HEIGHT + 2 * APP_RECOMMEND_ITEM_GAP;
	addItemView(left_magin, top_magin, width, height);
	// 添加第二个小项
	width = SMALL_ITEM_WIDTH;
	height = NORMAL_ITEM_HEIGHT;
	left_magin = current_x + SMALL_ITEM_WIDTH + APP_RECOMMEND_ITEM_GAP;
	top_magin = current_y + 2 * NORMAL_ITEM_HEIGHT + 2 * APP_RECOMMEND_ITEM_GAP;
	addItemView(left_magin, top_magin, width, height);
	// 添加第三个小项
	width = SMALL_ITEM_WIDTH;
	height = NORMAL_ITEM_HEIGHT;
	left_magin = current_x + 2 * SMALL_ITEM_WIDTH + 2 * APP_RECOMMEND_ITEM_GAP;
	top_magin = current_y + 2 * NORMAL_ITEM_HEIGHT + 2 * APP_RECOMMEND_ITEM_GAP;
	addItemView(left_magin, top_magin, width, height);
	// 添加第四个小项
	width = SMALL_ITEM_WIDTH;
	height = NORMAL_ITEM_HEIGHT;
	// Each small tile steps right by 270 + 30. The fourth ends at 3*300 + 270 = 1170, which equals
	// the width of the two large tiles with their gap, 2*570 + 30.
	left_magin = current_x + 3 * SMALL_ITEM_WIDTH + 3 * APP_RECOMMEND_ITEM_GAP;
	top_magin = current_y + 2 * NORMAL_ITEM_HEIGHT + 2 * APP_RECOMMEND_ITEM_GAP;
	addItemView(left_magin, top_magin, width, height);
    }
    
    /**
     * Adds one tile at the given margins and size, sets its focus rules by the current mItemIndex,
     * then records it and advances the index. The rules are right only if calls come in init's
     * order.
     */
    private void addItemView(int left_magin, int top_magin, int width, int height){
	RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(
		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//这里有一个坑，必须是父容器的layoutparams
	layoutParams.leftMargin = left_magin;
	layoutParams.topMargin = top_magin;
	layoutParams.width = width;
	layoutParams.height = height;
	AppRecommendItemView appRecommendItemView = new AppRecommendItemView(mContext, mItemIndex);
	// Top-row tiles 0–2 send Up focus to the title view, and tiles 4–8 get ids that other views
	// can point at. Tile 3 keeps the defaults.
	switch(mItemIndex){
	case 0:
	case 1:
	case 2:
	    appRecommendItemView.setNextFocusUpId(R.id.app_rec_title_recommendtitle);
	    break;
	case 4 :
	    appRecommendItemView.setId(R.id.app_recommend_third_normal_item_id);
	    // Down from tile 4 names its own id, so focus has no other target downward.
	    appRecommendItemView.setNextFocusDownId(R.id.app_recommend_third_normal_item_id);
	    break;
	case 5 :
	    appRecommendItemView.setId(R.id.app_recommend_first_small_item_id);
	    // -1 is View.NO_ID, which leaves Down to the framework's normal focus search.
	    appRecommendItemView.setNextFocusDownId(-1);
	    break;
	case 6 :
	    appRecommendItemView.setId(R.id.app_recommend_second_small_item_id);
	    appRecommendItemView.setNextFocusDownId(-1);
	    break;
	case 7 :
	    appRecommendItemView.setId(R.id.app_recommend_third_small_item_id);
	    appRecommendItemView.setNextFocusDownId(-1);
	    break;
	case 8 :
	    appRecommendItemView.setId(R.id.app_recommend_fourth_small_item_id);
	    appRecommendItemView.setNextFocusDownId(-1);
	    break;
	}   
	addView(appRecommendItemView, layoutParams);
	mItemViewList.add(appRecommendItemView);
	mItemIndex++;
    }
    
    /**
     * Returns the list field itself, so a caller's changes affect this view's list.
     */
    public ArrayList<AppRecommendItemView> getItemViewList(){
	return mItemViewList;
    }

}
