/*
 * Maps Android key codes to the small action numbers that KeyEventHandler.dispatchKeyCode switches
 * on, with a second mapping for the Up and Down repeat types.
 */
package app.key;

import android.view.KeyEvent;

public class KeyMapper {
    public static final int keyUp = 0;//播放控制项 返回true 表示消耗  false 执行动作
    public static final int keyDown = 1;
    public static final int keyLeft = 2;
    public static final int keyRight = 3;
    public static final int keyOk = 4;
    public static final int keyBack = 5;
    public static final int keyMenu = 6;
    public static final int keyUpDouble = 20;
    public static final int keyDownDouble = 21;


    /**
     * Center and Enter both map to keyOk, and Back and Escape both map to keyBack. Any other code
     * gives -1, which dispatchKeyCode treats as unhandled.
     */
    public static int toKeyAction(int keyCode) {
        int action = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                action = keyUp;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                action = keyDown;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                action = keyLeft;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                action = keyRight;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                action = keyOk;
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                action = keyBack;
                break;
            case KeyEvent.KEYCODE_MENU:
                action = keyMenu;
                break;
        }
        return action;
    }

    /**
     * 将上/下方向键码映射为对应的连按类型
     */
    public static int toDoubleKey(int keyCode) {
        // Only the two vertical directions have a repeat type; every other code yields -1.
        int doubleKey = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                doubleKey = keyUpDouble;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                doubleKey = keyDownDouble;
                break;
        }
        return doubleKey;
    }
}
