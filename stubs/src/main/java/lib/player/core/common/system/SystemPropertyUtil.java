package lib.player.core.common.system;

import android.os.Build;

import com.yunos.tv.common.utils.OTTBrand;

/**
 * Stand-in for the player core SDK's device lookup (not served by any registry): the model and the
 * brand come from android.os.Build; a brand not among OTTBrand's names is OTT_BRAND_OTHERS.
 */
public class SystemPropertyUtil {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static OTTBrand getOttBrand() {
        for (OTTBrand brand : OTTBrand.values()) {
            if (brand.getName().equalsIgnoreCase(Build.BRAND)) {
                return brand;
            }
        }
        return OTTBrand.OTT_BRAND_OTHERS;
    }
}
