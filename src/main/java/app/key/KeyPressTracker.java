/*
 * Detects a quick run of Up presses followed by Menu, then shows a VOD program tip. Only key-down
 * events count, and the state is carried between calls in the public fields.
 */
package app.key;

import android.view.KeyEvent;

import app.play.view.PlayTips;

public class KeyPressTracker {
    public static final long INTERVAL_MILLIS = 500;//判断为多次连续
    public static final int TRIGGER_COUNT = 3;//触发次数

    public boolean enabled = true;
    public boolean armed = false;
    public boolean handled = false;
    public int pressCount = 0;
    public long lastDownTime;

    public boolean trackKeyPress(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (enabled) {
                        handled = true;
                        // The gap is measured from the previous key-down of any key. The first
                        // press of a run resets the count to 0, so four Up presses each under 500
                        // ms apart give 0, 1, 2, 3 and arm on the fourth; a fifth makes 4 and
                        // disarms.
                        if (event.getDownTime() - lastDownTime < INTERVAL_MILLIS) {
                            pressCount++;
                            if (pressCount == TRIGGER_COUNT) {
                                armed = true;
                            } else {
                                armed = false;
                            }
                        } else {
                            pressCount = 0;
                            armed = false;
                        }
                    }
                    break;
                // No break: Menu falls through to resetPress after showing the tip.
                case KeyEvent.KEYCODE_MENU:
                    if (armed) {
                        armed = false;
                        PlayTips.showVodProgramTip(true);
                    }
                default:
                    resetPress();
                    break;
            }
            lastDownTime = event.getDownTime();
        }
        // True while an Up run is in progress.
        return pressCount != 0;
    }

    private void resetPress() {
        // armed survives one reset when the run ended exactly at the trigger count, so a single
        // other key between the run and Menu still lets Menu fire.
        if (pressCount != TRIGGER_COUNT) armed = false;
        pressCount = 0;
    }
}
