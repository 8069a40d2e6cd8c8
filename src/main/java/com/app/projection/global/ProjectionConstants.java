/*
 * Shared constants for projection messages: message types, push types, remote-key names, play
 * events and definition labels. It also holds a table from remote-key names to Android key codes,
 * which a static initializer fills once when the class loads.
 */
package com.app.projection.global;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class ProjectionConstants
{
    /**
     * Values compared against WsMsgEntity.msgType to tell play control, remote-key and login
     * messages apart.
     */
    public static String MSG_PLAY_CONTROL = "MSG_PLAY_CONTROL";
    public static String MSG_TV_HELPER = "MSG_TV_HELPER";
    public static String MSG_LOGIN = "MSG_LOGIN";

    /**
     * The mobile and subscribe push types count up from 0, and DLNA uses -1 so it stays apart from
     * them.
     */
    public static final int PUSH_TYPE_MOBILE_NORMAL = 0;
    public static final int PUSH_TYPE_MOBILE_LIVE = 1;
    public static final int PUSH_TYPE_MOBILE_CLOUD = 2;
    public static final int PUSH_TYPE_SUBSCRIBE = 3;
    public static final int PUSH_TYPE_DLNA = -1;

    /**
     * Key names carried in messages; only some of them have an entry in TV_HELPER_KEY_EVENT_MAP.
     */
    public static String KEY_UP = "up";
    public static String KEY_DOWN = "down";
    public static String KEY_LEFT = "left";
    public static String KEY_RIGHT = "right";
    public static String KEY_BACK = "back";
    public static String KEY_MENU = "menu";
    public static String KEY_ENTER = "enter";
    public static String KEY_VOLUME_UP = "volume_up";
    public static String KEY_VOLUME_DOWN = "volume_down";
    public static String KEY_HOME = "home";
    /**
     * The seek names describe seeking by direction or to either end, and none of them maps to a
     * key code.
     */
    public static String KEY_SEEK = "seek";
    public static String KEY_SEEK_FORWARD = "forward";
    public static String KEY_SEEK_BACKWARD = "backward";
    public static String KEY_SEEK_START = "start";
    public static String KEY_SEEK_END = "end";

    /**
     * Holds nine entries after class loading. Home and the seek names are absent, so get returns
     * null for them, and an unknown name also gives null.
     */
    public static Map<String, Integer> TV_HELPER_KEY_EVENT_MAP = new HashMap<>();

    /**
     * Event names matching the values listed for MsgDetailEntity.event.
     */
    public static String PLAY_EVENT_PLAY = "play";
    public static String PLAY_EVENT_PAUSE = "pause";
    public static String PLAY_EVENT_RESUME = "resume";
    public static String PLAY_EVENT_STOP = "stop";
    public static String PLAY_EVENT_SEEK = "seek";
    public static String PLAY_EVENT_DEFINITION = "definition";

    /**
     * Definition labels as plain strings, for the definition play event and
     * PushPlayInfo.definition.
     */
    public static String DEFINITION_4K = "4K";
    public static String DEFINITION_1080P = "1080P";
    public static String DEFINITION_720P = "720P";
    public static String DEFINITION_480P = "480P";
    public static String DEFINITION_270P = "270P";

    static
    {
        // Maps each name to the Android KeyEvent code of the same key; for example "enter" maps to
        // KEYCODE_ENTER.
        TV_HELPER_KEY_EVENT_MAP.put(KEY_UP, KeyEvent.KEYCODE_DPAD_UP);
        TV_HELPER_KEY_EVENT_MAP.put(KEY_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        TV_HELPER_KEY_EVENT_MAP.put(KEY_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        TV_HELPER_KEY_EVENT_MAP.put(KEY_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        TV_HELPER_KEY_EVENT_MAP.put(KEY_BACK, KeyEvent.KEYCODE_BACK);
        TV_HELPER_KEY_EVENT_MAP.put(KEY_MENU, KeyEvent.KEYCODE_MENU);
        TV_HELPER_KEY_EVENT_MAP.put(KEY_ENTER, KeyEvent.KEYCODE_ENTER);
        TV_HELPER_KEY_EVENT_MAP.put(KEY_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP);
        TV_HELPER_KEY_EVENT_MAP.put(KEY_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
    }
}
