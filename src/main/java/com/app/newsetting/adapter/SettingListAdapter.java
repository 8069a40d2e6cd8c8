/*
 * Backs a settings sub-page list built from a SettingGroup, whose name becomes the page title.
 * Rows titled "switchItem" become SettingCommonSelect views; every other row is a
 * SettingCommonItemView. getAttributeByTitle maps the page title to the current preference value
 * as display text and stores it in mSelectedTitle. getView then compares that text with each row's
 * subtitle to choose a checkbox or an arrow icon. updateData reloads the group, recomputes the
 * selection and redraws.
 */
package com.app.newsetting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.view.SettingCommonItemView;
import com.app.newsetting.view.SettingCommonSelect;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import account.AccountManager;
import account.MemberManager;
import app.helper.DefinitionHelper;
import app.setting.data.SettingPrefs;
import app.setting.helper.SettingTextMapper;

import java.util.ArrayList;
import java.util.HashSet;

public class SettingListAdapter extends BaseAdapter {
	public Context mContext;
	public ArrayList<SettingDefine.SettingEntry> mDataItems;
	/**
	 * Stays "" when the page title matches no known page, which switches off the checkmark logic
	 * in getView.
	 */
	public String mSelectedTitle = "";
	public String mPageTitle;
	public int mViewTypeCount = 1;				// 设置页面adapter种类
	
	public SettingListAdapter(Context context, SettingDefine.SettingGroup data) {
		mContext = context;
		// mDataItems is still null at this point, so countType returns 1.
		mViewTypeCount = countType();
		if (data != null) {
			mDataItems = data.items;
			mPageTitle = data.name;
		}
		// 默认选中项的判断
		getAttributeByTitle();
	}
	
