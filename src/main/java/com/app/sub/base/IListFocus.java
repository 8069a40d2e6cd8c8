/*
 * Exposes a FocusListView, its focused index and selected view; setting focus takes an index and a
 * top value.
 */
package com.app.sub.base;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusListView;

public interface IListFocus {
	int getListFocusIndex();

	void setListFocusedIndex(int index, int top);

	View getListSelectedView();

	FocusListView getListView();
}
