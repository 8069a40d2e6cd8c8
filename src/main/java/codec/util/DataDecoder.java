package codec.util;

import android.util.Base64;

/**
 * Decodes the Base64 "data" of a message-bus push (MessageMonitor) into its bytes.
 */
public class DataDecoder {
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
