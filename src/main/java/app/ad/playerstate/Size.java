/*
 * A mutable width and height pair; hasSize is true only when both are strictly positive, so a zero
 * or negative dimension counts as no size.
 */
package app.ad.playerstate;

public class Size {
    public int width;
    public int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean hasSize() {
        return getHeight() > 0 && getWidth() > 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
