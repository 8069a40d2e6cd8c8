/*
 * Row model with a settable view type and a list of item data.
 */
package com.quadarix.daldadex.data;

import java.util.List;

public interface IRowData {

    void setRowViewType(int viewType);

    int getRowViewType();

    List<? extends IRowItemData> getRowDataList();
}
