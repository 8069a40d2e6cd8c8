package com.app.ucenter.home.view.tagSubscribe;

/**
 * Place and content of one tag in the subscribed-tags grid: its index, row and column, its box in
 * pixels, its name and whether it is selected.
 */
public class TagItemLayout {
    public int index;
    public int row;
    public int column;
    public int left;
    public int top;
    public int width;
    public int height;
    public String tagName;
    public boolean selected;
}
