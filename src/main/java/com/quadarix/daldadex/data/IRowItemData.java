/*
 * Model for an item in a row, giving its view type string and a Rect.
 */
package com.quadarix.daldadex.data;

import android.graphics.Rect;

public interface IRowItemData {

    String getViewType();

    Rect getRect();

}
