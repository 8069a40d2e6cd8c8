/*
 * Defines the contract for universal menu cells: four status codes for changeViewForStatus,
 * binding data by position, wiring listeners, resetting selection and returning the bound
 * MenuItem.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import app.play.menu.item.MenuItem;

public interface IUniversalMenuItemView {
    int UN_FOCUS = 0;  // 无焦点
    int FOCUS = 1;     // 焦点
    int SELECTED = 2;  //选中
    int UNSELECTED = 3;// 未选中

	//数据对象内容赋值
    void setData(Object object, int positionIndex);

	//绑定点击，焦点事件
    void setContentListener(IUniversalMenuListener listener);

	//恢复到非选中状态
    void resetStatus();

	//设置条目选中状态
    void setSelectStatus();

	//设置条目在不同状态下颜色数据
    void changeViewForStatus(int status);

	//具体条目所关联的数据
    MenuItem getItemInfo();
}
