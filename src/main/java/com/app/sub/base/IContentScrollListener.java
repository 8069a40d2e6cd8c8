/*
 * Single callback that receives a list's scroll position, offset and state.
 */
package com.app.sub.base;

/**
 * 专题列表滚动监听
 *
 */
public interface IContentScrollListener {
    void onScroll(int position, int offset, int state);
}
