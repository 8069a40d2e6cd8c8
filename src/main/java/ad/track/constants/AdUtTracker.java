package ad.track.constants;

import android.os.Handler;
import android.os.Looper;

import com.alimm.xadsdk.base.ut.IUserTracker;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * User Tracker for send UT.
 *
 */
public class AdUtTracker implements IUserTracker{
    public static final String TAG = "AdUtAnalytics";
    /**
     * ut appKey
     * */
    public static final String APP_KEY = "YOUR_UT_APP_KEY";
    public static final int DEFAULT_EVENT_ID = 19999;
    /**
     * Lazily created by getInstance. The field is not volatile, so the double-checked lock rests
     * on the platform memory model for safe publication.
     */
    public static AdUtTracker INSTANCE;
    /**
     * A single worker runs one send at a time, so sends reach UTAnalytics in the order sendUtData
     * was called.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Delayed sends are timed on the main looper, then handed to the executor, so the network-side
     * work stays off the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static AdUtTracker getInstance() {
        if (INSTANCE == null) {
            synchronized (AdUtTracker.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdUtTracker();
                    LogUtils.d(TAG, "getInstance: new sInstance = " + INSTANCE);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Entry point for the SDK's IUserTracker. It forwards unchanged to the queued send.
     */
    @Override
    public void track(final String page, final int event, final String arg1, final String arg2,
                      final String arg3, final Map<String, String> args) {
        sendUtData(page, event, arg1, arg2, arg3, args);
    }

    /**
     * 在主线程延时发送UT
     *
     * @param page     在事件响应的页面
     * @param event    事件类型
     * @param arg1     参数1
     * @param arg2     参数2
     * @param arg3     事件所关联的其他可选值
     * @param args     其他信息，例如{"key1":"value1","key2":"value2"}
     * @param delayMillis 延时时间 ms
     */
    public void postUtDataDelayed(final String page, final int event, final String arg1, final String arg2,
                                  final String arg3, final Map<String, String> args, int delayMillis) {
        // The args map is captured by reference, so changes the caller makes before the delay ends
        // are sent.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendUtData(page, event, arg1, arg2, arg3, args);
            }
        }, delayMillis);
    }

    /**
     * 统一发送UT接口，在单线程池中发送
     *
     * @param page     在事件响应的页面
     * @param event    事件类型
     * @param arg1     参数1
     * @param arg2     参数2
     * @param arg3     事件所关联的其他可选值
     * @param args     其他信息，例如{"key1":"value1","key2":"value2"}
     */
    public void sendUtData(final String page, final int event, final String arg1, final String arg2,
                           final String arg3, final Map<String, String> args) {
        LogUtils.d(TAG, "sendUtData: " + "page = " + page + ",event = " + event + ",arg1 = " + arg1 +
                ",arg2 =" + arg2 + ",arg3 = " + arg3 + ",args = " + args);
        // The map is stored, not copied, and is read later on the worker thread.
        UtParam param = new UtParam(page, event, arg1, arg2, arg3, args);
        UtSendTask task = new UtSendTask(param);
        // execute throws once the executor is shut down or rejects the task. The event is then
        // dropped after a printed stack trace.
        try {
            executor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送不带附加数据的UT
     *
     * @param page  在事件响应的页面
     * @param event 事件类型
     * @param arg1  参数1
     * @param arg2  参数2
     * @param arg3  事件所关联的其他可选值
     */
    public void sendUtEvent(String page, int event, String arg1, String arg2, String arg3) {
        sendUtData(page, event, arg1, arg2, arg3, null);
    }

    /**
     * 以默认事件类型发送 arg1 arg2 arg3+附加数据的UT
     *
     * @param page 所在页面
     * @param arg1 参数1
     * @param arg2 参数2
     * @param arg3 参数3
     * @param args 其它扩展
     */
    public void sendUtEventWithArgs(String page, String arg1, String arg2, String arg3, Map<String, String> args) {
        sendUtData(page, DEFAULT_EVENT_ID, arg1, arg2, arg3, args);
    }

    /**
     * 以默认事件类型发送 arg1 arg2 arg3+附加数据的UT，不带页面
     *
     * @param arg1 参数1
     * @param arg2 参数2
     * @param arg3 参数3
     * @param args 其它扩展
     */
    public void sendUtPage(String arg1, String arg2, String arg3, Map<String, String> args) {
        // Used by AdActionUt: arg1 is the module, arg2 the action type, arg3 the action id, with
        // no page and event 19999.
        sendUtData(null, DEFAULT_EVENT_ID, arg1, arg2, arg3, args);
    }

    /**
     * 以默认事件类型发送 arg1 arg2 arg3的UT
     *
     * @param page 所在页面
     * @param arg1 参数1
     * @param arg2 参数2
     * @param arg3 参数3
     */
    public void sendUtEventLite(String page, String arg1, String arg2, String arg3) {
        sendUtData(page, DEFAULT_EVENT_ID, arg1, arg2, arg3, null);
    }

    /**
     * 以默认事件类型发送 arg1 arg2 arg3的UT，不带页面
     *
     * @param arg1 参数1
     * @param arg2 参数2
     * @param arg3 参数3
     */
    public void sendUtDefault(String arg1, String arg2, String arg3) {
        sendUtData(null, DEFAULT_EVENT_ID, arg1, arg2, arg3, null);
    }

    /**
     * Runs on the executor thread. Builds a custom hit from the queued parameters and sends it
     * through the tracker for APP_KEY.
     */
    public static class UtSendTask implements Runnable{
        public UtParam param;

        public UtSendTask(UtParam param) {
            this.param = param;
        }

        @Override
        public void run() {
            try{
                UTOriginalCustomHitBuilder customHitBuilder = new UTOriginalCustomHitBuilder(param
                        .page, param.event, param.arg1, param.arg2, param.arg3, param.args);
                UTHitBuilders.UTHitBuilder builder = customHitBuilder;
                UTAnalytics.getInstance().getTrackerByAppkey(APP_KEY).send(builder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain holder that carries one event's arguments from the caller's thread to the send task.
     */
    public static class UtParam {
        public String page;
        public int event;
        public String arg1;
        public String arg2;
        public String arg3;
        public Map<String, String> args;

        public UtParam(String page, int event, String arg1, String arg2, String arg3, Map<String,
                String> args) {
            this.page = page;
            this.event = event;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.args = args;
        }

        @Override
        public String toString() {
            return "UtParam{" +
                    "page = " + page +
                    ",event = " + event +
                    ",arg1 = " + arg1 +
                    ",arg2 = " + arg2 +
                    ",arg3 = " + arg3 +
                    ",args = " + args +
                    "}";
        }
    }
}
