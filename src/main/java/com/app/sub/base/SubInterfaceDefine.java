/*
 * Callback contracts for the sub pages: item focus and click on a program list, access to a list
 * and its focused row, and content scroll notices.
 */
package com.app.sub.base;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusListView;

public class SubInterfaceDefine {


    public interface OnProgramListListener {
        public void onFocused(View v, int position, boolean hasFocus);

        public void onClick(View v, int position);

    }


    public interface IListFocus {
        public FocusListView getListView();

        public View getListSelectedView();

        public int getListFocusIndex();

        /**
         * Takes both the row to focus and the row marked as playing.
         */
        public void setListFocusedIndex(int focusIndex, int playingIndex);
    }

    /**
     * 内容滚动回调
     */
    public static interface IContentScrollListener {

        void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

    }
}
