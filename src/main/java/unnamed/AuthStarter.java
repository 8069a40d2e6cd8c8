/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * text report on disk before ending the process. init stores the context, remembers the previous
 * default handler and registers this object, so crashes before init are not captured. On a crash a
 * new thread runs CrashReportTask, whose CrashSender builds the stack trace, adds device and build
 * details and writes them through FileUtil. Meanwhile the crashing thread sleeps and then kills
 * the process, and the report thread also kills it after its own pause.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AuthStarter implements Thread.UncaughtExceptionHandler {

    private static AuthStarter instance;
    private Context context;
    /**
     * Handler that was the default before init; it is used only when handleException refuses the
     * throwable.
     */
    Thread.UncaughtExceptionHandler defaultHandler;
    private String extraInfo = "";
    private int maxLogSize = 300;
    private String logPath;

    /**
     * Prints the throwable's full trace and then the direct cause's own trace into one string. Any
     * failure while printing leaves an empty string instead of throwing inside the crash path.
     */
    private String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        String stackTraceString = "";

        try {
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);

            Throwable cause = throwable.getCause();

            if(cause != null) {
                cause.printStackTrace(printWriter);
                cause.getCause();
            }

            // Closing the PrintWriter flushes it, so the StringWriter holds all the text before
            // toString reads it.
            printWriter.close();
            stackTraceString = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }

        }

        return stackTraceString;
    }

    /**
     * Puts the trace between start and end marker lines and adds one tab-indented key=value line
     * for the MAC, client version, version name, IP address and every non-null static field of
     * android.os.Build. The entries sit in a HashMap, so their order in the report is not fixed.
     * Any exception returns an empty string, and the caller then writes that instead.
     */
    private String collectDeviceInfo(String stacktrace) {

        String retStr;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("------------------start----------------").append("\n");
            sb.append(stacktrace).append("\n");
            Map<String, String> infos = new HashMap();
            infos.clear();

            infos.put("MAC", NetworkUtils2.getMacAddress(this.context));
            infos.put("CLIENT", AppVersion.getShortVersion(this.context));
            infos.put("VERSIONCODE", AppVersion.getVersionName(this.context));
            infos.put("IPADDRESS", NetworkUtils2.getIpAddress());
            Field[] fields = Build.class.getDeclaredFields();
            Field[] fieldArray = fields;
            int fieldCount = fields.length;

            Field field;
            for (int i = 0; i < fieldCount; ++i) {
                field = fieldArray[i];
                field.setAccessible(true);
                // get(null) reads the static value, and null values are skipped so toString is
                // never called on them.
                if (field.get(null) != null) {
                    infos.put(field.getName(), field.get(null).toString());
                }
            }

            Set<Map.Entry<String, String>> entrys = infos.entrySet();
            Iterator iterator = entrys.iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                key = "\t" + key + "=" + value + "\n";
                sb.append(key);
            }

            sb.append("------------------end----------------").append("\n").append("\n");
            retStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.error("HandlerCrash", "an error occured when collect crash info", e);
            retStr = "";
        }

        return retStr;
    }

    /**
     * Returns false only for a null throwable. Otherwise it logs the throwable, starts the report
     * thread and returns true even if starting the thread failed.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            CrashLog.error("HandlerCrash", "HandlerError =" + ex.toString());

            try {
                new Thread(new CrashReportTask(this, ex)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    public static AuthStarter getInstance() {
        if (instance == null) {
            instance = new AuthStarter();
        }

        return instance;
    }

    /**
     * The context has to be set here before any crash, because collectDeviceInfo and saveCrashFile
     * both read it.
     */
    public void init(Context context) {
        CrashLog.error("HandlerCrash", "init caught exception crash");
        new CrashReporter(context).startReportCrashInfo("");
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Writes nothing unless FileUtil reports that the crash directory exists. Otherwise the report
     * goes to a file named by FileUtil from the "crash_bestv_" prefix, and the same path and
     * maxLogSize go to saveLogcat.
     */
    private void saveCrashFile(String crashInfo) {
        String crashfileName = FileUtil.buildLogFileName(this.context, "crash_bestv_", 0);
        CrashLog.error("HandlerCrash", "crash crashfileName=" + crashfileName);
        if (FileUtil.crashDirExists(this.context)) {
            String crashDir = FileUtil.getCrashDir(this.context);
            File crashFileDirectory = new File(crashDir, crashfileName);
            CrashLog.error("HandlerCrash", "crash crashFileDirectory =" + crashDir);
            String saveCrashFile = crashFileDirectory.getAbsolutePath();
            FileUtil.writeStringToFile(crashInfo, saveCrashFile);
            FileUtil.saveLogcat(saveCrashFile, this.maxLogSize);
        }
    }

    /**
     * Directory for the crash logs; while none is set the logs go under the storage path.
     */
    public String getLogPath() {
        return this.logPath;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * A non-null throwable always takes the else branch. Its report thread is already running, and
     * the 6 second sleep gives it time to write before the kill. The saved handler runs only for a
     * null throwable.
     */
    public void uncaughtException(Thread thread, Throwable throwable) {
        if(!this.handleException(throwable) && this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        } else {
            try {
                Thread.sleep(6000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Process.killProcess(Process.myPid());
            System.exit(1);
        }

    }

    /**
     * Runs on the report thread. Trace, device details and the file write happen in that order
     * because each step feeds the next; after a 5 second pause it kills the process itself.
     */
    class CrashSender {
        private Throwable throwable;

        CrashSender(Throwable throwable) {
            this.throwable = throwable;
        }

        void send() {
            String stacktrace = AuthStarter.this.getStackTraceString(this.throwable);
            String crashInfo = AuthStarter.this.collectDeviceInfo(stacktrace);
            AuthStarter.this.saveCrashFile(crashInfo);

            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
