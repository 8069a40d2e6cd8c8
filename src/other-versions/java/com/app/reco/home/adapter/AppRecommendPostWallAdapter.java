/*
 * Feeds the grid of all apps: each cell is an AppRecommendPostWallItemView holding an icon, a
 * title and a status tag, and a ViewHolder stored as the view's tag lets cells be reused. getView
 * binds an AppItem by position, points the first row's up-focus at the common title, and chooses
 * the tag from AppStatusManager using the item's package name and parsed version code.
 */
package com.app.reco.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.reco.home.view.AppRecommendPostWallItemView;
import com.app.sub.R;
import com.app.tools.app.AppStatusManager;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.imageloader.PlaceholderDrawables;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.android.App;
import app.context2.ResManager;

import java.util.ArrayList;

import subject.AppRecommendInfo;

/**
 * 
 * 类名：AppRecommendPostWallAdapter
 * 功能：应用推荐列表适配器 
 */
public class AppRecommendPostWallAdapter extends BaseAdapter {

    private ArrayList<AppRecommendInfo.AppItem> mDatalList;
    
    private Context mContext;
    
    public AppRecommendPostWallAdapter(Context context, ArrayList<AppRecommendInfo.AppItem> datalList) {
        mContext = context;
        mDatalList = datalList;
    }

    @Override
    public int getCount() {

        return mDatalList == null ? 0 : mDatalList.size();
    }

    @Override
    public Object getItem(int position) {

        // Out-of-range positions return null instead of throwing; getView then leaves the recycled
        // cell's icon, title and tag as they were.
        return (position < 0 || position >= getCount() || mDatalList == null) ? null : mDatalList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final AppRecommendInfo.AppItem appData = (AppRecommendInfo.AppItem)getItem(position);
                
        ViewHolder holder;

        if(convertView == null) {
        	holder = new ViewHolder();
            
        	convertView = new AppRecommendPostWallItemView(mContext);
        	holder.tagView = (FocusImageView) convertView.findViewById(R.id.app_rec_common_item_tag);
        	holder.iconView = (NetFocusImageView) convertView.findViewById(R.id.app_rec_common_item_icon);
        	holder.titleView = (ScrollingTextView) convertView.findViewById(R.id.app_rec_common_item_title);
        
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ((AppRecommendPostWallItemView)convertView).setPosition(position);
        
        // With four columns, positions 0 to 3 form the top row: position 2 sends up-focus to the
        // common title, while position 5 clears the override so a recycled cell doesn't keep it.
        if(position >=0 && position < 4){
        	convertView.setNextFocusUpId(R.id.app_rec_title_commontitle);
        }else{
        	convertView.setNextFocusUpId(View.NO_ID);
        }
        if(appData!=null){
        	// The same radius of 6 design units rounds both the loaded icon and the placeholder,
        	// which is passed for all three placeholder slots.
        	int round=DimensionUtil.designToScreen(6);
        	Drawable defaultImg=PlaceholderDrawables.createRoundDrawable(new int[] { round, round, round, round });
			holder.iconView.loadNetImg(appData.iconUrl, round, defaultImg, defaultImg, defaultImg);
			holder.titleView.setText(appData.title);
			
			//更新对应APP的状态
			AppStatusManager.getInstance().init(App.context);
			// versionCode is a string; a missing or non-numeric value leaves the tag cleared.
			int pkgCode;
			try {
				pkgCode=Integer.parseInt(appData.versionCode);
			} catch (NumberFormatException e) {
				// The early return skips the status lookup; the icon and title have already been
				// set above.
				holder.tagView.setBackgroundDrawable(null);
				return convertView;
			}
        	// Only TO_UPDATE and LATEST get a tag image; every other status clears it, which also
        	// removes a tag left over from a recycled cell.
        	switch(AppStatusManager.getInstance().getAppStatus(appData.packageName, pkgCode)){
        	case TO_UPDATE:
        		holder.tagView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_app_update));
        		break;
        	case LATEST:
        		holder.tagView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_app_installed));
        		break;
        	default:
        		holder.tagView.setBackgroundDrawable(null);
        		break;
        	}
		}
        
        return convertView;
    }

    /**
     * 
     *类名：ViewHolder
     * 功能：内部持有者 
     */
    class ViewHolder {
    	public FocusImageView tagView;
    	public NetFocusImageView iconView;
        public ScrollingTextView titleView;
    }
}
