package app.kit.api.base.level;

/**
 * Whether the device runs the high-level (full-effect) mode; AppShareManager sets it from the
 * "deviceLevel" setting.
 */
public class HighLevelSwitch {

    public static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        HighLevelSwitch.enabled = enabled;
    }
}
