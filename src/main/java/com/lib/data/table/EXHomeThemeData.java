/*
 * A plain data holder for page theme settings: tab text and background colours, extension heights
 * for second- and third-level items, and the page background colours, image URL and view type.
 */
package com.lib.data.table;

import java.util.List;

public class EXHomeThemeData
{
    //栏目文字色值
    public String tabTextColor;
    //栏目文字聚焦色值
    public String tabTextFocusColor;
    //栏目选中背景色值
    public String tabSelectBackGroundColor;
    //栏目聚焦背景色值
    public String tabFocusBackGroundColor;
    /**
     * 二级栏目的扩展高度
     */
    public int secondItemExtensionHeight;

    public List<PageItemColorInfo> pxpageBackGroundColorProp;

    public String pageBackGroundUrl;

    public int pageBackGroundViewType;

    public int thirdItemExtensionHeight;
}
