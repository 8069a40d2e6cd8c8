/*
 * Adapter for the user center's left tab column. It hides the first mHeadCount tab infos and
 * renders each remaining one as a text tab. Rows are created once and reused through a holder
 * stored in the view's tag.
 */
package com.app.ucenter.home.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.view.widget.navi.INaviTabCalcDrawer;
import com.lib.view.widget.navi.NaviTabLayout;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

import java.util.List;

/**
 * 左侧频道列表
 */
public class UserCenterLeftTabAdapter extends BaseAdapter {

	public List<UCenterTabInfo> mTabsList;
	// 头数
	public int mHeadCount;
	
	public UserCenterLeftTabAdapter(List<UCenterTabInfo> tabsList, int headCount) {
		mHeadCount = headCount;
		mTabsList = tabsList;
	}
	
	@Override
	public int getCount() {
		// Example: 5 tabs with a head count of 2 give 3 rows; a null list gives 0.
		return mTabsList == null ? 0 : mTabsList.size() - mHeadCount;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by the head count, so position 0 maps to list index 2 when mHeadCount is 2.
		return mTabsList.get(mHeadCount + position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		TabHolder holder;
		if (convertView == null) {
			holder = new TabHolder();

			NaviTextTabLayout tabLayout = new NaviTextTabLayout(parent.getContext());
			convertView = tabLayout;
			// The 270 by 96 size goes through DimensionUtil.designToScreen before use.
			AbsListView.AbsListLayoutParams lp = new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(270), DimensionUtil.designToScreen(96));
			tabLayout.setLayoutParams(lp);
			holder.tabLayout = tabLayout;
			
			holder.tabLayout.setCalcDrawer(new INaviTabCalcDrawer() {
				@Override
				public boolean calcDrawStatus(boolean selected, int direction, int position, int keyCode, int childCount) {
					// Read on each call, not when the row is built. True when selected and focus
					// moves left, or selected with no children and moving down. True when
					// unselected and focus or key goes right. True when unselected with no
					// children and the selection is 0, or focus or key goes up.
					int selectedPosition = ((AbsListView) parent).getSelectedItemPosition();
					boolean result = (selected && direction == View.FOCUS_LEFT) // 选中态，向左聚焦
							|| (selected && childCount == 0 && direction == View.FOCUS_DOWN) // 选中态，向下聚焦
							|| (!selected && (direction == View.FOCUS_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) // 非选中，向右聚焦
							|| (!selected && childCount == 0 && (selectedPosition == 0 || direction == View.FOCUS_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP));
					return result;
				}
			});
			holder.tabLayout.setColor(ResManager.getInstance().getColor(R.color.white), ResManager.getInstance().getColor(R.color.notif_color), ResManager.getInstance().getColor(R.color.white),
					ResManager.getInstance().getColor(R.color.white));

			// The tag lets a recycled view skip creation and only receive new data below.
			convertView.setTag(holder);
		} else {
			holder = (TabHolder) convertView.getTag();
		}
		
		UCenterTabInfo item = (UCenterTabInfo) getItem(position);
		holder.tabLayout.setData(item, position);

		return convertView;
	}

	public class TabHolder {
		public NaviTabLayout tabLayout;
	}
}
