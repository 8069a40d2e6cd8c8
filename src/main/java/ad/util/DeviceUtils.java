/*
 * Answers device questions used for layout: which brand Build.BRAND names, how tall the system
 * navigation bar is, and whether that bar is currently showing. isNavigationBarShown picks its
 * test by brand, reading brand-specific settings keys for two brands and otherwise comparing
 * display sizes or checking hardware keys.
 */
package ad.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.alimm.xadsdk.base.utils.LogUtils;

import androidx.annotation.NonNull;

public class DeviceUtils {
    public static final String TAG = "DeviceUtils";

    /**
     * @return the device is huawei or not
     */
    public static boolean isHuawei() {
        // Lowercasing before contains makes the match case-insensitive, and substring matching
        // accepts any brand text that contains the name.
        String manufacturer = Build.BRAND.toLowerCase();
        return (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("huawei"));
    }

    /**
     * @return the device is samsung or not
     */
    public static boolean isSamsung() {
        String manufacturer = Build.BRAND.toLowerCase();
        return (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("samsung"));
    }

    /**
     * @return the device is xiaomi or not
     */
    public static boolean isXiaomi() {
        String manufacturer = Build.BRAND.toLowerCase();
        return (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("xiaomi"));
    }

    /**
     * Retrieve the height of navigation bar of the current activity
     *
     * @return navBarHeight
     */
    public static int getNavigationBarHeight(@NonNull Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name at runtime; the pixel size is then read for
        // whatever id that lookup returns.
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resId);
    }

    /**
     * True if Nav Bar is showing at the bottom, otherwise Nav Bar is hidden
     *
     * @return True if Nav Bar is showing, False Nav Bar is hidden
     */
    public static boolean isNavigationBarShown(@NonNull Context context) {
        boolean visible;
        if (isXiaomi()) {
            try {
                // A setting value of 0 means the bar is shown; if reading the setting throws, the
                // bar is treated as hidden.
                int forceFsgNavBar = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
                visible = forceFsgNavBar == 0;
            } catch (Throwable e) {
                visible = false;
            }
        } else if (isHuawei()) {
            int hide = 0;
            // Before Lollipop the key is read from System settings, from Lollipop on from Global
            // settings; a missing key defaults to 0, which counts as shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                hide = Settings.System.getInt(context.getContentResolver(),
                        "navigationbar_is_min", 0);
            } else {
                hide = Settings.Global.getInt(context.getContentResolver(),
                        "navigationbar_is_min", 0);
            }
            visible = hide == 0;
        } else {
            // From API 17, getRealSize gives the full display height while getSize gives the
            // usable height, so a difference points to a bar; e.g. real 2340 and usable 2214
            // differ by 126.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                Point realSize = new Point();
                display.getSize(size);
                display.getRealSize(realSize);
                LogUtils.d(TAG, "isNavigationBarShow: sY = " + size.y + ", rY = " + realSize.y);
                if (isSamsung()) {
                    // In the isSamsung branch a gap counts only when it is at least the bar
                    // height, so a 60 px difference against a 126 px bar reads as hidden.
                    visible = Math.abs(realSize.y - size.y) >= getNavigationBarHeight(context);
                } else {
                    visible = realSize.y != size.y;
                }
            } else {
                // On older versions a permanent menu key or a hardware back key is taken to mean
                // there is no on-screen bar.
                boolean menu = ViewConfiguration.get(context).hasPermanentMenuKey();
                boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                visible = !(menu || back);
            }
        }
        return visible;
    }
}
