/*
 * Holds an item's name, start and end values, size, and whether it is visible and focused, with no
 * logic.
 */
package app.detail.data;

public class DetailItemState {
    public String name;
    public int start;
    public int end;
    public int width;
    public int height;

    public boolean visible;
    public boolean focused;
}
