package app.ott.ad.util;

/** App version helpers. */
public class AppUtils {
    /** A dotted version as a number, two digits a part: "5.0.0.31" is 5000031, "8.0.2.9" 8000209. */
    public static int versionNameToCode(String versionName) {
        if (versionName == null) {
            return 0;
        }
        int code = 0;
        for (String part : versionName.trim().split("\\.")) {
            int value;
            try {
                value = Integer.parseInt(part.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                value = 0;
            }
            code = code * 100 + value;
        }
        return code;
    }
}
