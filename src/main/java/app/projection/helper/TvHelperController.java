/*
 * Turns TV-helper push messages into actions on the device. Home finishes a top BaseAmActivity and
 * routes with link type 98. Volume codes step the music stream. Seek messages start or stop a
 * repeating stream of D-pad left/right key-downs. Any other code is mapped through
 * TV_HELPER_KEY_EVENT_MAP and sent to the top activity as a down/up pair. Messages are posted to
 * the main handler, so handleMsg runs on the same thread as keyHandler. The repeat loop
 * reschedules itself every 50 ms until removeMessages cancels it.
 */
package app.projection.helper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.app.projection.business.IBusMsgListener;
import com.app.projection.global.ProjectionConstants;
import com.app.projection.global.WsMsgEntity;
import com.lib.am.activity.base.BaseAmActivity;
import com.lib.control.activity.BaseActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;

import app.common2.CommonUtil;
import app.control.PageManager;
import app.projection.play.PushMsgController;

import org.json.JSONObject;

public class TvHelperController
{
    public static final String TAG = "Project--TvHelper";

    public static TvHelperController instance;

    //小助手快进快退间隔时间变量
    public static final int MSG_KEY_REPEAT = 1;
    /**
     * Reset to 0 by each seek message and incremented after each repeated key-down. It is passed
     * as the KeyEvent repeat count, so successive downs carry 0, 1, 2 and so on.
     */
    public static int repeatCount = 0;
    /**
     * At 50 ms between messages, a held seek sends about 20 key-downs per second.
     */
    public static final long REPEAT_INTERVAL_MS = 50;
    /**
     * Bound to the main looper so key events reach the activity on the UI thread.
     */
    public Handler keyHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_KEY_REPEAT == msg.what){
                // A message whose obj is not a Boolean is not rescheduled, which ends the loop.
                if(msg.obj instanceof Boolean){
                    boolean isForward = (boolean)msg.obj;
                    Integer keyCode = isForward ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
                    dispatchKeyEventDown(keyCode);
                    nextRepeatCount();
                    // A fresh Message is built because the one being handled goes back to the pool
                    // after handleMessage returns.
                    Message mg = new Message();
                    mg.what = MSG_KEY_REPEAT;
                    mg.obj = isForward;
                    keyHandler.sendMessageDelayed(mg, REPEAT_INTERVAL_MS);
                }
            }
        }
    };

    /**
     * Post-increment; the returned old value is not used.
     */
    private static int nextRepeatCount(){
        return repeatCount++;
    }

    public IBusMsgListener busListener = new IBusMsgListener()
    {
        @Override
        public void onMessage(final WsMsgEntity entity)
        {
            // Hops to the main thread so handleMsg and keyHandler never run concurrently.
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleMsg(entity);
                }
            });
        }
    };

    public static TvHelperController getInstance(){
        if(instance==null){
            synchronized(TvHelperController.class){
                if(instance==null){
                    instance=new TvHelperController();
                }
            }
        }
        return instance;
    }

    public void unregister(){
        // Pending repeats are cancelled first, so a seek in progress stops sending keys once the
        // controller is unregistered.
        keyHandler.removeMessages(MSG_KEY_REPEAT);
        try {
            WsMsgDispatcher.getInstance().unsubscribe(ProjectionConstants.MSG_TV_HELPER, busListener);
        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"release exception:"+e.getMessage());
        }
    }

    public void register(){
        try {
            WsMsgDispatcher.getInstance().subscribe(ProjectionConstants.MSG_TV_HELPER, busListener);

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"init exception:"+e.getMessage());
        }
    }

    /**
     * 分发处理Push消息
     * */
    private void handleMsg(WsMsgEntity entity){
        try {
            // Every incoming message cancels any running repeat, so a new message stops a seek
            // even without a matching end message.
            keyHandler.removeMessages(MSG_KEY_REPEAT);
            if(entity!=null
                    &&entity.msgDetailEntity!=null){
                // For seek messages, extra holds a JSON string; otherwise it holds a key code. A
                // null extra throws at the equals call below and ends in the catch.
                String code = entity.msgDetailEntity.extra;
                String event = entity.msgDetailEntity.event;
                ServiceManager.getLogService().publish(TAG, "handleMsg extra:" + code);

                if(code.equals(ProjectionConstants.KEY_HOME)){
                    finishSpecialActivity();
                    BasicRouterInfo basicRouterInfo = new BasicRouterInfo();
                    basicRouterInfo.linkType = 98;
                    AppRouterUtil.routerTo(CommonUtil.getAppContext(), basicRouterInfo);
                    // Clears the play event listener on PushMsgController after leaving for the
                    // home route.
                    PushMsgController.getInstance().setPlayEventListener(null);
                }else if (ProjectionConstants.KEY_VOLUME_UP.equals(code)
                        || ProjectionConstants.KEY_VOLUME_DOWN.equals(code)) {
                    // One step down for KEY_VOLUME_DOWN, one step up for KEY_VOLUME_UP.
                    adjustVolume(ProjectionConstants.KEY_VOLUME_UP.equals(code));
                }else if (ProjectionConstants.KEY_SEEK.equals(event)){
                    JSONObject jsonObject = new JSONObject(code);
                    String curEvent = jsonObject.optString("direction");
                    String curName = jsonObject.optString("what");
                    // Any direction other than KEY_SEEK_FORWARD means left, and any "what" other
                    // than KEY_SEEK_START is treated as the end of a seek.
                    boolean isForward = ProjectionConstants.KEY_SEEK_FORWARD.equals(curEvent);
                    boolean isStart = ProjectionConstants.KEY_SEEK_START.equals(curName);
                    repeatCount = 0;
                    // The first key-down comes after one 50 ms delay; handleMessage then keeps the
                    // repeats going.
                    if (isStart){
                        Message mg = new Message();
                        mg.what = MSG_KEY_REPEAT;
                        mg.obj = isForward;
                        keyHandler.sendMessageDelayed(mg, REPEAT_INTERVAL_MS);
                    }else{
                        // End of seek: stop the loop and send a single key-up for the same
                        // direction.
                        keyHandler.removeMessages(MSG_KEY_REPEAT);
                        Integer keyCode = isForward ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
                        dispatchKeyEventUp(keyCode);
                    }
                }else{
                    // An unmapped code yields null, which dispatchKeyEvent2 ignores.
                    dispatchKeyEvent2(ProjectionConstants.TV_HELPER_KEY_EVENT_MAP.get(code));
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG,"handleMsg exception:"+e.getMessage());
        }
    }

    //调整系统音频
    private void adjustVolume(boolean isUp) {
        try {
            // With no context or no audio service, nothing happens. Only SecurityException is
            // caught here; other exceptions reach handleMsg's catch.
            AudioManager audio = null;
            if (CommonUtil.getAppContext() != null) {
                audio = (AudioManager) CommonUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            }
            if (audio == null) {
                return;
            }
            // Changes the music stream by one step without sound or vibration and shows the system
            // volume UI.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, isUp ? AudioManager.ADJUST_RAISE
                    : AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE | AudioManager.FLAG_SHOW_UI);
        } catch (SecurityException e) {
            ServiceManager.getLogService().publish(TAG,"voiceAdjust SecurityException e:"+e.getMessage());
        }
    }

    private void dispatchKeyEventDown(Integer keyCode) {
        if (keyCode == null) {
            return;
        }
        try {
            Activity ac = PageManager.getInstance().getTopActivity();
            // Action 0 is ACTION_DOWN, with zero down/event times; repeatCount marks which repeat
            // this is.
            KeyEvent keyEvent = new KeyEvent(0, 0, 0, keyCode, repeatCount);
            // If there is no top activity, this throws and the exception is only logged.
            ac.dispatchKeyEvent(keyEvent);
        }catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEventDown exception:" + e.getMessage());
        }
    }

    private void dispatchKeyEventUp(Integer keyCode) {
        if (keyCode == null) {
            return;
        }
        try {
            Activity ac = PageManager.getInstance().getTopActivity();
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            ac.dispatchKeyEvent(keyEvent);
        }catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEventUp exception:" + e.getMessage());
        }
    }

    private void dispatchKeyEvent2(Integer keyCode) {
        if (keyCode == null) {
            return;
        }
        try {
            Activity ac = PageManager.getInstance().getTopActivity();
            // Sends a complete press, down then up, to the top activity.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            ac.dispatchKeyEvent(keyEvent);
            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            ac.dispatchKeyEvent(keyEvent);
        }catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception:" + e.getMessage());
        }
    }


    private void finishSpecialActivity(){
        try {
            BaseActivity currentActivity = PageManager.getInstance().getTopActivity();
            ServiceManager.getLogService().publish(TAG, "handleSpecialActivity currentActivity is:" + currentActivity);
            if (null != currentActivity){
                // Only a top activity that is a BaseAmActivity is finished and removed from
                // PageManager; any other top activity is left open.
                if (currentActivity instanceof BaseAmActivity) {
                    currentActivity.finish();
                    PageManager.getInstance().removeActivity(currentActivity);
                }
            }
        } catch (Exception e){
            ServiceManager.getLogService().publish(TAG, "handleSpecialActivity exception:" + e.getMessage());
        }
    }
}
