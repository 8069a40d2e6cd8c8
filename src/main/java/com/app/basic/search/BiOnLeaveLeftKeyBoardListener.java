/*
 * Single-method callback contract that receives a view id and a content string.
 */
package com.app.basic.search;

/**
 * 离开左侧键盘回调
 */
public interface BiOnLeaveLeftKeyBoardListener {
    public void onLeaveLeftKeyBoard(int viewId, String content);
}
