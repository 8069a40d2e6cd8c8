// Stand-in for the xadsdk's device and app info holder (com.alimm.xadsdk.info), which is not
// served. The SDK's getters have the short names of its own (obfuscated) build; the stand-in
// holds no device info, so each answers empty (a string) or 0 (the two screen sizes and e).
package com.alimm.xadsdk.info;

public class GlobalInfoManager {
    private static final GlobalInfoManager INSTANCE = new GlobalInfoManager();
    private IRtInfoGetter rtInfoGetter;

    public static GlobalInfoManager getInstance() {
        return INSTANCE;
    }

    public void setRtInfoGetter(IRtInfoGetter rtInfoGetter) {
        this.rtInfoGetter = rtInfoGetter;
    }

    public String b() { return ""; }
    public String c() { return ""; }
    public String d() { return ""; }
    public int e() { return 0; }
    public String f() { return ""; }
    public String g() { return ""; }
    public String h() { return ""; }
    public String i() { return ""; }
    public String k() { return ""; }
    public String l() { return ""; }
    public String m() { return ""; }
    public String n() { return ""; }
    public String o() { return ""; }
    public String r() { return ""; }
    public String s() { return ""; }
    public String t() { return ""; }
    public int u() { return 0; }
    public int v() { return 0; }
    public String x() { return ""; }
    public String y() { return ""; }
    public String z() { return ""; }
}
