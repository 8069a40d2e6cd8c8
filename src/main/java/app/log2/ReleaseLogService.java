/*
 * Drops both develop variants and writes publish messages to Logcat at error level, with a
 * placeholder for an empty or null message.
 */
package app.log2;

import android.text.TextUtils;
import android.util.Log;

import com.lib.service.ILogService;

public class ReleaseLogService implements ILogService {
    @Override
    public void develop(String tag, String msg) {

    }

    @Override
    public void publish(String tag, String msg) {
        Log.e(tag, TextUtils.isEmpty(msg) ? "msg is null!" : msg);
    }

    @Override
    public void develop(String tag, String msg, Throwable tr) {

    }

    @Override
    public void publish(String tag, String msg, Throwable tr) {
        Log.e(tag, TextUtils.isEmpty(msg) ? "msg is null!" : msg, tr);
    }
}
