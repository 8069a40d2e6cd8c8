/*
 * Page component for the paid-product list. setData installs listeners that record the chosen row
 * and its vertical offset, sets the grid to one column and attaches an adapter. onSaveBundle
 * writes those two values into the state Bundle and onRevertBundle reads them back and sets
 * restoreFocus. The next setData then scrolls to that row and, after a short delay, moves focus
 * onto it.
 */
package com.app.ucenter.paidProduct.manager;

import android.os.Bundle;
import android.view.View;

import com.app.ucenter.messageCenter.view.MessgeCenterListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.am.MoreTvAMDefine;

import j.o.y.b.page.PageBase;

import java.util.ArrayList;

public class PaidProductListViewManager extends PageBase {
    public static final String SCROLL_KEY = "KEY_CONTENT_SCROLL";
    public static final String POSITION_KEY = "";
    /*
     *视图
     */
    public MessgeCenterListView listView;
    public PaidProductListAdapter adapter;

    /*
     * 页面会话
     */
    public boolean restoreFocus = false;
    public int scrollY = 0;
    /**
     * -1 means there is no row to restore.
     */
    public int selectedPosition = -1;

    /**
     * 数据
     */
    public ArrayList<MoreTvAMDefine.OrderInfo> data;

    @Override
    public void bindView(View pageView) {
        super.bindView(pageView);
        //绑定视图
        listView = (MessgeCenterListView) pageView;
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        // Marks the next setData to restore the position. Missing keys read back as 0, so after a
        // revert the position is never -1.
        restoreFocus = true;
        // 恢复焦点和滚动位置
        Bundle bundleSaved = (Bundle) bundle;
        scrollY = bundleSaved.getInt(SCROLL_KEY, 0);
        selectedPosition = bundleSaved.getInt(POSITION_KEY, 0);

    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        // 记录滚动位置和焦点
        restoreFocus = false;
        Bundle b = (Bundle) bundle;
        b.putInt(SCROLL_KEY, scrollY);
        listView.getFocusedView();
        b.putInt(POSITION_KEY, selectedPosition);
    }

    @Override
    public <T> void setData(T data) {
        // Null data is ignored and the current list stays.
        if (null == data) return;
        this.data = (ArrayList<MoreTvAMDefine.OrderInfo>) data;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click records the row index and the row view's Y position, which is later used
                // as the top offset.
                selectedPosition = position;
                scrollY = (int) view.getY();
            }
        });
        //右键保存
        listView.setOnRightKeyListener(new MessgeCenterListView.OnMessageItemRightKey() {
            @Override
            public void onRightKey() {
                // D-pad right records the currently selected row the same way a click does.
                selectedPosition = listView.getSelectedItemPosition();
                scrollY = (int) listView.getSelectedView().getY();
            }
        });

        // 配置列表
        configureList();

        adapter = new PaidProductListAdapter(listView.getContext(), this.data);
        listView.setAdapter(adapter);
        // Must run after setAdapter so setSelectionFromTop has rows to select.
        restoreScrollAndFocus();
    }

    private void configureList() {

        //listview 配置
        listView.setDisableParentFocusSearch(true);
        listView.setNumColumns(1);
        listView.setPreviewBottomLength(0);
    }

    private void restoreScrollAndFocus() {
        if (restoreFocus) {
            // One-shot: the flag is cleared whether or not there is a position to restore.
            restoreFocus = false;
            if (selectedPosition == -1)
                return;
            listView.setSelectionFromTop(selectedPosition, scrollY);
            // Runs 200 ms after the selection is applied. It then asks the enclosing focus manager
            // to focus the selected row's focus view as if moving down.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.peekFocusManagerLayout().setFindFirstFocusEnable(true);
                    View childView = listView.getSelectedView();
                    View focusView = listView.getFocusView(childView);
                    listView.peekFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                }
            }, 200);
            // Cleared so a later setData without a new revert does not restore again.
            selectedPosition = -1;
        }
    }
}
