/*
 * Tab data: a title plus default and focused image addresses.
 */
package com.lib.view.widget.navi;

public interface INaviItemInfo
{
    String getTitle();

    String getDefaultUrl();

    String getFocusUrl();
}
