/*
 * Maps player message codes to SDK play status codes through one shared instance. getInstance
 * creates the instance lazily without synchronisation, so concurrent first calls may each build
 * one. Because the class keeps no instance state, any of them translates the same way. translate
 * is a pure switch over fixed codes with no ranges or arithmetic.
 */
package app.timer.mid;

import com.hm.playsdk.mid.base.IMidDefine;

public class MidCodeMapper implements IMidDefine {
    public static MidCodeMapper instance = null;

    public static MidCodeMapper getInstance() {
        // Later calls return the stored object unless it is replaced, since the field is public.
        if (instance == null) {
            instance = new MidCodeMapper();
        }
        return instance;
    }

    //将播放器消息码转换为 SDK 播放状态码，未知的返回 0
    @Override
    public int translate(int what) {
        int mapped;
        // Each case maps one exact input to one output; for example, translate(103) returns 3 and
        // translate(600) returns 32.
        switch (what) {
            case 103:
                mapped = 3;
                break;
            case 105:
                mapped = 4;
                break;
            case 106:
                mapped = 2;
                break;
            case 109:
                mapped = 5;
                break;
            case 110:
                mapped = 7;
                break;
            case 112:
                mapped = 1;
                break;
            case 115:
                mapped = 46;
                break;
            case 300:
                mapped = 9;
                break;
            case 301:
                mapped = 10;
                break;
            case 400:
                mapped = 8;
                break;
            case 600:
                mapped = 32;
                break;
            case 602:
                mapped = 17;
                break;
            case 603:
                mapped = 19;
                break;
            case 604:
                mapped = 23;
                break;
            case 605:
                mapped = 30;
                break;
            case 608:
                mapped = 24;
                break;
            case 609:
                mapped = 25;
                break;
            case 610:
                mapped = 37;
                break;
            case 621:
                mapped = 27;
                break;
            case 700:
                mapped = 14;
                break;
            case 705:
                mapped = 20;
                break;
            case 706:
                mapped = 38;
                break;
            case 707:
                mapped = 39;
                break;
            case 800:
                mapped = 28;
                break;
            case 801:
                mapped = 31;
                break;
            case 802:
                mapped = 11;
                break;
            case 804:
                mapped = 12;
                break;
            case 805:
                mapped = 13;
                break;
            case 811:
                mapped = 6;
                break;
            case 902:
                mapped = 36;
                break;
            case 904:
                mapped = 26;
                break;
            case 1000:
                mapped = 33;
                break;
            case 1002:
                mapped = 34;
                break;
            case 1003:
                mapped = 35;
                break;
            case 1100:
                mapped = 15;
                break;
            case 2001:
                mapped = 40;
                break;
            case 2002:
                mapped = 41;
                break;
            case 2003:
                mapped = 42;
                break;
            case 2004:
                mapped = 45;
                break;
            case 2005:
                mapped = 43;
                break;
            case 2006:
                mapped = 44;
                break;
            // This is a single code, not a range between 304 and 305; 304 or 305 on their own fall
            // to the default.
            case 304305:
                mapped = 29;
                break;
            // No listed case maps to 0, so a 0 result always means the code was not listed, for
            // example 104 or any negative value.
            default:
                mapped = 0;
                break;
        }
        // Outputs are distinct across all 42 cases and run from 1 to 46 with 16, 18, 21 and 22
        // unused, so each nonzero result identifies exactly one input code.
        return mapped;
    }
}
