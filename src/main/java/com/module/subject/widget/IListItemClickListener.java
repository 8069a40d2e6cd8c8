package com.module.subject.widget;

public interface IListItemClickListener {
    /**
     * @param position 数据position
     * @param isJump 是否为跳转item触发事件
     */
    public void onItemClick(int position, boolean isJump);
}
