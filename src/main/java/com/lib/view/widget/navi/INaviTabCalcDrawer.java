/*
 * Custom rule choosing whether a tab draws its growing bar on focus.
 */
package com.lib.view.widget.navi;

public interface INaviTabCalcDrawer {
    boolean calcDrawStatus(boolean hasFocus, int keyCode, int naviPath, int preKeyCode, int position);
}
