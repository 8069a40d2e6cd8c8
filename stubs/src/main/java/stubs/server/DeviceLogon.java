package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The authentication server's check of a terminal's logon (POST .../OttService/Logon), as the
 * device's own server makes it. The terminal is known by its MAC; the server gives each MAC one
 * user id. The Authenticator must be the terminal's: "random$TVID$time$tag" (the TVID may hold
 * "$" itself), encrypted with
 * DESede under the MD5 (hex) of the user id that the request names, or of "000000" when it names
 * none; and a named user id must be the one that this MAC was given. A logon that passes takes the
 * user id and a user token into the request's parameters for the answer; one that fails gets the
 * reason.
 */
final class DeviceLogon {

    private DeviceLogon() {
    }

    /** Null when the terminal may log on (UserID and UserToken then set in params), else why not. */
    static String check(Map<String, String> params) {
        String mac = params.getOrDefault("MAC", "").trim();
        String tvid = params.getOrDefault("TVID", "");
        String userId = params.getOrDefault("UserID", "");
        if (mac.isEmpty()) {
            return "unknown terminal";
        }
        String issued = "U" + md5(mac).substring(0, 15).toUpperCase();
        if (!userId.isEmpty() && !userId.equals(issued)) {
            return "user is not of this terminal";
        }
        String plain = decrypt(params.getOrDefault("Authenticator", ""), md5(userId.isEmpty() ? "000000" : userId));
        int first = plain == null ? -1 : plain.indexOf('$');
        int last = first < 0 ? -1 : plain.lastIndexOf('$');
        int time = last <= first ? -1 : plain.lastIndexOf('$', last - 1);
        if (time <= first || !plain.substring(first + 1, time).equals(tvid)) {
            return "authenticator invalid";
        }
        params.put("UserID", issued);
        params.put("UserToken", md5(issued + "$" + plain.substring(0, first) + plain.substring(time)));
        return null;
    }

    private static String decrypt(String hex, String key) {
        try {
            if (hex.isEmpty() || hex.length() % 2 != 0) {
                return null;
            }
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
