/*
 * Integer codes 0 to 3 naming item interactions: focus gained, focus lost, click and select.
 */
package com.app.launcher.behavior.base;

public interface IBehaviorDefine {
    /**
     * 行为类型定义，此时item获取焦点
     */
    int TYPE_FOCUS = 0;

    /**
     * 行为类型定义，此时item失去焦点
     */
    int TYPE_UNFOCUS = 1;

    /**
     * 行为类型定义，此时item被点击
     */
    int TYPE_CLICK = 2;

    /**
     * 行为类型定义，此时item被选择
     */
    int TYPE_SELECT = 3;
}
