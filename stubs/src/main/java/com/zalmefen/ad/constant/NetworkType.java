// Stand-in for the ad SDK's network type constants (com.zalmefen.ad.constant), which are not
// served: the types the program maps from Android's network info, numbered by the stand-in.
package com.zalmefen.ad.constant;

public enum NetworkType {
    UNKNOWN(0), WIFI(1), GPRS(2), EDGE(3), UMTS(4), CDMA(5), EVDO_0(6), EVDO_A(7), LxRTT(8),
    HSDPA(9), HSUPA(10), HSPA(11), IDEN(12), EVDO_B(13), LTE(14), EHRPD(15), HSPAPlus(16);

    private final int intValue;

    NetworkType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
