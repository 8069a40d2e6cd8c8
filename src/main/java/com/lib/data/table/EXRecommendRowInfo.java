package com.lib.data.table;

import java.util.List;

/**
 * One recommendation row. viewType is the template enum listed under layout.
 */
public class EXRecommendRowInfo
{
    //标题
    public String title;
    //枚举值
    public int viewType;
    //排列方式
    //横屏3  竖屏5
    //		1  正常模板
    //		2  图块模板
    //		3  特例模板
    //		4  单行模板
    //		5  海报3*3模板
    //		7  轮播台模板
    //		8  foucus模板
    //		9  动画模板
    public ExRowLayout layout;
    //数据类别,枚举值
    public String dataType;		//0：业务推荐，1：无业务推荐
    //推荐值
    public List<EXSignGroupsInfo> signGroups;
    //唯一码
    public String code;
    //是否显示标题
    public int showTitle;
    /**
     * 焦点
     */
    public AnchorPointInfo anchorPoint;
    /**
     * 底部说明
     */
    public String bottomBrief;
}
