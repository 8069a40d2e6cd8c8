/*
 * Holds decoded GIF data: the global color table, the frame list and the frame currently being
 * filled, the loop count and the canvas size. It also carries per-frame fields for block size,
 * disposal, transparency and delay. The getters return the offsets and size read from these public
 * fields.
 */
package j.o.c.gif;

import java.util.ArrayList;
import java.util.List;

public class GifHeader {
    public int[] colorTable = null;

    public GifFrame frameInfo;
    public List<GifFrame> frames = new ArrayList<>();
    public int loopCount = 0;

    public int width;

    public int height;
    public int blockSize;
    public int disposalMethod;
    public boolean hasTransparency;
    public int transIndex;
    public int delay;

    public int getHeight() {
        return height;
    }

    /**
     * Gets the y-offset of the frame.
     */
    public int getTop() {
        return top;
    }

    /**
     * Gets the x-offset of the frame.
     */
    public int getLeft() {
        return left;
    }

    /**
     * Gets the width of the frame.
     */
    public int getWidth() {
        return width;
    }

    /**
     * The x-offset of the frame.
     */
    public int left = 0;
    /**
     * The y-offset of the frame.
     */
    public int top = 0;
}
