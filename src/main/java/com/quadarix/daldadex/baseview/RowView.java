/*
 * Lays out the item views of one row and reuses them. Each item is keyed by an id computed from
 * its rectangle. mViews maps id to view, mViewPositions maps list position to view, and mViewIds
 * and mViewTyps map the view's hashCode to its id and view type. All four must be kept in step.
 * setData first recycles views whose id or type changed, or the whole row when sizes differ, then
 * binds each item through getPosterView, which takes new views from the RowViewFactory. onStop,
 * release and recycle free images or views through the same maps.
 */
package com.quadarix.daldadex.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.daldadex.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.List;

/**
 * grid 嵌套 list 的 rowView 基类
 * 实现了recycleView里需要的grid 的回收刷新方案
 */

public class RowView<T extends IRowData, E extends IRowItemData>  extends
		FocusRelativeLayout implements IRowView<T,E> {

	public static final String TAG = "RowView";

	public T mItemBean;
	public RowViewFactory<T, E>  	mRecycler;
	public SparseArray<IRowItemView<E>> mViews = new SparseArray<>();
	public SparseArray<Integer> mViewIds = new SparseArray<>();
	public SparseArray<IRowItemView<E>> mViewPositions = new SparseArray<>();
	public SparseArray<String> mViewTyps = new SparseArray<>();
	public boolean mDisableLeftParentFocusSearch;
	public boolean mDisableRightParentFocusSearch;
	public boolean mCustomDrawOrder = true;
	public IRowItemListener mRowItemListener;
	public int mPosition;
	/**
	 * Design value 20 scaled to the screen by DimensionUtil.
	 */
	public int mEdgeGap = DimensionUtil.designToScreen(20);
	public RowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RowView(Context context) {
		super(context);
		init();
	}


	public void init() {
		setHasChildOverlappingRendering(true);
		setClipChildren(false);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	public void setData(T data, RowViewFactory<T, E> recycler) {
		// As mustRefreshData returns true here, canUseLastData is false and rebinding always
		// happens unless a subclass overrides mustRefreshData.
		if(canUseLastData() && data!=null&&data.equals(mItemBean)){
			return;
		}

		if (getChildCount() > 0) {
			recycleCurrent(data);
		}
		// A view added or removed outside these maps makes the counts disagree, so the whole row
		// is recycled before rebinding.
		if (mViews != null && mViews.size() != getChildCount()) {
			recycle(true);
		}

		this.mItemBean = data;
		this.mRecycler = recycler;
		int position = 0;
		// Each item is bound even when an earlier one fails; the failure is logged and position is
		// not advanced for it.
		for (IRowItemData bean : data.getRowDataList()) {
			try {
				IRowItemView<E> posterView = getPosterView((E) bean,position);
				if(bean!=null&&canUseLastData()&&bean.equals(posterView.getData())){
					posterView.setContentListener(mRowItemListener, mPosition);
				}else {
					((IRowItemView) posterView).setData(bean);
					posterView.setContentListener(mRowItemListener, mPosition);
				}
				position++;
			} catch (Exception e) {
				Log.e(TAG, "001-004-0024- create posterview failed", e);
			}
		}
		mDataStatus = true;
	}

	/**
	 * Set once setData has bound a row; reset by recycle().
	 */
	public boolean mDataStatus = false ;
	public boolean mustRefreshData(){
		return true;
	}
	public boolean canUseLastData(){
		return mDataStatus && !mustRefreshData();
	}


	/**
	 * A null row or a change in item count recycles everything. If comparing items fails, it logs
	 * the error and falls back to a full recycle.
	 */
	private void recycleCurrent(T newData) {
		if (newData == null) {
			recycle(true);
			return;
		}
		List newList = newData.getRowDataList();
		if (mViewPositions.size() != getChildCount() || mViewPositions.size() != newList.size()) {
			recycle(true);
			return;
		}
		try {
			recycleDataList(newList);
		} catch (Exception e) {
			Log.e(TAG, "001-004-0025- recycle posterview failed", e);
			recycle(true);
		}
	}

	/**
	 * Keeps the view at a position only when the new item has the same rectangle id and the same
	 * view type. Otherwise that view goes back to the pool, and getPosterView later creates a
	 * fresh one.
	 */
	private boolean recycleDataList(List<? extends IRowItemData> newList) {
		for (int i = 0; i < newList.size(); i++) {
			IRowItemData data = newList.get(i);
			IRowItemView posterView = mViewPositions.get(i);
			if (posterView == null) {
				continue;
			}
			int oldId = mViewIds.get(posterView.hashCode());
			if (data == null) {
				recycle(posterView, oldId, i);
			} else {
				int newId = generateId((E) data);
				String newTyp = data.getViewType();
				int oldid = oldId;
				if (newId != oldId||!newTyp.equals(mViewTyps.get(posterView.hashCode()))) {
					recycle(posterView, oldid, i);
				}
			}
		}
		return true;
	}

	/**
	 * Returns the view to the factory pool under its stored type and removes it from all four maps
	 * and from the layout.
	 */
	private void recycle(IRowItemView view, int id, int position) {
		if (view == null) {
			return;
		}
		view.recycleImg();
		mRecycler.addToPool(mViewTyps.get(view.hashCode()), view);
		mViews.remove(id);
		mViewPositions.remove(position);
		mViewTyps.remove(view.hashCode());
		mViewIds.remove(view.hashCode());
		removeView(getContentView(view));
	}

	/**
	 * Behaviour depends on the factory's recycle limit unless forced. At 0 or below it does
	 * nothing. At 2, views go back to the pool and the maps are cleared. At any other value, each
	 * view only frees its images and stays attached.
	 */
	private void recycle(boolean force) {
		try {
			if (!force && mRecycler.getRecycleLimit() <= 0) {
				return;
			}
			for (int i = 0; i < mViews.size(); i++) {
				int id = mViews.keyAt(i);
				IRowItemView posterView = mViews.get(id);
				posterView.recycleImg();
				if (!force && mRecycler.getRecycleLimit() != 2) {
					continue;
				}
				mRecycler.addToPool(mViewTyps.get(posterView.hashCode()), posterView);
				removeView(getContentView(posterView));
			}
			if (force || mRecycler.getRecycleLimit() == 2) {
				mViews.clear();
				mViewTyps.clear();
				mViewIds.clear();
				mViewPositions.clear();
			}
		} catch (Exception e) {
			Log.e(TAG, "001-004-0026- recycle row failed", e);

		}
	}

	/**
	 * Reuses the view already keyed by this item's id, or gets one from the factory and adds it.
	 * Then it records the view in all four maps under the id, its type and the position.
	 */
	private IRowItemView<E> getPosterView(E bean,int position ) {
		IRowItemView<E> posterView = mViews.get(generateId(bean));
		if (posterView == null) {
			posterView = getPostItemView(bean);
			addView(getContentView(posterView));
		}
		int id = generateId(bean);
		String typ = bean.getViewType();
		mViews.put(id, posterView);
		mViewIds.put(posterView.hashCode(),id);
		mViewTyps.put(posterView.hashCode(), typ);
		mViewPositions.put(position,posterView);
		return posterView;
	}

	/**
	 * Depends only on the rectangle. For left 0, top 0, right 10, bottom 10: 0, then 0, then 10,
	 * then 31*10+10 = 320. Items with equal rectangles get the same id.
	 */
	private int generateId(E bean) {
		Rect rect = bean.getRect();
		int result = rect.left;
		result = 31 * result + rect.top;
		result = 31 * result + rect.right;
		result = 31 * result + rect.bottom;
		return result;
	}

	@Override
	public T getData() {
		return mItemBean;
	}

	public IRowItemView<E> getPostItemView(E bean) {
		return mRecycler.obtainItemView(this, bean);
	}

	@Override
	public void setRecycler(RowViewFactory<T, E>  recycler) {
		mRecycler = recycler;
	}




	@Override
	public void setContentListener(IRowItemListener listener, int position) {
		mRowItemListener = listener;
		mPosition = position;
	}

	@Override
	public void reBuild() {

	}

	

	public void setDisableLeftParentFocusSearch(boolean disableLeftParentFocusSearch){
		mDisableLeftParentFocusSearch = disableLeftParentFocusSearch;
	}
	
	public void setDisableRightParentFocusSearch(boolean disableRightParentFocusSearch){
		mDisableRightParentFocusSearch = disableRightParentFocusSearch;
	}
	
	/**
	 * Returns true, so the key is consumed, when left or right is pressed with that side blocked
	 * and no focusable view lies in that direction inside this row. Focus therefore cannot leave
	 * the row sideways.
	 */
	public boolean disParentSearch(Rect focusRect, int keyCode){
		if(focusRect==null){
			return false;
		}else if(((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mDisableRightParentFocusSearch) 
				|| (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mDisableLeftParentFocusSearch))){
			View nextView = FocusFinder.getInstance().findNextFocusFromRect(this, focusRect, FocusUtils.keyCodeToDirection(keyCode));
			if (nextView == null) {
				return true;
			}
		}			
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Rect focusRect = getFocusRect();
		int keyCode = KeyEventUtil.normalizeKey(event);
		if(disParentSearch(focusRect, keyCode)){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The focused view's drawing rectangle, converted into this row's coordinates; null when there
	 * is no focus manager or focused view, or when the conversion throws.
	 */
	public Rect getFocusRect() {
		if (peekFocusManagerLayout() == null) {
			return null;
		}
		View v = peekFocusManagerLayout().getFocusedView();
		if(v==null){
			return null;
		}
		try{
			Rect rect = new Rect();
			v.getDrawingRect(rect);
			this.offsetDescendantRectToMyCoords(v, rect);
			return rect;
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Finds the direct child of this row that contains the focus manager's focused view.
	 */
	public View getFocusItem() {
		if (peekFocusManagerLayout() == null) {
			return null;
		}
		View view = peekFocusManagerLayout().getFocusedView();
		if(view==null){
			return null;
		}
		while (view.getParent() != null) {
			if (view.getParent() == this) {
				return view;
			}
			if (view.getParent() instanceof View) {
				view = (View) view.getParent();
			} else {
				break;
			}
		}

		return null;
	}
	
	public void setEdgeGap(int edgeGap){
		mEdgeGap = edgeGap;
	}

	public FocusManagerLayout peekFocusManagerLayout() {
		ViewParent p = getParent();
		while (!(p instanceof FocusManagerLayout)) {
			if (p == null)
				return null;
			p = p.getParent();
		}
		return (FocusManagerLayout) p;
	}
	
	public void enableCustomDrawOrder(boolean customDrawOrder){
		mCustomDrawOrder = customDrawOrder;
	}

	/**
	 * With custom order on, the child holding the focus manager's focused view is drawn last;
	 * otherwise the child with Android focus is. The others follow the same order as in the list.
	 */
	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		View focusedRow = null;
		if(mCustomDrawOrder){
			focusedRow = getFocusItem();
		}else{
			 focusedRow =getFocusedChild();
		}
		
		if (focusedRow == null) {
			return super.getChildDrawingOrder(childCount, i);
		}
		int focusedIndex = indexOfChild(focusedRow);
		if (i >= focusedIndex) {
			if (i < childCount - 1) {
				return focusedIndex + childCount - 1 - i;
			} else {
				return focusedIndex;
			}
		} else {
			return i;
		}

	}
	/**
	 * Proxy item views supply a separate View to add or remove; any other item view is itself the
	 * View.
	 */
	public View getContentView(IRowItemView view) {
		if (view instanceof IProxyItemView) {
			return ((IProxyItemView) view).getView();
		} else {
			return (View) view;
		}
	}

	public IRowItemView<E> getRowItemView(E data){
		return mViews!=null?mViews.get(generateId(data)):null;
	}
	public IRowItemView<E> getRowItemView(int position){
		return mViewPositions!=null?mViewPositions.get(position):null;
	}


	/**
	 * Rebinds every item of the current row through getPosterView, reusing views whose ids are
	 * still mapped.
	 */
	@Override
	public void onResume() {
		if(mItemBean==null){
			return;
		}
		int position =0;

		for(IRowItemData data : mItemBean.getRowDataList()) {
			try {
				IRowItemView<E> posterView = getPosterView((E) data,position);
				((IRowItemView) posterView).setData(data);
				posterView.setContentListener(mRowItemListener, mPosition);
				position++;
			}
			catch (Exception e) {
				Log.e(TAG, "001-004-0027- resume posterview failed", e);
			}
		}
	}

	@Override
	public void onScrollState(int scrollState) {
		for (int i = 0; i < mViews.size(); i++) {
			int id = mViews.keyAt(i);
			mViews.get(id).onScrollState(scrollState);
		}
	}

	/**
	 * Only frees images; the views and maps stay, so onResume can rebind into them.
	 */
	@Override
	public void onStop() {
		for (int i = 0; i < mViews.size(); i++) {
			int id = mViews.keyAt(i);
			mViews.get(id).recycleImg();
		}
	}

	/**
	 * Unlike onStop, each view is also released and removed, and the maps are emptied without
	 * returning views to the pool.
	 */
	@Override
	public void release() {
		for (int i = 0; i < mViews.size(); i++) {
			int id = mViews.keyAt(i);
			IRowItemView view =  mViews.get(id);
			view.recycleImg();
			view.doRelease();
			removeView(getContentView(view));
		}
		mViews.clear();
		mViewTyps.clear();
		mViewIds.clear();
		mViewPositions.clear();
	}

	@Override
	public void recycle() {
		// Clearing mDataStatus makes canUseLastData false until the next setData.
		mDataStatus = false ;
		recycle(false);
	}


}
