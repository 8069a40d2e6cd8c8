/*
 * Installs itself as the process-wide default uncaught-exception handler and, when a thread dies
 * with a throwable, writes a crash report before killing the process. init or initWithUploadUrl
 * must run first: each starts a CrashReporter, stores the context, remembers the previous default
 * handler and then replaces it. On a crash, uncaughtException hands the throwable to
 * handleThrowable, which starts a background ReportTask. That task formats the stack trace, adds
 * device and Build fields through buildReport, saves the result through saveReport and ends the
 * process, while the crashing thread waits and ends it too if the task has not done so yet.
 */
package app.crash;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.lanvezo.ott.crash.FunDevice;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 异常捕获类，单例模式可多次初始化
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "HandlerCrash";
    /**
     * Created lazily by getInstance and shared by initFromActivity.
     */
    public static CrashHandler instance;
    /**
     * The default handler from before init replaced it; it receives only the throwables that
     * handleThrowable declines.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Needed by buildReport and saveReport; null until one of the init methods has run.
     */
    public Context context;
    public String savePath = "";
    /**
     * Minimum free space in megabytes, passed with the report path to FileUtils2.saveLogcat; 300
     * unless setMinFreeSpace changes it.
     */
    public int minFreeSpace = 300; // M

    public String getSavePath(){
        return savePath;
    }

    public void setSavePath(String savePath){
        this.savePath = savePath;
    }


    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static CrashHandler getInstance(){
        if(instance == null){
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     * @param ctx
     */
    public void init(Context ctx){
        Logger2.log(TAG,"init caught exception crash");
        // The reporter is started with an empty upload address here, while initWithUploadUrl
        // passes the caller's address.
        new CrashReporter(ctx).startReport("");
        this.context = ctx;
        //获取系统默认异常处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * 使用Activity的ApplicationContext初始化
     * @param activity
     */
    public static void initFromActivity(Activity activity){
        // Passes the application context, so the stored context is the application's and not this
        // activity's.
        getInstance().init(activity.getApplicationContext());
    }

    /**
     * 初始化并指定上传地址和保存路径
     * @param ctx
     * @param crashUpLoadUrl
     * @param saveCrashPath
     */
    public void initWithUploadUrl(Context ctx,String crashUpLoadUrl,String saveCrashPath){
        Logger2.log(TAG,"init caught exception crash crashUpLoadUrl="+crashUpLoadUrl+" saveCrashPath="+saveCrashPath);
        // Of the two init methods, only this one sets savePath; init leaves it as it was.
        this.savePath = saveCrashPath;
        new CrashReporter(ctx).startReport(crashUpLoadUrl);
        this.context = ctx;
        //获取系统默认异常处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * minFreeSpaceinM 默认300M
     * @param minFreeSpaceinM
     */
    public void setMinFreeSpace(int minFreeSpaceinM){
        this.minFreeSpace = minFreeSpaceinM;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleThrowable returns false only for a null throwable, so the previous handler runs
        // only then; a non-null throwable takes the else branch, and so does a null one when no
        // previous handler was saved.
        if (!handleThrowable(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Waits six seconds so the ReportTask thread, which sleeps five seconds after
                // saving, normally ends the process first; the kill below is the fallback.
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleThrowable(Throwable ex) {
        // A null throwable is declined so that uncaughtException can pass it to the previous
        // handler.
        if (ex == null) {
            return false;
        }
        Logger2.log(TAG,"HandlerError ="+ex.toString());

        try{
            // The report runs on a new thread and this method returns at once; a failure to start
            // the thread is only printed, and true is still returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new ReportTask(ex).reportAndKill();
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }
    /**
     * Writes the throwable's trace and then its direct cause's trace into one string; returns ""
     * if the writing throws.
     */
    private String formatStackTrace(Throwable throwable) {
        String formattedString = "";
        PrintWriter writer;
        StringWriter stringWriter = new StringWriter();
        try {
            writer = new PrintWriter(stringWriter);
            throwable.printStackTrace(writer);
            Throwable cause = throwable.getCause();
            if (null != cause) {
                cause.printStackTrace(writer);
                cause = cause.getCause();
            }

            // Closing the PrintWriter flushes its buffered text into stringWriter before toString
            // reads it.
            writer.close();
            formattedString = stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stringWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return formattedString;
    }

    private void saveReport(String report){
        // The name comes from FileUtils2.buildLogFileName with a "crash_orbit_" prefix; the report
        // is written only when FileUtils2.crashDirExists reports the directory, otherwise it is
        // dropped.
        String crashfileName = FileUtils2.buildLogFileName(context, "crash_orbit_",0);
        Logger2.log(TAG,"crash crashfileName="+crashfileName);
        if(FileUtils2.crashDirExists(context)) {
            String crashFileDirectory = FileUtils2.getCrashDir(context);
            File crashFile = new File(crashFileDirectory,crashfileName);

            Logger2.log(TAG,"crash crashFileDirectory ="+crashFileDirectory);
            String abPath = crashFile.getAbsolutePath();
            FileUtils2.writeStringToFile(report,abPath);
            //抓取logcat日志
            FileUtils2.saveLogcat(abPath, minFreeSpace);
        }
    }

    /**
     * Returns the stack trace between start and end lines, followed by one tab-indented key=value
     * line per entry; any exception while collecting returns "" instead, which saveReport still
     * writes.
     */
    private String buildReport(String trackStack){
        try {
            StringBuffer reportStringBuffer = new StringBuffer();
            reportStringBuffer.append(
                    "------------------start----------------").append("\n");
            reportStringBuffer.append(trackStack).append("\n");

            // A HashMap, so the order of the key=value lines is not fixed.
            Map<String, String> infos = new HashMap<String, String>();
            infos.clear();
            infos.put("MAC",FunDevice.Network.getMac(context));
            infos.put("CLIENT",FunDevice.App.getClient(context));
            infos.put("VERSIONCODE",FunDevice.App.getVersionCode(context));
            infos.put("IPADDRESS", FunDevice.Network.getIpAddress());
            // Reads every static field of Build by reflection with get(null); fields whose value
            // is null are left out, and a field whose name matches an earlier key replaces that
            // value.
            Field[] fields = Build.class.getDeclaredFields();// 获取Build类中的系统属性信息

            for (Field field : fields) {
                field.setAccessible(true);
                if(field.get(null) !=null)
                    infos.put(field.getName(), field.get(null).toString());
            }

            Set<Map.Entry<String, String>> set = infos.entrySet();
            for (Iterator<Map.Entry<String,String>> it =set.iterator();it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                String key =  entry.getKey();
                String value = entry.getValue();
                reportStringBuffer.append("\t").append(
                        key + "=" + value + "\n");
            }
            reportStringBuffer.append(
                    "------------------end----------------").append("\n");
            reportStringBuffer.append("\n");
            return reportStringBuffer.toString();
        }catch (Exception e){
            e.printStackTrace();
            Logger2.logThrowable(TAG, "an error occured when collect crash info",e);
            return "";
        }
    }

    /**
     * Runs on the thread started by handleThrowable and holds the throwable to report.
     */
    public class ReportTask {
        public Throwable throwable;

        public ReportTask(Throwable throwable){
            this.throwable =throwable;
        }

        /**
         * The order matters: the report must be saved before the pause and the kill, because
         * nothing runs after killProcess.
         */
        public void reportAndKill(){

            String stackTrace = formatStackTrace(throwable);
            String report = buildReport(stackTrace);
            saveReport(report);
            try{
                // Pauses before ending the process, one second less than the wait in
                // uncaughtException.
                Thread.sleep(5000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
