/*
 * Subscribes one shared listener to seven push message types on WsMsgDispatcher. Each received
 * message is posted to the main handler, where LinkMessageManager dispatches it. registerMessages
 * and unregisterMessages pass the same busListener instance, so unsubscribing removes exactly what
 * subscribing added. The controller is a lazily created singleton, started and stopped from
 * ProjectHelper.init and release.
 */
package app.projection.helper;

import com.app.projection.business.IBusMsgListener;
import com.app.projection.global.WsMsgEntity;
import com.lib.service.ServiceManager;
import com.lib.util.LinkMessageManager;

import app.common2.CommonUtil;

public class CommonMsgController
{
    public static final String TAG = "CommonMsgController";
    public static CommonMsgController instance;

    /**
     * 监听push（websocket）消息，以便处理相关操作
     * */
    public IBusMsgListener busListener = new IBusMsgListener()
    {
        // Dispatch can arrive on any thread, so the message is moved onto the main thread before
        // handling. The entity is captured as final for the Runnable.
        @Override
        public void onMessage(final WsMsgEntity entity)
        {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleMsg(entity);
                }
            });
        }
    };

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static CommonMsgController getInstance(){
        if(instance==null){
            synchronized(CommonMsgController.class){
                if(instance==null){
                    instance=new CommonMsgController();
                }
            }
        }
        return instance;
    }

    /**
     * Each call removes busListener from that type's set. Types left without listeners keep an
     * empty set in the dispatcher.
     */
    public void unregisterMessages(){
        try {
            WsMsgDispatcher.getInstance().unsubscribe("MSG_MESSAGE_BUS", busListener);
            WsMsgDispatcher.getInstance().unsubscribe("MSG_VIP_OPEND", busListener);
            WsMsgDispatcher.getInstance().unsubscribe("MSG_VIP_EXPIRED", busListener);
            WsMsgDispatcher.getInstance().unsubscribe("MSG_VIP_AUTO_PAY_EXPIRED", busListener);
            WsMsgDispatcher.getInstance().unsubscribe("MSG_ACTIVITY", busListener);
            WsMsgDispatcher.getInstance().unsubscribe("MSG_NAVIGATION_REFRESH", busListener);
            WsMsgDispatcher.getInstance().unsubscribe("MSG_SUBSCRIBE_NOTICE",busListener);

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"release exception:"+e.getMessage());
        }
    }

    /**
     * Calling this twice does not deliver messages twice: the dispatcher keeps listeners in a
     * HashSet, and busListener is one object compared by identity.
     */
    public void registerMessages(){
        try {
            WsMsgDispatcher.getInstance().subscribe("MSG_MESSAGE_BUS", busListener);
            WsMsgDispatcher.getInstance().subscribe("MSG_VIP_OPEND", busListener);
            WsMsgDispatcher.getInstance().subscribe("MSG_VIP_EXPIRED", busListener);
            WsMsgDispatcher.getInstance().subscribe("MSG_VIP_AUTO_PAY_EXPIRED", busListener);
            WsMsgDispatcher.getInstance().subscribe("MSG_ACTIVITY", busListener);
            WsMsgDispatcher.getInstance().subscribe("MSG_NAVIGATION_REFRESH", busListener);
            WsMsgDispatcher.getInstance().subscribe("MSG_SUBSCRIBE_NOTICE",busListener);

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"init exception:"+e.getMessage());
        }
    }

    /**
     * 分发处理Push消息
     * */
    private void handleMsg(WsMsgEntity entity){
        try {
            // Exceptions are caught and logged here, so one bad message does not propagate out of
            // the main-thread Runnable.
            LinkMessageManager.getInstance().dispatchWsMessage(entity);

        }catch(Exception e){
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG,"handleMsg exception:"+e.getMessage());
        }
    }



}
