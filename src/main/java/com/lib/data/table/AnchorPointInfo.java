/*
 * Holds one anchor point's display data; isDefault and showInSimpleModel are 0/1 flags that
 * default to 0.
 */
package com.lib.data.table;

public class AnchorPointInfo {
    public String code;
    public String title;
    public String actionType;
    public String textFocusUrl; //展示文字选中类型
    public String textDefaultUrl; //展示文字默认类型
    public int isDefault = 0;//1: 默认选中 0，不默认选中
    public int showInSimpleModel=0;//1: 极简模式请使用 0，极简模式不使用

}
