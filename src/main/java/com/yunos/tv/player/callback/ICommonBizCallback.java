/*
 * Generic callback taking an integer action and data, returning an untyped result.
 */
package com.yunos.tv.player.callback;

public interface ICommonBizCallback {
    /**业务层回调*/
    Object commonBizCallback(int action, Object data);
}
