/*
 * Adapts a list of HelpCategory items into NaviTextTabLayout tabs for the left navigation column.
 * Each tab is created once at a fixed design size of 270x96, scaled to the screen, and is then
 * recycled through a ViewHolder stored in its tag. The content listener is attached only when a
 * tab is created, so setContentListener must be called before the list first builds its views.
 */
package com.app.newsetting.module.customerservice.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;
import app.help.model.HelpCategory;

import java.util.List;

public class CustomerServiceHelperLeftTabAdapter extends BaseAdapter {

    public List<HelpCategory> mTabsList;

    public IContentListener mContentListener;

    public CustomerServiceHelperLeftTabAdapter(List<HelpCategory> tabsList) {
        mTabsList = tabsList;
    }

    @Override
    public int getCount() {
        return CollectionUtil.getSize(mTabsList);
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check; an invalid position or a null list throws from this call.
        return mTabsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();

            NaviTextTabLayout  naviTextTabLayout = new NaviTextTabLayout(parent.getContext());
            convertView = naviTextTabLayout;

            AbsListView.AbsListLayoutParams params = new AbsListView.AbsListLayoutParams(
                    DimensionUtil.designToScreen(270),
                    DimensionUtil.designToScreen(96));
            convertView.setLayoutParams(params);

            holder.tabLayout = naviTextTabLayout;
            // Setting a new listener later through setContentListener does not reach tabs that
            // already exist.
            holder.tabLayout.setContentListener(mContentListener);
            // Unfocused tabs are drawn at 0.4 alpha; setting_item_focused_color is the second
            // colour argument, and the other three are white.
            holder.tabLayout.setDefaultAlpha(0.4f);
            holder.tabLayout.setColor(
                    ResManager.getInstance().getColor(R.color.white),
                    ResManager.getInstance().getColor(R.color.setting_item_focused_color),
                    ResManager.getInstance().getColor(R.color.white),
                    ResManager.getInstance().getColor(R.color.white));


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HelpCategory model = (HelpCategory) getItem(position);

        // Category and position are rebound on every call because a recycled tab may have shown
        // another category.
        holder.tabLayout.setData(
                model,
                position);

        return convertView;
    }

    public void setContentListener(IContentListener contentListener) {
        mContentListener = contentListener;
    }

    public static class ViewHolder {

        public NaviTextTabLayout tabLayout;
    }
}
