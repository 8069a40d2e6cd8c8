/*
 * Receives a page jump name; setJumpName returns this method's result.
 */
package com.lib.web.listener;

public interface IPageListener {
    boolean onPage(String jump);
}
