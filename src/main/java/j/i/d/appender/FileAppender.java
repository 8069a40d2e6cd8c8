/*
 * Appends one line per record to a file named after the current date string, passing the "bi"
 * location and the app context to FileUtils2. The line holds the chosen URL and the record's
 * payload.
 */
package j.i.d.appender;

import android.text.TextUtils;

import app.bi.BiManager;
import app.util3.FileUtils2;
import app.util3.TimeUtils;
import com.bi.server.appender.Appender;
import com.bi.server.db.BIConstants;
import j.i.d.config.BIConfig2;

public class FileAppender implements Appender<Void> {
    public BIConstants.BIRecord config;

    public FileAppender(BIConstants.BIRecord config) {
        this.config = config;
    }

    @Override
    public Void doAppend() {
        BIConfig2 config = BiManager.getInstance().getConfig();
        // Test mode wins; otherwise a non-empty record json overrides the configured logUrl.
        String url = config.testMode ? config.testLogUrl : (TextUtils.isEmpty(this.config.json) ? config.logUrl : this.config.json);
        String content = this.config.appender;
        String fileName = TimeUtils.getDateString() + ".txt";
        FileUtils2.appendFilesFile(BiManager.getInstance().getContext(), "bi", fileName, "\r\n" + url + " " + content);
        return null;
    }
}
