/*
 * Rounded-rectangle background filled with PlayResColor.black_70, whose corner radius is 40 design
 * units converted to screen pixels by DimensionUtil.designToScreen.
 */
package play.ui.drawable;

import android.graphics.drawable.GradientDrawable;

import com.hm.playsdk.resource.PlayResColor;

import ui.layout.util.DimensionUtil;

public class RoundBackgroundDrawable extends GradientDrawable {
    public RoundBackgroundDrawable() {
        int cornerRadius = DimensionUtil.designToScreen(40);
        setColor(PlayResColor.black_70);
        setCornerRadius(cornerRadius);
    }
}
