/*
 * Names the key codes used for navigation and folds equivalent keys onto one code, so callers
 * compare against a single constant per action.
 */
package ui.layout.util;

import android.view.KeyEvent;

public class KeyEventUtil {

    public static final int UNKNOWN = 0;
    public static final int OK = KeyEvent.KEYCODE_ENTER;
    public static final int ESCAPE = KeyEvent.KEYCODE_ESCAPE;
    public static final int MENU = KeyEvent.KEYCODE_MENU;
    public static final int HOME = KeyEvent.KEYCODE_HOME;
    public static final int BACK = 4;
    public static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    public static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    public static final int UP = KeyEvent.KEYCODE_DPAD_UP;
    public static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    public static final int VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
    public static final int VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;

    /**
     * Maps both DPAD_CENTER and ENTER to OK, and every key not listed is returned unchanged.
     */
    public static int normalizeKey(KeyEvent ev) {
        int keyCode = ev.getKeyCode();
        switch (ev.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            keyCode = OK;
            break;
        // ESCAPE is rewritten to BACK, so this method never returns the ESCAPE constant.
        case KeyEvent.KEYCODE_ESCAPE:
            keyCode = BACK;
            break;
        }
        return keyCode;
    }

}
