/*
 * Sends all four log calls, develop and publish alike, to Logcat at error level. An empty or null
 * message is replaced by a placeholder so that a line is still written.
 */
package app.log2;

import android.text.TextUtils;
import android.util.Log;

import com.lib.service.ILogService;

public class LogcatLogService implements ILogService {
    @Override
    public void develop(String tag, String msg) {
        Log.e(tag, TextUtils.isEmpty(msg) ? "msg is null!" : msg);
    }

    @Override
    public void publish(String tag, String msg) {
        Log.e(tag, TextUtils.isEmpty(msg) ? "msg is null!" : msg);
    }

    @Override
    public void develop(String tag, String msg, Throwable tr) {
        Log.e(tag, TextUtils.isEmpty(msg) ? "msg is null!" : msg, tr);
    }

    @Override
    public void publish(String tag, String msg, Throwable tr) {
        Log.e(tag, TextUtils.isEmpty(msg) ? "msg is null!" : msg, tr);
    }
}
