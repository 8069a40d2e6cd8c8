/*
 * Gathers static helpers for D-pad focus handling. They convert between arrow key codes and View
 * focus directions, and they walk up the parent chain to the nearest FocusManagerLayout to find it
 * or its focused view. They also read a View's minimum width and height. Those fields are looked
 * up by reflection once, and the lookup result is kept in static fields that every later call
 * reuses.
 */
package ui.layout.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import java.lang.reflect.Field;

public class FocusUtils {

    public static final boolean DEBUG = false;
    public static boolean enabled = true;
    /**
     * Stays null when the lookup failed; the matching Looked flag keeps the lookup from being
     * retried on later calls.
     */
    public static Field minWidthField;
    public static boolean minWidthFieldLooked = false;
    public static Field minHeightField;
    public static boolean minHeightFieldLooked = false;

    /**
     * Only a key-down counts; a key-up of the same arrow returns false.
     */
    public static boolean isDirectionKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
        }
        return false;
    }

    public static int getMinWidth(View v) {
        if (!minWidthFieldLooked) {
            // get mMinWidth field
            try {
                minWidthField = View.class.getDeclaredField("mMinWidth");
                minWidthField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // field not available, leave it unset
            }

            // Set even when the field was not found, so a missing field is searched for only once
            // and later calls go straight to returning 0.
            minWidthFieldLooked = true;
        }

        if (minWidthField != null) {
            try {
                // Any failure while reading, including a null view, is caught and reported as 0,
                // the same value as an unset minimum.
                return (Integer) minWidthField.get(v);
            } catch (Exception e) {
                // ignore
                return 0;
            }
        }
        return 0;
    }

    public static FocusManagerLayout findFocusManagerLayout(View startingPoint) {
        if (startingPoint == null) {
            return null;
        }
        // The search starts at the parent, so a startingPoint that is itself a FocusManagerLayout
        // is not returned. Reaching a null parent before a match yields null.
        ViewParent parent = startingPoint.getParent();

        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }

        if (parent instanceof FocusManagerLayout) {
            return (FocusManagerLayout) parent;
        } else {
            return null;
        }
    }

    public static View findFocusedView(View startingPoint) {
        if (startingPoint == null) {
            return null;
        }
        ViewParent parent = startingPoint.getParent();

        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }

        if (parent instanceof FocusManagerLayout) {
            return ((FocusManagerLayout) parent).getFocusedView();
        } else {
            return null;
        }
    }

    public static int getMinHeight(View v) {
        if (!minHeightFieldLooked) {
            // get mMinHeight field
            try {
                minHeightField = View.class.getDeclaredField("mMinHeight");
                minHeightField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // field not available, leave it unset
            }

            minHeightFieldLooked = true;
        }

        if (minHeightField != null) {
            try {
                return (Integer) minHeightField.get(v);
            } catch (Exception e) {
                // ignore
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns 0 for any value other than the four FOCUS_ constants, including FOCUS_FORWARD and
     * FOCUS_BACKWARD.
     */
    public static int directionToKeyCode(int dir) {
        int keyCode = 0;
        switch (dir) {
            case View.FOCUS_DOWN:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case View.FOCUS_UP:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case View.FOCUS_LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case View.FOCUS_RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
        }
        return keyCode;
    }

    /**
     * Returns -1 for any key that is not one of the four D-pad arrows; for example, DPAD_CENTER
     * gives -1.
     */
    public static int keyCodeToDirection(int keyCode) {
        int dir = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                dir = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dir = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dir = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dir = View.FOCUS_RIGHT;
                break;
        }
        return dir;
    }

}
