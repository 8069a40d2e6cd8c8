package app.ad.request;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helper of the ad request info: a value rounded half-up to a number of decimal places.
 */
public class NumberUtils {

    public static double round(double value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
