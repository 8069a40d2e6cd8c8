/*
 * Holds a child view URL, an animation position and an index, and clone copies the fields
 * shallowly.
 */
package com.lib.data.table;

/**
 * Poster子界面数据
 */
public class PosterImg implements Cloneable {

    public String childrenViewUrl;
    public int animationPosition;
    public int index;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
