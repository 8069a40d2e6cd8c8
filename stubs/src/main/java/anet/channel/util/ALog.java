// Stand-in for the network SDK's log (anet.channel.util.ALog), which is not served on Maven Central.
package anet.channel.util;

import android.util.Log;

public class ALog {
    /** Error log: tag, message, the request's sequence number, the cause and key/value pairs. */
    public static void a(String tag, String msg, String seq, Throwable e, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        for (int i = 0; kvs != null && i + 1 < kvs.length; i += 2) {
            sb.append(' ').append(kvs[i]).append('=').append(kvs[i + 1]);
        }
        Log.e(tag, sb.toString(), e);
    }
}
