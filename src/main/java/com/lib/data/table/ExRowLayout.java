/*
 * A plain data holder for a row layout: frame values, shape type, title and per-card layouts.
 */
package com.lib.data.table;

import java.util.List;

public class ExRowLayout
{
    //一行图片多显
    public List<Integer> frame;
    // 首页推荐使用
    public String shapeType;
    //栏目名字
    public String title;
    public List<CardLayoutInfo> items;
}
