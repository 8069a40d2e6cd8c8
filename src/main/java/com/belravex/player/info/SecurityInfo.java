/*
 * Process-wide static flag and token, each with a static getter and setter; the flag starts false
 * and the token empty.
 */
package com.belravex.player.info;

public class SecurityInfo {
    public static boolean isMoguv = false;

    public static boolean isMoguv() {
        return isMoguv;
    }

    public static void setMoguv(boolean isMoguv) {
        SecurityInfo.isMoguv = isMoguv;
    }


    public static String token = "";

    public static String getToken() {
        return token;
    }

    public static void setToken(String string) {
        token = string;
    }

}
