/*
 * Defines the notification type keys and the item handed to the notification service. An item
 * holds a background drawable id, an icon drawable id, an optional title and a body text. The
 * key-based constructors pick the background and icon from the key, while the other constructors
 * take both ids directly.
 */
package app.notification;

import com.quadarix.app.library.R;

public class NotificationConfig {
    /**
     * The keys are plain ints and not consecutive; any other int is accepted and falls to the
     * default case of the lookups below.
     */
    public static class NotificationKeys {
        public static final int KEY_PROGUPDATE = 1;
        public static final int KEY_SYSTEMINFO = 3;
        public static final int KEY_STARUPDATE = 8;
        public static final int KEY_ZONGYIUPDATE = 6;
        public static final int KEY_ORDER = 5;
        public static final int KEY_LIVEORDER_SPORT = 20;
        public static final int KEY_LIVEORDER = 21;
        public static final int KEY_VIP = 36;
        public static final int KEY_VIP_ACTIVITY = 37;
    }

    public static class NotificationItem {
        public int background;
        public int icon;
        public String title;
        public String content;

        /**
         * Order, update and live order keys get the orange background; the two VIP keys and any
         * unknown key, such as 2, get blue.
         */
        private int backgroundFor(int key) {
            switch (key) {
                case NotificationKeys.KEY_ORDER:
                case NotificationKeys.KEY_ZONGYIUPDATE:
                case NotificationKeys.KEY_STARUPDATE:
                case NotificationKeys.KEY_PROGUPDATE:
                case NotificationKeys.KEY_LIVEORDER:
                case NotificationKeys.KEY_LIVEORDER_SPORT:
                    return R.drawable.notify_bg_orange;
                case NotificationKeys.KEY_VIP:
                case NotificationKeys.KEY_VIP_ACTIVITY:
                default:
                    return R.drawable.notify_bg_blue;
            }
        }

        /**
         * Covers the same six keys as backgroundFor; those get an icon id of 0, while every other
         * key, VIP included, gets the message icon.
         */
        private int iconFor(int key) {
            switch (key) {
                case NotificationKeys.KEY_ORDER:
                case NotificationKeys.KEY_ZONGYIUPDATE:
                case NotificationKeys.KEY_STARUPDATE:
                case NotificationKeys.KEY_PROGUPDATE:
                case NotificationKeys.KEY_LIVEORDER:
                case NotificationKeys.KEY_LIVEORDER_SPORT:
                    return 0;
                default:
                    return R.drawable.ic_notify_message;
            }
        }

        /**
         * Takes explicit background and icon ids with no title; a call with one int and a string
         * matches the key-based constructor instead.
         */
        public NotificationItem(int background, int icon, String content) {
            this.background = background;
            this.icon = icon;
            this.title = null;
            this.content = content;
        }

        public NotificationItem(int background, int icon, String title, String content) {
            this.background = background;
            this.icon = icon;
            this.title = title;
            this.content = content;
        }

        public NotificationItem(int key, String message) {
            this.background = backgroundFor(key);
            this.icon = iconFor(key);
            this.title = null;
            this.content = message;
        }

        /**
         * The second argument becomes the title and the third the body; for example, KEY_VIP with
         * "a" and "b" gives the blue background, the message icon, title "a" and body "b".
         */
        public NotificationItem(int key, String content, String message) {
            this.background = backgroundFor(key);
            this.icon = iconFor(key);
            this.title = content;
            this.content = message;
        }
    }
}
