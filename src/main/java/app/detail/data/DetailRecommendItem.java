/*
 * A recommended entry with a title, an index and screen-space bounds.
 */
package app.detail.data;

import ui.layout.util.DimensionUtil;

public class DetailRecommendItem {

    public String title;
    public int index;
    public ItemBounds bounds;


    public static class ItemBounds {
        public int x;
        public int y;
        public int width;
        public int height;

        /**
         * The arguments come in the order width, height, x, y, not the field order. Each is
         * converted from design units to screen units, so the stored fields are already scaled.
         */
        public ItemBounds(int width, int height, int x, int y) {
            this.width = DimensionUtil.designToScreen(width);
            this.height = DimensionUtil.designToScreen(height);
            this.x = DimensionUtil.designToScreen(x);
            this.y = DimensionUtil.designToScreen(y);
        }
    }
}
