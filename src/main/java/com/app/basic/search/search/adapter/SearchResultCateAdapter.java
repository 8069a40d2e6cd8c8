/*
 * Supplies a list view with one tab-style row per title string, styling each NaviTextTabLayout
 * once when it is created and reusing it through convertView. The title list is kept by reference,
 * so the row count follows whatever list was passed in, and a null list gives zero rows. Every
 * getView call rebinds the position and text and installs a fresh focus listener. That listener
 * forwards to the category focus listener only when one is set.
 */
package com.app.basic.search.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.search.search.manager.SearchResultViewManager;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

import java.util.List;

public class SearchResultCateAdapter extends BaseAdapter {
    public Context mContext;
    public List<String> mTitleList;
    public SearchResultViewManager.OnItemCateListViewFocusChangeListener mCateListViewFocusChangeListener;

    public SearchResultCateAdapter(Context mContext, List<String> mTitleList) {
        this.mContext = mContext;
        this.mTitleList =  mTitleList;

    }

    @Override
    public int getCount() {
        return mTitleList == null ? 0 : mTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, while an out-of-range position throws from List.get.
        return mTitleList == null ? null : mTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null title is shown as the text "null" because of the string concatenation below.
        final String title = (String) getItem(position);
        View view = convertView;
        if (view == null) {
            view = new NaviTextTabLayout(mContext);
            // Row height is 96 design units converted to screen pixels.
            view.setLayoutParams(new AbsListView.AbsListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(96)));

            // 标签切换背景
            ((NaviTextTabLayout) view).setNaviPath(1);
            ((NaviTextTabLayout) view).setTextSize(DimensionUtil.designToScreen(30));
            // 设置文字颜色
            ((NaviTextTabLayout) view).setColor(ResManager.getInstance().getColor(R.color.white_80),
                    ResManager.getInstance().getColor(R.color.notif_color),
                    ResManager.getInstance().getColor(R.color.white),
                    ResManager.getInstance().getColor(R.color.white));
        }
        // Binding runs for reused views too, so recycled rows take the current position and title;
        // any exception is printed and the row is still returned.
        try {
            ((NaviTextTabLayout) view).setPosition(position);
            ((NaviTextTabLayout) view).setTabText("" + title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is read when the event fires, so a listener set after rows are built still
        // receives focus changes.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mCateListViewFocusChangeListener != null) {
                    mCateListViewFocusChangeListener.onFocusChangeListener(v, hasFocus);
                }
            }
        });
        return view;
    }

    /**
     * 类别焦点改变事件
     */
    public void setCateListViewFocusChangeListener(SearchResultViewManager.OnItemCateListViewFocusChangeListener mCateListViewFocusChangeListener) {
        this.mCateListViewFocusChangeListener = mCateListViewFocusChangeListener;
    }
}
