/*
 * Gradient fills with rounded corners, built from two colours or from an orientation, a colour
 * array and radius settings.
 */
package app.base.loading.view.drawable;

import android.graphics.drawable.GradientDrawable;

import ui.layout.util.DimensionUtil;

public class GradientCornerDrawable extends GradientDrawable {

    /**
     * color1 、color2 - line gradient
     */
    public GradientCornerDrawable(int color1, int color2, int cornerRadiusDp) {
        // The gradient runs from top-left to bottom-right, and the radius is converted from design
        // units to screen pixels for both x and y of every corner.
        super(Orientation.TL_BR, new int[]{color1, color2});
        int radius = DimensionUtil.designToScreen(cornerRadiusDp);
        setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    public GradientCornerDrawable(Orientation orientation, int[] colors, float[] cornerRadius) {
        super(orientation, colors);
        // Null or fewer than eight values gives square corners; otherwise the array is used as x,y
        // pairs for top-left, top-right, bottom-right and bottom-left.
        if (cornerRadius == null || cornerRadius.length < 8) {
            cornerRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        setCornerRadii(cornerRadius);
    }

    public GradientCornerDrawable(Orientation orientation, int[] colors, int cornerRadius) {
        super(orientation, colors);
        // Unlike the first constructor, this radius is used in pixels as given, with no
        // design-to-screen scaling.
        setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
    }

}
