/*
 * Runs inside the log service: one background task streams the device logcat into a shared text
 * buffer. Whenever the buffer grows past a size limit, its contents go to a separate upload task
 * that posts them with device details. Both kinds of task share one fixed four-thread executor, so
 * a running reader holds one thread while uploads use the rest. startUploadLogFile launches the
 * reader or, if one is already running, flushes what is buffered under the previous file name
 * before switching. stopUploadLogFile ends the reader, pauseUploadLogFile makes it drop lines, and
 * the static state field brackets each run with begin and end markers.
 */
package app.logcat;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.lib.logservice.LogStrategyQueue;
import com.lib.util.DomainUtil;

import app.common2.UrlBuilder;
import device.info.DeviceInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServiceLogcatHelper {
    public static final String KEY_APP_VERSION = "appVersion";
    /**
     * Counted in characters, since StringBuffer.length counts chars; once the buffer exceeds this,
     * the reader submits the buffer and starts a new one.
     */
    public static final int MAX_BUFFER_SIZE = 10240;
    public static final int MAX_THREADS = 4;
    public static final String KEY_TEXT = "text";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_MAC = "mac";
    public static final String KEY_DEVICE = "device";
    public static final String LOG_BEGIN_MARKER = "MORETV_LOG_BEGIN";
    public static final String LOG_END_MARKER = "MORETV_LOG_END";
    public static final String TAG = "ServiceLogcatHelper";
    public static ServiceLogcatHelper instance = null;
    //开始收集log文件的状态
    public static int state = 1;//固定值 0:开始 1:结束 2:异常结束
    public int errorType;
    /**
     * While true the reader still consumes logcat lines but discards them, so a paused period
     * leaves a gap in the log rather than a backlog.
     */
    public boolean paused = false;
    /**
     * fileName, sid and errorType label the current upload. The reader reads them each time it
     * submits, so a later startUploadLogFile call relabels any text submitted after it.
     */
    public String fileName = "";
    public String versionName = "";
    public String mac = "";
    public String deviceId = "";
    public String sid = "";
    public ExecutorService executor;
    public LogcatReader logcatReader;
    /**
     * Shared between the reader thread and startUploadLogFile. It is null between runs, which is
     * how the reader knows to begin a new run.
     */
    public StringBuffer buffer;

    public ServiceLogcatHelper() {
        // Core and maximum sizes are both four with zero keep-alive, so the pool never grows or
        // shrinks; queued work waits in LogStrategyQueue.
        if (executor == null) {
            executor = new ThreadPoolExecutor(MAX_THREADS, MAX_THREADS, 0,
                    TimeUnit.MILLISECONDS, new LogStrategyQueue());
        }
    }

    /**
     * Takes the class lock on every call and lazily creates the single helper.
     */
    public static ServiceLogcatHelper getInstance() {
        synchronized (ServiceLogcatHelper.class) {
            if (null == instance) {
                instance = new ServiceLogcatHelper();
            }
        }
        return instance;
    }

    //开启上传log进程
    public void startUploadLogFile(String fileName, String sid, int errorType) {
        String message = "startUploadLogFile : fileName = " + fileName + " sid = " + sid + " errorType = " + errorType;
        // Only one reader runs at a time: the first call starts it, and later calls leave it
        // running and only switch the labels.
        if (logcatReader == null) {
            logcatReader = new LogcatReader();
            executor.execute(logcatReader);
        } else {
            // Example: 5000 buffered chars are submitted under the old fileName and sid, then the
            // buffer is replaced. Text of 100 chars or fewer is not flushed here and is later sent
            // under the new labels.
            if (null != buffer && buffer.length() > 100) {
                this.submitLog(buffer.toString(), this.fileName, this.sid, this.errorType);
                buffer = new StringBuffer();
            }
        }
        // These are assigned after the reader is queued, but the reader only reads them when it
        // submits, so even its first batch carries these values.
        this.fileName = fileName;
        this.sid = sid;
        this.errorType = errorType;
    }

    //停止上传log文件进程
    public void stopUploadLogFile() {
        // State 2 tells the reader's exit path to append the end marker. The reader only notices
        // running is false after its next readLine returns, so the final flush happens later, on
        // the reader's thread.
        if (logcatReader != null) {
            state = 2;
            logcatReader.stop();
            // Dropping the reference lets the next startUploadLogFile launch a fresh reader even
            // before the old one has finished.
            logcatReader = null;
        }
        // Stopping also clears any pause, so the next run collects lines immediately.
        paused = false;
    }

    //暂停上传log日志文件
    public void pauseUploadLogFile(boolean isPause) {
        String message = "pauseUploadLogFile : isPause = " + isPause;
        paused = isPause;
    }

    public void setUserInfo(String mac, String deviceId, String appVersion) {
        String message = "setUserInfo : mac = " + mac + " deviceId = " + deviceId + " versionName = " + appVersion;
        this.mac = mac;
        this.deviceId = deviceId;
        this.versionName = appVersion;
    }

    /**
     * The text and labels are passed as immutable strings, so reuse of the buffer or later label
     * changes do not alter an upload that is already queued.
     */
    private void submitLog(String logs, String filename, String userId, int reason) {
        UploadTask task = new UploadTask(logs, filename, userId, reason);
        executor.execute(task);
    }

    public class UploadTask implements Runnable {
        public String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("help"), "/log/logUpload", null);
        public String text = null;
        public String fileName = null;
        public String sid = null;
        public int errorType;

        public UploadTask(String text, String fileName, String sid, int errorType) {
            this.text = text;
            this.fileName = fileName;
            this.sid = sid;
            this.errorType = errorType;
        }

        @Override
        public void run() {
            // A POST over plain http to a fixed resource, with the host left to the domain client
            // through the help domain key.
            RequestInfo info = new RequestInfo();
            info.setMethod("post");
            info.setVisibleDomain(false);
            info.setScheme("http://");
            info.setResource("/youshimao/log/logUpload");
            info.setDomainKey("help");
            Map<String, String> params = new HashMap<>();

            // The single-argument URLEncoder.encode uses the platform default charset.
            params.put(ServiceLogcatHelper.KEY_TEXT, URLEncoder.encode(text));
            // deviceId, mac and versionName are read from the outer helper when the task runs, not
            // when it is submitted, so a setUserInfo call in between still applies; fileName comes
            // from the task itself.
            params.put(ServiceLogcatHelper.KEY_DEVICE_ID, deviceId);
            params.put(ServiceLogcatHelper.KEY_MAC, mac);
            params.put(ServiceLogcatHelper.KEY_DEVICE, DeviceInfo.getModel());
            params.put(ServiceLogcatHelper.KEY_FILENAME, fileName);
            params.put(ServiceLogcatHelper.KEY_APP_VERSION, versionName);
            info.setParams(params);

            // 发起异步访问代码
            DomainClient client = new DomainClient(new RequestListener() {
                @Override
                public void onFinish(ResultInfo result) {
                    String message = "onFinish : stateCode = " + result.getStateCode();
                }
            });
            // The request is asynchronous, so run returns without waiting for onFinish, freeing
            // the pool thread.
            client.request(info);
        }
    }

    public class LogcatReader implements Runnable {
        public BufferedReader reader = null;
        public Process process;
        public boolean running = false;
        /**
         * Clearing first means a run collects only lines written after it starts; -v time puts a
         * timestamp on each dumped line.
         */
        public String clearCommand = "logcat -c";
        public String dumpCommand = "logcat -v time";

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            try {
                Runtime.getRuntime().exec(clearCommand);//clear log
                process = Runtime.getRuntime().exec(dumpCommand);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line;
                int i = 0;
                // readLine blocks until logcat prints, so a stop takes effect only when the next
                // line arrives or the stream ends; the inner check then discards that line.
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // The begin marker is written only when state is 1. If the previous run ended
                    // without stopUploadLogFile, state is still 0 and the new run gets no begin
                    // marker.
                    if (buffer == null) {
                        //new logcat
                        buffer = new StringBuffer();
                        if (state == 1) {
                            state = 0;
                            buffer.append(LOG_BEGIN_MARKER).append("\r\n");
                        }
                    }
                    // Counts every non-empty line read, including those discarded while paused.
                    i++;
                    synchronized (buffer) {
                        if (paused) {
                            String message = "Log isPause : " + paused;
                        } else {
                            buffer.append(line).append("\r\n");
                        }
                        // Example: a 10200-char buffer that gets a 60-char line plus CRLF reaches
                        // 10262, which exceeds 10240, so it is submitted whole and replaced.
                        if (buffer.length() > MAX_BUFFER_SIZE) {
                            submitLog(buffer.toString(), fileName, sid, errorType);
                            buffer = new StringBuffer();
                        }
                    }
                }
                String message = "get logs num  is " + i;
                // Only stopUploadLogFile sets state 2, so only a stopped run gets the end marker
                // and resets state to 1 for the next begin marker.
                if (state == 2) {
                    if (buffer != null) {
                        buffer.append(LOG_END_MARKER).append("\r\n");
                        state = 1;
                    }
                }
                // upload what is left in the buffer
                if (null != buffer && buffer.length() > 10) {
                    submitLog(buffer.toString(), fileName, sid, errorType);
                }
                // Null makes the next run start from a fresh buffer.
                buffer = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Destroying the process ends the otherwise endless logcat dump; the finally block
                // does this on normal exit and on error alike.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
