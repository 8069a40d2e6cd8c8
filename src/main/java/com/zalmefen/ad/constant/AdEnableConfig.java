/*
 * Holds seven ad on/off flags, C through I, that start true and are reset as a group by media
 * type. The constructor and setMediaType turn every flag off except C for MEDIA_LIVE, and turn
 * them all on for any other value. The per-flag setters can then change single flags until the
 * next setMediaType call.
 */
package com.zalmefen.ad.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc: 广告开关类
 */

public class AdEnableConfig {
    private static final String TAG = "AdEnableConfig";
    private static volatile AdEnableConfig instance;

    public static final int MEDIA_NORMAL = 0;//点播
    public static final int MEDIA_LIVE = 1;//直播
    /**
     * SOURCE retention drops this annotation at compile time, and it lists no allowed values, so
     * it does not limit what setMediaType accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaTypes {
    }

    private boolean enabledC = true;
    private boolean enabledD = true;
    private boolean enabledE = true;
    private boolean enabledF = true;
    private boolean enabledG = true;
    private boolean enabledH = true;
    private boolean enabledI = true;

    public AdEnableConfig(int mediaType) {
        setMediaType(mediaType);
    }

    /**
     * Every flag is overwritten, so earlier per-flag changes are lost. MEDIA_LIVE leaves only C
     * true, while MEDIA_NORMAL or an unknown value such as 5 leaves all seven true.
     */
    public void setMediaType(int mediaType) {
        if (MEDIA_LIVE == mediaType) {
            disableAll();
            // Must follow disableAll, which would otherwise turn C back off.
            setEnabledC(true);
        } else {
            enableAll();
        }
    }

    private void enableAll() {
        setEnabledC(true);
        setEnabledD(true);
        setEnabledE(true);
        setEnabledF(true);
        setEnabledG(true);
        setEnabledH(true);
        setEnabledI(true);
    }

    private void disableAll() {
        setEnabledC(false);
        setEnabledD(false);
        setEnabledE(false);
        setEnabledF(false);
        setEnabledG(false);
        setEnabledH(false);
        setEnabledI(false);
    }


    /**
     * 以下是 各类广告开关值的set,get方法
     */
    public boolean getEnabledC() {
        return enabledC;
    }

    public void setEnabledC(boolean isEnabledC) {
        this.enabledC = isEnabledC;
    }

    public boolean getEnabledD() {
        return enabledD;
    }

    public void setEnabledD(boolean isEnabledD) {
        this.enabledD = isEnabledD;
    }

    public boolean getEnabledE() {
        return enabledE;
    }

    public void setEnabledE(boolean isEnabledE) {
        this.enabledE = isEnabledE;
    }

    public boolean getEnabledF() {
        return enabledF;
    }

    public void setEnabledF(boolean isEnabledF) {
        this.enabledF = isEnabledF;
    }

    public boolean getEnabledG() {
        return enabledG;
    }

    public void setEnabledG(boolean isEnabledG) {
        this.enabledG = isEnabledG;
    }

    public boolean getEnabledH() {
        return enabledH;
    }

    public void setEnabledH(boolean isEnabledH) {
        this.enabledH = isEnabledH;
    }

    public boolean getEnabledI() {
        return enabledI;
    }

    public void setEnabledI(boolean isEnabledI) {
        this.enabledI = isEnabledI;
    }
}
