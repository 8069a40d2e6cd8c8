/*
 * String constants that name ad scenes and the scene context key. Each value equals its field
 * name, except CUSTOM_CONTEXT, which has the value "SCENE_CONTEXT".
 */
package ad.sdk.scene;

public class AdSceneConstants {
    public static final String SCENE_CONTEXT = "SCENE_CONTEXT";

    public static final String PROGRAM_MID = "PROGRAM_MID";

    public static final String PROGRAM_PAUSE = "PROGRAM_PAUSE";

    public static final String PROGRAM_SCREEN_SAVER = "PROGRAM_SCREEN_SAVER";

    public static final String PROGRAM_RECOMMEND = "PROGRAM_RECOMMEND";

    public static final String PROGRAM_PRE = "PROGRAM_PRE";

    public static final String PROGRAM_DEVICE_START = "PROGRAM_DEVICE_START";

    public static final String PROGRAM_DEVICE_CLOSE = "PROGRAM_DEVICE_CLOSE";

    public static final String PROGRAM_APP_START = "PROGRAM_APP_START";

    /**
     * Has the same value as SCENE_CONTEXT, so the two keys are interchangeable in any lookup.
     */
    public static final String CUSTOM_CONTEXT = "SCENE_CONTEXT";
}
