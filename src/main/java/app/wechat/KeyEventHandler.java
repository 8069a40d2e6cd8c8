/*
 * Delivers WeChat channel events to the app: volume keys are injected through Instrumentation via
 * a pipeline step, while every other event is posted to the main thread as a KeyEventTask. That
 * task turns key events into down/up pairs for the top activity or an open top-window dialog,
 * starts playback for danmu push-play requests through DanmuManager, and records danmu comment
 * data in the shared danmuState.
 */
package app.wechat;

import android.app.Activity;
import android.app.Instrumentation;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lib.control.activity.BaseActivity;
import com.lib.iochannel.IOEvent;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;

import app.base.Requests;
import app.common2.CommonUtil;
import app.control.PageManager;
import app.event.http.PipelineStep;
import app.topwindow.TopWindowHelper;

import java.util.Map;

public class KeyEventHandler {
    /**
     * Static and overwritten by each comment event, so it holds only the latest extras.
     */
    public static Map<String, Object> danmuState;

    public static void dispatchKey(KeyEvent event) {
        dispatchToActivity(event);
    }

    /**
     * Null events and a missing top activity are dropped; while a top-window dialog view exists,
     * every key goes to its back-key handler instead of the activity.
     */
    public static void dispatchToActivity(KeyEvent event) {
        if (null == event) {
            return;
        }
        Activity activity = PageManager.getInstance().getTopActivity();

        if(TopWindowHelper.getCurrentDialogView() != null && activity != null){
            TopWindowHelper.handleBackKey(activity, event);
        }else if (activity != null) {
            activity.dispatchKeyEvent(event);
        }
    }

    public static Map getDanmuState() {
        return danmuState;
    }

    public static Map setDanmuState(Map danmuState) {
        KeyEventHandler.danmuState = danmuState;
        return danmuState;
    }

    public static void handleEvent(ChannelEvent event) {
        if (event.type == IOEvent.EVENT_KEYEVENT) {
            // The extras must contain an Integer keyName, which WeChatDevice checks before
            // building this event; 24 and 25 are Android's volume up and down codes.
            int keyName = (Integer) event.getExtra("keyName");
            if (25 == keyName || 24 == keyName) {
                Requests.execute(null, new KeyEventSender(keyName));
                return;
            }
        }
        CommonUtil.getMainHandler().post(new KeyEventTask(event));
    }

    public static class KeyEventTask implements Runnable {
        public int keyCode = 0;
        public ChannelEvent event;
        public KeyEvent keyEvent = null;

        /**
         * For key events the down event is built at once, with down time and event time both set
         * to now and repeat count 0.
         */
        public KeyEventTask(ChannelEvent event) {
            this.event = event;
            if (event.type == IOEvent.EVENT_KEYEVENT) {
                long downTime = System.currentTimeMillis();
                keyCode = (Integer) this.event.getExtra("keyName");
                keyEvent = new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, keyCode, 0);
            }
        }

        @Override
        public void run() {
            switch (event.type) {
                case EVENT_KEYEVENT:
                    if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    }
                    // Home is not dispatched; it opens the route with link type 98 from the top
                    // activity.
                    if (KeyEvent.KEYCODE_HOME == keyCode) {
                        BaseActivity activity = PageManager.getInstance().getTopActivity();
                        if (activity != null) {
                            AppRouterUtil.routerTo(activity, new BasicRouterInfo.Builder().setLinkType(98).build());
                        }
                        break;
                    }
                    // The up event reuses the down event's times via changeAction, completing a
                    // press.
                    dispatchKey(keyEvent);
                    dispatchKey(KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP));
                    break;
                case EVENT_DANMU_PUSHPLAY:
                    // toString throws if the extra is absent; WeChatDevice only builds this event
                    // when the push-play key exists.
                    String danmuPushPLAY = event.getExtra("danmuPushPLAY").toString();
                    if (!TextUtils.isEmpty(danmuPushPLAY)) {
                        Map<String, Object> map = DanmuManager.parseDecodedParams(danmuPushPLAY);
                        // The danmu flag is added before fetchPlayInfo so the listener sees it;
                        // routing happens only when the listener reports a different video.
                        map.put("danmu", "1");
                        DanmuManager.fetchPlayInfo(map);
                        if (!DanmuManager.isSameVideo()) {
                            DanmuManager.routeToPlayer(map);
                        }
                    }
                    break;
                case EVENT_DANMU_COMMENT:
                    // The raw extras become the shared state even when they are empty.
                    setDanmuState(event.extras);
                    if (getDanmuState() == null) {
                        return;
                    }
                    if (TextUtils.isEmpty((String) getDanmuState().get("comments"))) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static class KeyEventSender extends PipelineStep {

        public int keyCode = 0;

        public KeyEventSender(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public <Params> void inputs(Params params) {

        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }

        /**
         * Sends a synchronous down and up of keyCode, prints any exception, and always returns
         * false.
         */
        @Override
        public boolean doTask() {
            try {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(keyCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
