/*
 * Picks an upload URL from the shared BIConfig2 and the record, then joins it and the record's
 * payload into one local string and returns null. The record given to the constructor is the only
 * per-instance state.
 */
package j.i.d.appender;

import android.text.TextUtils;

import app.bi.BiManager;
import com.bi.server.appender.Appender;
import com.bi.server.db.BIConstants;
import j.i.d.config.BIConfig2;

public class ConsoleAppender implements Appender<Void> {
    public BIConstants.BIRecord config;
    public final static String NAME = "ConsoleAppender";

    public ConsoleAppender(BIConstants.BIRecord config) {
        this.config = config;
    }

    @Override
    public Void doAppend() {
        BIConfig2 config = BiManager.getInstance().getConfig();
        String url = config.testMode ? config.testLogUrl : (TextUtils.isEmpty(this.config.json) ? config.logUrl : this.config.json);
        String content = url + "\r\n" + this.config.appender;
        return null;
    }
}
