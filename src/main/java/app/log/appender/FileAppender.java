/*
 * Appends each event's text to a dated file under the app's files directory. Writes run on
 * AsyncTask background threads, and each write first prunes the oldest file when the directory is
 * over its limit.
 */
package app.log.appender;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.log.LogConfig;
import app.log.LogEvent;

public class FileAppender extends LogAppender {

    public static final String TAG = "FileAppender";
    public static final String LOG_DIR = "logs";

    public FileAppender(LogConfig config) {
        this.config = config;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Formats the current time with config.dateFormat. With the default pattern, a new file starts
     * every second.
     */
    private String buildFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat(config.dateFormat);
        return formatter.format(new Date());
    }

    @Override
    public synchronized void append(LogEvent event) {
        super.append(event);
        // Uses toString(), not config.format. The text is captured now, but the file name is taken
        // when the task runs.
        new WriteTask().execute(event.toString());
    }

    public class WriteTask extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... params) {
            String fileName = buildFileName() + ".txt";
            writeFile(fileName, params[0]);
            return null;
        }
    }

    private void writeFile(String fileName, String message) {
        if (config.context == null) {
            return;
        }
        ///清除多余文件
        File logFile = new File(config.context.getFilesDir(), LOG_DIR);
        // Each write deletes at most one file. With maxFileCount 10, a directory of 11 files drops
        // its least recently modified file before the new write.
        if(logFile.exists()){
            File[] files = logFile.listFiles();
            if(files.length>config.maxFileCount){
                File oldest = files[0];
                for (File f : files) {
                    if (f.lastModified() < oldest.lastModified()) {
                        oldest = f;
                    }
                }
                oldest.delete();
            }
        }

        String filePath = config.context.getFilesDir().getAbsolutePath() + File.separator + LOG_DIR;
        File file = new File(filePath, fileName);
        FileWriter fileWriter = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opens in append mode, so entries with the same file name accumulate in one file.
            fileWriter = new FileWriter(file, true);
            fileWriter.write(message);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void flush() {

    }
}
