/*
 * Supplies the common-app grid with one item view per AppInfo, each showing an icon, a title and a
 * status tag. Views are recycled through a ViewHolder stored as the view's tag, so child lookups
 * happen once per created view. getView also points up-focus from first-row cells to the common
 * title. It chooses the tag from AppManager's status for the item's package name and parsed
 * version.
 */
package com.app.reco.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.reco.home.manager.AppRecommedViewManager;
import com.app.reco.home.view.AppRecommendPostWallItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import poster.image.PosterImageLoader;
import app.context2.ResManager;
import app.manager.AppManager;
import app.recommend.parser.AppData;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

public class AppRecommendPostWallAdapter extends BaseAdapter {
    public Context mContext;
    public ArrayList<AppData.AppInfo> mDatalList;

    public AppRecommendPostWallAdapter(Context context, ArrayList<AppData.AppInfo> datalList) {
        mContext = context;
        this.mDatalList = datalList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        if (mDatalList == null) {
            return 0;
        } else {
            return mDatalList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list return null. getView then skips binding for that
        // cell.
        if (position >= 0 && position < getCount() && mDatalList != null) {
            return mDatalList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AppData.AppInfo mAppItem = (AppData.AppInfo) getItem(position);
        // New views are created only when there is no recycled view to reuse; otherwise the holder
        // cached on the recycled view is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new AppRecommendPostWallItemView(mContext);
            holder.tagView = (FocusImageView) convertView.findViewById(R.id.app_rec_common_item_tag);
            holder.iconView = (NetFocusImageView) convertView.findViewById(R.id.app_rec_common_item_icon);
            holder.titleView = (ScrollingTextView) convertView.findViewById(R.id.app_rec_common_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean isInFirst = false;
        ((AppRecommendPostWallItemView) convertView).setPosition(position);

        //设置第一行的下一个焦点
        if (position >= 0 && position < AppRecommedViewManager.COLUMN_COUNT) {
            isInFirst = true;
        }
        if (isInFirst) {
            convertView.setNextFocusUpId(R.id.app_rec_title_commontitle);
        } else {
            convertView.setNextFocusUpId(-1);
        }

        if (mAppItem != null) {
            // A 6-unit design radius is converted to screen pixels. The one rounded placeholder is
            // passed in all three drawable slots of loadNetImg.
            int raduis = DimensionUtil.designToScreen(6);
            Drawable mDrawable = PosterImageLoader.createPlaceholder(new int[]{raduis, raduis, raduis, raduis});
            holder.iconView.loadNetImg(mAppItem.icon, raduis, mDrawable, mDrawable, mDrawable);
            holder.titleView.setText(mAppItem.title);
            AppManager.getInstance().init(App.instance);
            // A missing or non-numeric version leaves the tag cleared.
            int version;
            try {
                version = Integer.parseInt(mAppItem.version);
            } catch (NumberFormatException e) {
                holder.tagView.setBackgroundDrawable(null);
                return convertView;
            }
            // TO_UPDATE shows the update tag and LATEST shows the installed tag. Any other status
            // clears the tag, which also removes a tag left on a recycled view.
            switch (AppManager.getInstance().getStatus(mAppItem.packageName, version)) {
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
     * Holds the tag, icon and title children, found once when the item view is created.
     */
    public class ViewHolder {
        public FocusImageView tagView;
        public NetFocusImageView iconView;
        public ScrollingTextView titleView;
    }

}
