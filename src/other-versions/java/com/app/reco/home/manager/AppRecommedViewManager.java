/*
 * Drives the two-pane recommendation screen: a recommend area on one side and a four-column grid
 * of all apps on the other, with two focusable titles and a sliding cursor above them. setData
 * fills the recommend item views and then requests the common list, whose feedback calls
 * showCommonData to build the grid adapter. dispatchKeyEvent and the title focus listeners share
 * titleSwitchPending and recommendFocused to scroll between panes, fade the titles and move the
 * cursor. onSaveBundle and onRevertBundle persist the focused pane, the focused index and the grid
 * offset, and rebuild data from CoreManager memory caches.
 */
package com.app.reco.home.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.app.reco.home.adapter.AppRecommendPostWallAdapter;
import com.app.reco.home.view.AppRecommedView;
import com.app.reco.home.view.AppRecommendItemView;
import com.app.reco.home.view.AppRecommendPostWallItemView;
import com.app.reco.home.view.AppRecommendScrollLayout;
import com.app.sub.R;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.core.CoreManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

import subject.AppRecommendInfo;
import subject.AppRecommendRequests;

public class AppRecommedViewManager extends BaseViewManager{
	
	 /**
	  * 静态变量
	  */
	private static final String viewTypeKey = "app_recommend_viewtype_key";
 	private static final String focusIndexKey = "app_recommend_view_focus_index";
 	private static final String gridTopKey = "app_recommend_grid_top";
 	
 	/**
 	 * 常量
 	 */
 	private final int maxItems=100;
 	
 	/**
 	 * 宫格裁边量
 	 */
	private static final int clipLeft = DimensionUtil.designToScreen(46);
	private static final int clipTop = DimensionUtil.designToScreen(16);
	private static final int clipRight = DimensionUtil.designToScreen(46);
	private static final int clipBottom = DimensionUtil.designToScreen(88);
	
	private static final int columnCount = 4;
	private static final int gridTopOffset=DimensionUtil.designToScreen(275);
	
	/**
	 * 宫格布局间距
	 */
	private static final int verticalSpacing = DimensionUtil.designToScreen(64);
	private static final int horizontalSpacing = DimensionUtil.designToScreen(30);

	/**
	 * Grid跳转保存数据
	 */
	private int pendingFocusIndex;
	/**
	 * Every showCommonData call uses these in setSelectionFromTop; they stay 0 on a normal load
	 * and are set only when the common pane is restored.
	 */
	private int pendingGridTop;
	/**
	 * Set by a left or right press on a title, so that the next title focus change animates a pane
	 * switch instead of only toggling the cursor.
	 */
	private boolean titleSwitchPending=false;
	private boolean recommendFocused=true;//是否推荐区域获得焦点true:推荐区域；false：全部更多区域
	
	/**
	 * UI View
	 */
	private FocusManagerLayout managerLayout;
	private AppRecommendScrollLayout scrollLayout;
	private AppRecommedView recommendView;//推荐区
	private FocusGridView commonGrid;//全部更多区
	private FocusTextView recommendTitle;
	private FocusTextView commonTitle;
	private View cursor;
	
	/**
	 * Data
	 */
	private ArrayList<AppRecommendInfo.RecommendItem> recommendData;
	private ArrayList<AppRecommendItemView> recommendItemViews;
	private ArrayList<AppRecommendInfo.AppItem> commonData;
	private AppRecommendPostWallAdapter commonAdapter;
	/**
	 * True only while a cached common list is being restored; it stops setData from requesting the
	 * common list again.
	 */
	private boolean restoringCommon=false;
	
