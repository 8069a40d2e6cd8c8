/*
 * Callback for clicks and focus changes on recycler items, passing the item view, a comeFrom code
 * and the item's data.
 */
package com.lib.baseView.recycle;

import android.view.View;

public interface OnRecyclerItemListener<T> {

		void onItemClickListener(View itemView, int comeFrom, T data);//item事件

		void onItemFocusChangeListener(View itemView, int comeFrom, boolean hasFocus, T data);	
	}
