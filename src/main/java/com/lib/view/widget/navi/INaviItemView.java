/*
 * Tab view contract: bind data and position, toggle selected or reset state, attach listeners.
 */
package com.lib.view.widget.navi;

public interface INaviItemView
{
    void setData(INaviItemInfo data, int position);

    INaviItemInfo getItemInfo();

    int getPosition();

    void setSelectStatus();

    void resetStatus();

    void setContentListener(IContentListener listener);
}
