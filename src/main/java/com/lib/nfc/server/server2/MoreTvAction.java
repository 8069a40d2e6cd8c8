/*
 * Maps the action strings of incoming messages to enum constants in two groups: one for
 * device-side commands and one for connection, push and playback requests. Each constant carries
 * its wire string, which getAction returns. Each group has a static lookup that scans its values
 * to turn a received string back into a constant.
 */
package com.lib.nfc.server.server2;

public interface MoreTvAction {
    String getAction();

    enum MidAction implements MoreTvAction {

        ACTION_PING("ping"),
        ACTION_GET_PIC("getPic"),
        ACTION_DO_CMD("doCmd"),
        ACTION_GET_LOGCAT("getLogcat");

        private String mAction;

        MidAction(final String action) {
            this.mAction = action;
        }

        @Override
        public String getAction() {
            return this.mAction;
        }

        /**
         * Linear scan over the four constants using exact, case-sensitive equals. For example,
         * "getPic" yields ACTION_GET_PIC, while "getpic" or null yields null, so callers must
         * handle a null result.
         */
        public static MidAction string2Action(String action) {
            for (MidAction act : MidAction.values()) {
                if (act.getAction().equals(action)) {
                    return act;
                }
            }
            return null;
        }
    }

    enum GlobalAction implements MoreTvAction {
        ACTION_HEART_BEAT("heartbeat"),
        ACTION_PLAY_PUSH_URL("PlayPushUrl"),
        ACTION_PUSH_PLAY("pushplay"),
        ACTION_PLAY_CONTROL("playControl"),
        ACTION_WX_CONNECT("wxConnect"),
        ACTION_WX_PLAY("wxPlay"),
        ACTION_WX_PLAY_CONTROL("wxPlayControl"),
        ACTION_TO_PLAY("toPlay"),
        ACTION_GET_PAIT_CODE("GetPairCode"),
        ACTION_GET_TOKEN("GetToken"),
        ACTION_TO_CONNECTION("toconnection"),
        ACTION_URL_PARSER("urlParser"),
        ACTION_DISCONNECT("disconnect"),
        ACTION_REMOTE_API("remoteApi"),
        ACTION_EVENT("event");


        private String mAction;

        GlobalAction(final String action) {
            this.mAction = action;
        }

        @Override
        public String getAction() {
            return this.mAction;
        }


        /**
         * Uses the same exact-match scan as MidAction.string2Action. "heartbeat" matches, but
         * "Heartbeat" returns null, as does any string not among the fifteen constants.
         */
        public static GlobalAction string2Action(final String action) {

            for (GlobalAction act : GlobalAction.values()) {

                if (act.getAction().equals(action)) {
                    return act;
                }
            }

            return null;
        }
    }


}