	@Override
	public int getCount() {
		return mDataItems == null ? 0 : mDataItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		if (mDataItems != null && position < mDataItems.size()) {
			return mDataItems.get(position);
		}
		return null;
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// countType returns 0 for an empty list, and the list view needs at least one type, so the
		// count is raised to 1.
		if (mViewTypeCount < 1) {
			mViewTypeCount = 1;
		}
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		// The row's title, not its subtitle, picks the type: "switchItem" gives 1, anything else
		// gives 0.
		if ("switchItem".equals(mDataItems.get(position).title)) {
			// 选择选项
			return 1;
		} else {
			// 文字内容显示
			return 0;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingDefine.SettingEntry item = (SettingDefine.SettingEntry) getItem(position);
		// An index past the end returns the given view unchanged, which may be null.
		if (item == null) {
			return convertView;
		}
		int iType = getItemViewType(position);
		if (1 == iType) {
			// 选择选项
			if (convertView == null || !(convertView instanceof SettingCommonSelect)) {
				SettingCommonSelect view = new SettingCommonSelect(mContext);
				convertView = view;
			}
			((SettingCommonSelect) convertView).setData(item.handler);
		} else if (iType == 0){
			// 文字内容显示
			if (convertView == null || !(convertView instanceof SettingCommonItemView)) {
				SettingCommonItemView view = new SettingCommonItemView(mContext);
				convertView = view;
			}
			// 设置右边checkbox图标的值
			if (!TextUtils.isEmpty(mSelectedTitle)) {
				// For example, on the definition page, the row whose subtitle equals the mapped
				// current definition text gets the checkbox icons.
				if (mSelectedTitle.equals(item.subtitle)) {
					// 选中
					item.icon.setValues(R.drawable.common_icon_checkbox_normal, R.drawable.common_icon_checkbox_focused);
					((SettingCommonItemView)convertView).setDetailIconVisble(true);
				} else {
					// Unselected TEXT_CHECKED rows hide their icon, while other row types show a
					// right arrow.
					if (item.icon.itemType == SettingDefine.CommonItemType.TEXT_CHECKED) {
						// 不选中
						((SettingCommonItemView)convertView).setDetailIconVisble(false);
					} else {
						item.icon.setValues(R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
						((SettingCommonItemView)convertView).setDetailIconVisble(true);
					}
				}
				// The 4K row always gets tag 1 with a fixed label. The FHD row gets tag 2 only
				// when no user is logged in. All other rows are reset to 0, because recycled views
				// may still carry an old tag.
				if (ResManager.getInstance().getString(R.string.setting_definition_4k).equals(item.subtitle)) {
					((SettingCommonItemView)convertView).setDefinitionTag(1, "YK-DE-VIP");
				} else if (ResManager.getInstance().getString(R.string.setting_definition_fhd).equals(item.subtitle)
						&& !AccountManager.getInstance().isLoggedIn()) {
					((SettingCommonItemView)convertView).setDefinitionTag(2, "");
				} else {
					((SettingCommonItemView)convertView).setDefinitionTag(0, "");
				}
			} else {
				// On pages with no selection text, every text row shows the right-arrow icons.
				item.icon.setValues(R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
			}
			// 以下条目文字居左显示
			if (ResManager.getInstance().getString(R.string.sys_general_edit_navi).equals(item.subtitle)
					|| ResManager.getInstance().getString(R.string.sys_general_net_diagnosis).equals(item.subtitle)
					|| ResManager.getInstance().getString(R.string.sys_general_net_speed).equals(item.subtitle)
					|| ResManager.getInstance().getString(R.string.setting_title_clear_cache).equals(item.subtitle)
					|| ResManager.getInstance().getString(R.string.setting_title_feedback).equals(mPageTitle)
					|| ResManager.getInstance().getString(R.string.setting_title_play_test).equals(item.subtitle)
					|| ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind).equals(item.subtitle)) {
				((SettingCommonItemView)convertView).setItemType(SettingCommonItemView.SettingItemType.LEFT_TEXT);
			}
			((SettingCommonItemView)convertView).setData(item.icon);
		}
		return convertView;
	}

	public void updateData(SettingDefine.SettingGroup data) {
		// This runs before mDataItems is replaced, so it counts the titles of the list being
		// discarded.
		mViewTypeCount = countType();
		if (data != null) {
			mDataItems = data.items;
			mPageTitle = data.name;
		}
		getAttributeByTitle();
	    // The selection is worked out again before redrawing, so the checkmarks follow the new
	    // page title.
	    notifyDataSetChanged();
	}
	
	/**
	 * Counts the distinct row titles: titles "a", "switchItem", "a" give 2, an empty list gives 0,
	 * and a null list gives 1.
	 */
	private int countType() {
		int count = 1;
		if (mDataItems != null) {
			HashSet<String> set = new HashSet<String>();
			for (SettingDefine.SettingEntry item : mDataItems) {
				set.add(item.title);
			}
			count = set.size();
		}
		return count;
	}
	
	/**
	 * The first page title that matches sets mSelectedTitle. If none match, the previous value is
	 * kept, including one left over from an earlier page passed to updateData.
	 */
	private void getAttributeByTitle() {
		String title = ResManager.getInstance().getString(R.string.setting_title_definition);
		if (title.equals(mPageTitle)) {
			// The definition shown depends on both membership and login state.
			mSelectedTitle = SettingTextMapper.getDefinitionText(DefinitionHelper.getInstance().getDefinition(MemberManager.getInstance().hasEachMember(), AccountManager.getInstance().isLoggedIn()));
		} else if (ResManager.getInstance().getString(R.string.setting_title_videoratio).equals(mPageTitle)) {
			mSelectedTitle = SettingTextMapper.getRatioText(SettingPrefs.getInstance().getPlayScale());
		} else if (ResManager.getInstance().getString(R.string.setting_title_self_player).equals(mPageTitle)) {
			mSelectedTitle = SettingTextMapper.getPlayerModeText(SettingPrefs.getInstance().getSelfPlayer());
		} else if (ResManager.getInstance().getString(R.string.setting_title_skiptitle).equals(mPageTitle)) {
			mSelectedTitle = SettingTextMapper.getSelectText(SettingPrefs.getInstance().isSkipTitleTrailer(), false);
		} else if (ResManager.getInstance().getString(R.string.sys_general_message).equals(mPageTitle)) {
    		mSelectedTitle = SettingTextMapper.getSelectText(SettingPrefs.getInstance().isNotificationEnabled(), false);
    	} else if (ResManager.getInstance().getString(R.string.sys_general_autostart).equals(mPageTitle)) {
    		mSelectedTitle = SettingTextMapper.getSelectText(SettingPrefs.getInstance().isAutoStart(), false);
    	} else if (ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview).equals(mPageTitle)) {
    		mSelectedTitle = SettingTextMapper.getWindowPlayText(SettingPrefs.getInstance().getDetailPlayStatus());
    	} else if (ResManager.getInstance().getString(R.string.setting_title_detail_float_window_player).equals(mPageTitle)) {
    		mSelectedTitle = SettingTextMapper.getSelectText(SettingPrefs.getInstance().isDetailFloatPlayEnabled(), true);
        } else if (ResManager.getInstance().getString(R.string.setting_title_remotevolume).equals(mPageTitle)) {
        	mSelectedTitle = SettingTextMapper.getSelectText(SettingPrefs.getInstance().isRemoteVolModel(), false);
        } else if (ResManager.getInstance().getString(R.string.setting_title_simple_model).equals(mPageTitle)) {
        	mSelectedTitle = SettingTextMapper.getSelectText(SettingPrefs.getInstance().isSpecialModel(), false);
        } else if (ResManager.getInstance().getString(R.string.setting_title_play_thumbnail).equals(mPageTitle)) {
        	mSelectedTitle = SettingTextMapper.getSelectText(SettingPrefs.getInstance().isThumbnailSwitchOn(), false);
        } else if (ResManager.getInstance().getString(R.string.sys_general_screenprotect).equals(mPageTitle)) {
        	mSelectedTitle = SettingTextMapper.getTimeoutText(SettingPrefs.getInstance().getScreenProtectLevel());
        } else if (ResManager.getInstance().getString(R.string.setting_title_tv_name).equals(mPageTitle)) {
        	// The stored TV name is compared directly, with no text mapping.
        	mSelectedTitle = SettingPrefs.getInstance().getTvName();
        } else if (ResManager.getInstance().getString(R.string.sys_general_personalized_rec).equals(mPageTitle)) {
        	mSelectedTitle = SettingTextMapper.getSelectText(SettingPrefs.getInstance().isPersonalizedRecOn(), false);
        }
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
}
