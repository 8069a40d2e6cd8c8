/*
 * Shared base for the settings list pages. Subclasses look up listView and titleView and then call
 * bindView, which applies the common list scrolling and spacing setup. The class keeps a
 * focusIndex that message 1280 updates, and it computes how far below the top a selected row is
 * placed, capped at five rows.
 */
package com.app.newsetting.module.home;

import android.view.View;

import com.app.newsetting.entity.SettingDefine;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusTextView;

import ui.layout.util.DimensionUtil;
import j.o.y.b.page.PageBase;

import java.util.ArrayList;

public class BaseSettingViewManager extends PageBase {
    public final String TAG = BaseSettingViewManager.class.getSimpleName();

    public static final int LIST_GAP = DimensionUtil.designToScreen(12);//item间的间距
    public static final int LIST_ITEM_HEIGHT = DimensionUtil.designToScreen(110);//item的高度
    public FocusListView listView;
    public FocusTextView titleView;
    public ArrayList<SettingDefine.SettingEntry> items;
    public FocusTextView secondaryTitleView;

    public String title = "";
    public Integer focusIndex = 0;
    @Override
    public <T> void setData(T data) {

    }

    //顶部偏移最多按5个item计算
    public int calcScrollOffset(int position) {
        // Any position of 6 or more is treated as 5, so the offset never exceeds five rows. For
        // example, position 2 gives 2 × (LIST_ITEM_HEIGHT + LIST_GAP), and position 9 gives 5 ×
        // (LIST_ITEM_HEIGHT + LIST_GAP).
        if (position >= 6) {
            position = 5;
        }
        return (LIST_ITEM_HEIGHT + LIST_GAP) * position;
    }
    @Override
    public void bindView(View v) {
        // Runs after subclasses have assigned listView, which the lines below dereference.
        super.bindView(v);
        listView.setScrollMode(2);
        listView.setDividerHeight(DimensionUtil.designToScreen(12));
        listView.setPreviewBottomLength(DimensionUtil.designToScreen(88));
        listView.setIgnoreEdge(true);

    }



    @Override
    public <T> void handleMessage(int eventID, T object) {
        super.handleMessage(eventID, object);

        //1280：更新焦点位置
        if (eventID==1280){
          // The object is cast straight to Integer, so senders of 1280 must pass the index as an
          // Integer.
          focusIndex = (Integer)object;
        }

    }



}