	 /**
	 * 顶部焦点切换监听
	 */
	private View.OnFocusChangeListener recommendTitleFocusListener=new View.OnFocusChangeListener() {
			
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				// A pending switch slides the cursor under this title and scrolls back to the
				// recommend pane; without one, the cursor is simply shown again.
				if(titleSwitchPending){
					animateTitleAlpha(recommendTitle, true);
					moveCursor(false);
					scrollLayout.scrollToRecommend();
					titleSwitchPending=false;
				}else{
					cursor.setVisibility(View.VISIBLE);
				}
			}else{
				// While a switch is pending, the losing title only fades to 0.3 and leaves the
				// flag set, so the gaining title's listener can clear it.
				if(titleSwitchPending){
					animateTitleAlpha(recommendTitle, false);
				}else{
					cursor.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	private View.OnFocusChangeListener commonTitleFocusListener=new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				if(titleSwitchPending){
					animateTitleAlpha(commonTitle, true);
					moveCursor(true);
					scrollLayout.scrollToCommon();
					titleSwitchPending=false;
				}else{
					cursor.setVisibility(View.VISIBLE);
				}
			}else{
				if(titleSwitchPending){
					animateTitleAlpha(commonTitle, false);
				}else{
					cursor.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	
	/**
	 * 全部更多条目的点击事件处理
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The size check drops clicks past the loaded list; a valid item is routed with link
			// type 64 and its sid.
			if(commonData!=null && position<commonData.size()){
				AppRouterUtil.routerTo(managerLayout.getContext(),new BasicRouterInfo.Builder().setLinkType(64).setSid(commonData.get(position).sid).build());
			}
		}
	};
	
	/**
	 * 数据加载回馈监听器
	 */
	private EventParams.IFeedback feedbackListener=new EventParams.IFeedback(){
		@Override
		public <T> void processFeedback(int reqCode, String msg, boolean isSuccessful, T bundle) {
			if(isSuccessful && bundle!=null){
				showCommonData(bundle);
			}
		}
	};
	
	@Override
	public void bindView(View view) {
		this.managerLayout=(FocusManagerLayout)view;
		
		scrollLayout=(AppRecommendScrollLayout)view.findViewById(R.id.app_rec_scroll_layout);//滑动控制
		
		recommendView=(AppRecommedView)view.findViewById(R.id.app_rec_recommendview);//推荐区
		recommendItemViews= recommendView.getItemViewList();
		bindItemClicks();
		
		commonGrid=(FocusGridView)view.findViewById(R.id.app_rec_common);//全部更多列表区
		setupCommonGrid();
		
		recommendTitle=(FocusTextView)view.findViewById(R.id.app_rec_title_recommendtitle);//推荐区标题
		commonTitle=(FocusTextView)view.findViewById(R.id.app_rec_title_commontitle);//全部更多标题
		cursor=view.findViewById(R.id.app_rec_title_cursor);
		setupTitles();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(T param) {
		if(param!=null){
			recommendData=(ArrayList<AppRecommendInfo.RecommendItem>)param;
			// Only the first min(view count, data count) views are filled; with 7 views and 5
			// items, views 5 and 6 keep whatever they showed before.
			if(recommendItemViews!=null){
				for(int i=0;i<recommendItemViews.size();i++){
					if(i<recommendData.size()){
						recommendItemViews.get(i).setData(recommendData.get(i),isTopRowIndex(i));
					}
				}
			}
		}

		//全部更多数据请求
		if(!restoringCommon){
			AppRecommendRequests.requestCommonList(feedbackListener);
		}
	}
	
	/**
	 * 保存当前焦点状态
	 */
	@Override
	public <T> void onSaveBundle(T param) {
		super.onSaveBundle(param);
		if (param == null || !(param instanceof Bundle)) {
			return;
		}

		Bundle bundle=(Bundle) param;
		bundle.putBoolean(viewTypeKey, recommendFocused);
		int focusIndex=0;
		if (recommendFocused){
			View focusView=recommendView.getFocusedChild();
			focusIndex= recommendView.indexOfChild(focusView);
		}else{
			View focusview=commonGrid.getSelectedView();
			focusIndex=commonGrid.getSelectedItemPosition();
			
			if(focusview!=null){
				Rect rect=new Rect();
				// Offsetting an empty rect into the selected cell's coordinates leaves rect.top as
				// minus the cell's top within managerLayout, so the saved value is that top minus
				// gridTopOffset; a cell at 500 px with an offset of 275 px saves 225.
				managerLayout.offsetRectIntoDescendantCoords(focusview, rect);
				bundle.putInt(gridTopKey, -gridTopOffset-rect.top);
			}
		}
		bundle.putInt(focusIndexKey, focusIndex);
	}
	
	/**
	 * 恢复之前保存的状态
	 */
	@Override
	public <T> void onRevertBundle(T param) {
		if (param == null|| !(param instanceof Bundle)) {
			return;
		}
		
		Bundle bundle = (Bundle)param;
		boolean recommendMode=bundle.getBoolean(viewTypeKey);
		int focusIndex=bundle.getInt(focusIndexKey);
		
		if (recommendMode){//焦点在推荐区域，恢复推荐数据,并设置焦点
			// Restoring the recommend pane reuses the cached recommend list; because
			// restoringCommon is false, setData also requests the common list from scratch.
			Object object=CoreManager.getInstance().getMemoryData("com.app.reco.bestrec.mermory.data");
			setData(object);
			View v=recommendView.getChildAt(focusIndex);
			managerLayout.setFocusedView(v,0);
		}else{//焦点在全部更多区域，恢复全部更多数据，设置焦点
			Object object=CoreManager.getInstance().getMemoryData("com.app.apprecommend.common.mermory.data");
			// Automatic first-focus stays off while showCommonData's posted runnable puts focus
			// back on the saved grid cell.
			managerLayout.setFindFirstFocusEnable(false);
			// With no cached common data the common list is requested again, and automatic
			// first-focus is enabled again.
			if(object==null){
				managerLayout.setFindFirstFocusEnable(true);
				setData(CoreManager.getInstance().getMemoryData("com.app.reco.bestrec.mermory.data"));
			}else{
				// These must be set before showCommonData, which reads the pending index and
				// offset and, seeing restoringCommon, restores focus and reloads the recommend
				// data without a new request.
				restoringCommon=true;
				pendingGridTop=bundle.getInt(gridTopKey);
				pendingFocusIndex=focusIndex;
				scrollLayout.scrollToCommonForResume();
				commonTitle.setAlpha(1.0f);
				recommendTitle.setAlpha(0.3f);
				showCommonData(object);
			}
		}
		cursor.setVisibility(View.INVISIBLE);
		this.recommendFocused=recommendMode;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int key = KeyEventUtil.normalizeKey(event);
			View focusView=managerLayout.getFocusedView();
			if(focusView==null){
				return false;
			}
			
			// A right press on the recommend title only marks a pending switch and leaves the move
			// to the focus listeners; a right press on recommend items 2 to 4 switches panes right
			// here.
			if(key==KeyEvent.KEYCODE_DPAD_RIGHT){
				if(focusView.getId()==R.id.app_rec_title_recommendtitle){
					titleSwitchPending=true;
					recommendFocused=false;
				}else if(focusView instanceof AppRecommendItemView && isCommonRowIndex(((AppRecommendItemView)focusView).getIndex())){
					scrollLayout.scrollToCommon();
					animateTitleAlpha(commonTitle, true);
					moveCursor(true);
					animateTitleAlpha(recommendTitle, false);
					recommendFocused=false;
				}
				// Every left or right press is reported as handled, whether or not a branch above
				// acted.
				return true;
			}else if(key==KeyEvent.KEYCODE_DPAD_LEFT){
				if(focusView.getId()==R.id.app_rec_title_commontitle){
					titleSwitchPending=true;
					recommendFocused=true;
				}else if(focusView instanceof AppRecommendPostWallItemView){
					// Only cells in the leftmost column switch back: with four columns, position 8
					// gives 8 % 4 == 0 and switches, while position 9 does not.
					if(((AppRecommendPostWallItemView)focusView).getPosition()%columnCount==0){
						scrollLayout.scrollToRecommend();
						animateTitleAlpha(recommendTitle, true);
						moveCursor(false);
						animateTitleAlpha(commonTitle, false);
						recommendFocused=true;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 推荐区中按右键可切换到全部更多区域的Index
	 */
	private boolean isCommonRowIndex(int index){
		// Recommend items that hand focus to the common pane on a right press.
		return index==2 ||index==3||index==4;
	}
	
	/**
	 * 传给推荐条目setData的标记
	 */
	private boolean isTopRowIndex(int index){
		return index==0 ||index==1||index==2||index==3||index==4;
	}
	
	/**
	 * 设置点击事件
	 */
	private void bindItemClicks(){
		if(recommendItemViews!=null){
			for(int i=0;i<recommendItemViews.size();i++){
				recommendItemViews.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(v instanceof AppRecommendItemView && recommendData!=null){
							int index=((AppRecommendItemView)v).getIndex();
							if(index<recommendData.size()){
								AppRecommendInfo.RecommendItem data=recommendData.get(index);
								// Link type 4 keeps its own type and uses the sid as link value;
								// any other type is routed as type 64, with the sid as both link
								// value and sid.
								if(4== data.linkType){
									AppRouterUtil.routerTo(managerLayout.getContext(), new BasicRouterInfo.Builder().setLinkType(data.linkType).setLinkValue(data.sid).build());	
								}else{
									AppRouterUtil.routerTo(managerLayout.getContext(), new BasicRouterInfo.Builder().setLinkType(64).setLinkValue(data.sid).setSid(data.sid).build());
								}
							}
						}
						
					}
				});
			}
		}
	}
	
	/**
	 * 设置宫格布局
	 */
	private void setupCommonGrid(){
		commonGrid.setVerticalSpacing(verticalSpacing);
		commonGrid.setHorizontalSpacing(horizontalSpacing);
		commonGrid.setNumColumns(columnCount);
		commonGrid.setClipChildren(false);
		// The negated trim amounts are passed as the grid's clip padding, alongside turning off
		// child clipping.
		Rect rect = new Rect(-clipLeft, -clipTop, -clipRight, -clipBottom);
		commonGrid.setClipPaddingRect(rect);
		commonGrid.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 头部设置
	 */
	private void setupTitles(){
		FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f);
		Rect padding = new Rect(0, 0, 0, 0);
		recommendTitle.setFocusable(true);
		recommendTitle.setFocusParams(focusParams);
		recommendTitle.setFocusPadding(padding);
		recommendTitle.setNextFocusRightId(R.id.app_rec_title_commontitle);
		recommendTitle.setOnFocusChangeListener(recommendTitleFocusListener);
		
		commonTitle.setFocusable(true);
		commonTitle.setFocusParams(focusParams);
		commonTitle.setFocusPadding(padding);
		commonTitle.setNextFocusLeftId(R.id.app_rec_title_recommendtitle);
		// A right press on the common title points back at the title itself, so focus stays put
		// while dispatchKeyEvent still consumes the key.
		commonTitle.setNextFocusRightId(R.id.app_rec_title_commontitle);
		commonTitle.setOnFocusChangeListener(commonTitleFocusListener);
	}
	
	/**
	 * 展示全部更多列表数据
	 */
	@SuppressWarnings("unchecked")
	private void showCommonData(Object param){
		commonData=(ArrayList<AppRecommendInfo.AppItem>)param;
		commonAdapter = new AppRecommendPostWallAdapter(managerLayout.getContext(), commonData); 
		commonGrid.setAdapter(commonAdapter);
		// On a normal load both pending values are 0, so the grid starts at its first row; during
		// a restore they place the saved item at its saved offset.
		commonGrid.setSelectionFromTop(pendingFocusIndex, pendingGridTop);
		if(restoringCommon){//回复焦点至之前焦点
			// Posting defers reading the selected view to a later message on the UI thread, after
			// the grid has taken the new adapter.
			commonGrid.post(new Runnable() {
				@Override
				public void run() {
					View focusView=commonGrid.getSelectedView();
					managerLayout.setFocusedView(focusView,0);
					moveCursor(true);
				}
			});
			Object object=CoreManager.getInstance().getMemoryData("com.app.reco.bestrec.mermory.data");
			// setData runs while restoringCommon is still true, so it refills the recommend pane
			// without a new request; clearing the flag first would refetch the list and rebuild
			// the grid.
			setData(object);
			restoringCommon=false;
		}
	}
	/**
	 * 切换cursor的动画
	 */
	private void moveCursor(boolean isRight){
		// The offset is measured from the cursor's layout position: with commonTitle at left 300
		// and the cursor at 100, translationX becomes 200, which lines the cursor up with that
		// title.
		float toX = isRight?commonTitle.getLeft()-cursor.getLeft():recommendTitle.getLeft()-cursor.getLeft();
        
		ViewPropertyAnimator.animate(cursor).translationX(toX).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100).start();
    }
	
	/**
	 * Title透明度的切换
	 */
	private void animateTitleAlpha(FocusTextView child,boolean isShow){
		// The active title becomes fully opaque and the other drops to 0.3, each animated over 100
		// ms.
		float endAlpha=isShow?1.0f:0.3f;
		ViewPropertyAnimator.animate(child).alpha(endAlpha).setDuration(100).start();
	}
}
