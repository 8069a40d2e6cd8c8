/*
 * Serializable holder pairing a list of partner strings with one AdvInfo. Its toString prints only
 * adv_page and leaves partner out.
 */
package com.alimm.xadsdk.base.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashAdvInfo implements Serializable {

    public ArrayList<String> partner;
    public AdvInfo adv_page; // 开机

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{SplashAdvInfo: bootAdv = ").append(adv_page).append("}");
        return builder.toString();
    }

}
