/*
 * Answers which OEM build and OTT mode the app runs as, reading DefaultConfig on every call with
 * no caching. Most checks delegate to isSpecialOem, a case-insensitive exact match on the target
 * OEM string, or to isOemStartWith, a case-sensitive prefix match. A few combine an OEM with
 * isInsideLite or isFullMode, and two test bits of the target OEM flag.
 */
package com.lanvezo.ott.utils;

import unnamed.DefaultConfig;

/**
 * 相关OEM判断
 */
public class OemUtils {
    public static boolean isAhdx(){
        return isSpecialOem("AHDX");
    }

    public static boolean isAhyd(){
        return isSpecialOem("AHYD");
    }

    public static boolean isAhydInside() {
        // True only when DefaultConfig reports isOttModeTen and the OEM is AHYD.
        boolean b = isInsideLite() && isSpecialOem("AHYD");
        return b;
    }

    public static boolean isB2CDemo(){
        return isSpecialOem("EMBED");
    }

    public static boolean isB2CMode(){ return isSpecialOem("B2C");}

    public static boolean isBjgh() {
        return isSpecialOem("BJGH");
    }

    public static boolean isCanada(){
        return isSpecialOem("CANADA");
    }

    public static boolean isCsgan(){
        return isSpecialOem("CSGAN");
    }

    public static boolean isFjdx(){
        return isSpecialOem("FJDX");
    }

    public static boolean isFjyd(){
        return isSpecialOem("FJYD");
    }

    public static boolean isFskBdBf() {
        return isSpecialOem("BDBF");
    }

    public static boolean isFullMode() {
        return DefaultConfig.getInstance().isOttModeZero();
    }

    public static boolean isGaikko() {
        return isSpecialOem("GAIKKO");
    }

    public static boolean isGdyd() {
        return isSpecialOem("GDYD");
    }

    public static boolean isGuiZhoudx(){
        return isSpecialOem("GZDX");
    }

    public static boolean isGuiZhoujd(){
        return isSpecialOem("GZJD");
    }

    public static boolean isGuiZhouzq() {
        return isSpecialOem("GZZQ");
    }

    public static boolean isGzdxInside() {
        // Any GZ-series OEM not running with isOttModeZero.
        return isGzdxSeries() && !DefaultConfig.getInstance().isOttModeZero();
    }

    public static boolean isGzdxSeries() {
        // The explicit checks add case-insensitive matches, e.g. target "gzdx" passes through
        // isGuiZhoudx although the case-sensitive "GZ" prefix test fails; an upper-case target
        // such as "GZXX" passes through the prefix alone.
        return isGuiZhoudx() ||  isGuiZhouzq() || isGuiZhoujd() || isOemStartWith("GZ");
    }

    public static boolean isHbyd(){
        return isSpecialOem("HBYD");
    }

    public static boolean isHLJG() {
        return isSpecialOem("HLJG");
    }

    public static boolean isHeblt() {
        return isSpecialOem("HBLT");
    }

    /**
     * isHLJG and isHljg test the same string and always agree.
     */
    public static boolean isHljg() {
        return isSpecialOem("HLJG");
    }

    public static boolean isHunyx() {
        return isSpecialOem("HUNYX");
    }

    public static boolean isHwry(){
        return isSpecialOem("HWRY");
    }

    public static boolean isInsideLite() {
        return DefaultConfig.getInstance().isOttModeTen();
    }

    public static boolean isJllt() {
        return isSpecialOem("JLLT");
    }

    public static boolean isJsdx(){
        return isSpecialOem("JSDX");
    }

    public static boolean isJsyd(){
        return isSpecialOem("JSYD");
    }

    public static boolean isJsydCP() {
        return isJsyd() && isInsideLite();
    }

    public static boolean isKonka() {
        return isSpecialOem("KONKA");
    }

    public static boolean isLnyd(){
        return isSpecialOem("LNYD");
    }

    public static boolean isLxmb() {
        return isSpecialOem("LXMB");
    }

    public static boolean isNeedOperLogin(){
        // Bit 0 of the flag; e.g. flag 3 makes both this and isNeedOperOpen true, flag 2 only
        // isNeedOperOpen.
        return ((DefaultConfig.getInstance().getTargetOemFlag() & 1) > 0)?true:false;
    }

    public static boolean isNeedOperOpen(){
        // Bit 1 of the same flag, independent of bit 0.
        return ((DefaultConfig.getInstance().getTargetOemFlag() & 2) > 0)?true:false;
    }

    public static boolean isOemStartWith(String s) {
        // Unlike isSpecialOem this comparison is case-sensitive.
        return DefaultConfig.getInstance().getTargetOem().startsWith(s);
    }

    public static boolean isQhlt() {
        return isSpecialOem("QHLT");
    }

    public static boolean isQhltFullSys() {
        // isQhltFullSys and isQhltHw split QHLT by isFullMode, so for a QHLT target exactly one of
        // them is true.
        return isFullMode() && isQhlt();
    }

    public static boolean isQhltHw() {
        return isQhlt() && !isFullMode();
    }

    public static boolean isSdlt(){
        return isSpecialOem("SDLT");
    }

    public static boolean isSdyd(){
        return isSpecialOem("SDYD");
    }

    public static boolean isSdydZte() {
        return isSpecialOem("SDYDZTE");
    }

    public static boolean isSharp() {
        return isSpecialOem("SHARP");
    }

    public static boolean isShck() {
        return isSpecialOem("SHCK");
    }

    public static boolean isShdx() {
        // Either of two OEM strings counts here.
        return isSpecialOem("SHDX") || isSpecialOem("TELECOMM");
    }

    public static boolean isShlt() {
        return isSpecialOem("SHLT");
    }

    public static boolean isShyd() {
        return isSpecialOem("SHYD");
    }

    /*判断当前OEM是否属于指定OEM*/
    public static boolean isSpecialOem(String s){
        // The argument is the receiver, so a null target OEM gives false, while s itself must not
        // be null.
        return s.equalsIgnoreCase(DefaultConfig.getInstance().getTargetOem());
    }

    public static boolean isSxyd(){
        return isSpecialOem("SXYD");
    }

    public static boolean isYcxh() {
        return isSpecialOem("YCXH");
    }

    public static boolean isYDJD() {
        return isSpecialOem("YDJD");
    }

    public static boolean isYdjdSeries() {
        // Prefix form of isYDJD: any target starting with upper-case YDJD, including YDJD itself.
        return isOemStartWith("YDJD");
    }

    public static boolean isZjyd() {
        return isSpecialOem("ZJYD");
    }

    /**
     * Matches the same string as isZxjc, so the two always agree.
     */
    public static boolean isZtejc() {
        return isSpecialOem("ZXJC");
    }

    public static boolean isZxjc() {
        return isSpecialOem("ZXJC");
    }
}
