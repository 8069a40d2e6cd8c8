/*
 * Lets a list item store and report its position index.
 */
package com.app.basic.rec.widget;

public interface IVSListItem {
    void setPosition(int position);
    int getPosition();
}
