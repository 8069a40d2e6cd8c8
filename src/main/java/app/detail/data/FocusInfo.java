/*
 * Holds a text, a selected flag and a type, where the constants give 1 for focus and 2 for
 * un-focus.
 */
package app.detail.data;

public class FocusInfo {
    public static final int FOCUS_TYPE = 1;
    public static final int UN_FOCUS_TYPE = 2;
    public boolean selected;
    public int type;
    public String text;
}
