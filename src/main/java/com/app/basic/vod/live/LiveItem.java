/*
 * Contract for entries in the live list: a type plus a settable position.
 */
package com.app.basic.vod.live;

public interface LiveItem {

    public int getType();

    public int getPosition();

    public void setPosition(int position);
}
