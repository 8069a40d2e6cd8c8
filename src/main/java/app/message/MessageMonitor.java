package app.message;

import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.data.model.GlobalModel.InfoMessage;
import com.lib.monitor.MonitorDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.LinkMessageManager;

import account.AccountManager;
import account.MemberManager;
import app.common2.CommonUtil;
import app.event.http.JsonResult;
import app.history.cache.StorageHelper;
import app.notification.NotificationConfig;
import codec.util.DataDecoder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageMonitor {
    public static final String TAG = "MessageMonitor";

    public static final String MESSAGE_BUS_TYPE = "MSG_MESSAGE_BUS";

    //会员开通
    public static final String VIP_OPENED_TYPE = "MSG_VIP_OPEND";

    //会员到期
    public static final String VIP_EXPIRED_TYPE = "MSG_VIP_EXPIRED";

    // 开通自动续费到期
    public static final String VIP_AUTO_PAY_EXPIRED_TYPE = "MSG_VIP_AUTO_PAY_EXPIRED";

    // 会员活动
    public static final String ACTIVITY_TYPE = "MSG_ACTIVITY";

    public static final String SUBSCRIBE_NOTICE_TYPE = "MSG_SUBSCRIBE_NOTICE";

    public int unreadCount = 0;
    public int nextListenerId = 0;
    public boolean useShortInterval = true;
    public boolean hasNewMessage = true;

    public Map<Integer, MonitorDefine.MessageCountChanged> countListeners =
            new HashMap<Integer, MonitorDefine.MessageCountChanged>();

    public static MessageMonitor instance;

    public MoreTvAMDefine.OnAccountEventListener accountListener = new MoreTvAMDefine.OnAccountEventListener() {

        @Override
        public void onStateChanged( int mode ) {
            if( mode == 2
                    || mode == 4
                    || mode == 8
                    || mode == 16 ) {
                refreshUnreadCount();
            }
        }
    };

    /**
     * listener for messages from the long connection
     */
    public LinkMessageManager.LongMessageListener longMessageListener =
            new LinkMessageManager.LongMessageListener() {

                @Override
                public void onReceiveLongMessage( String type, String data ) {

                    try {
                        ServiceManager.getLogService().publish( TAG, "business_type = " + type );

                        JSONObject json = new JSONObject( data );

                        if( MESSAGE_BUS_TYPE.equals( type ) ) {
                            String str = json.optString( "data" );
                            byte[] tmp = DataDecoder.decode( URLDecoder.decode( str, "utf-8" ) );
                            JSONObject dataItem = new JSONObject( new String( tmp ) );
                            String msgType = dataItem.optString( "msgType" );
                            parseNoVipMessage( dataItem, msgType );
                        } else if( SUBSCRIBE_NOTICE_TYPE.equals( type ) ) {
                            JSONObject dataItem = new JSONObject( data );
                            parseNoVipMessage( dataItem, type );

                        } else {
                            JSONObject dataItem = new JSONObject( json.optString( "data" ) );
                            if( VIP_OPENED_TYPE.equals( type )
                                    || VIP_EXPIRED_TYPE.equals( type )
                                    || VIP_AUTO_PAY_EXPIRED_TYPE.equals( type )
                                    || ACTIVITY_TYPE.equals( type ) ) {

                                parseVipMessage( dataItem, type );
                            }
                        }

                    } catch( Exception e ) {
                        ServiceManager.getLogService().publish( TAG, "mMessageListener-->Exception: " + e.toString() );
                    }
                }
            };

    /**
     * feedback for get message list.
     */
    public EventParams.IFeedback routineMessageFeedback =
            new EventParams.IFeedback() {

                @Override
                public <T> void processFeedback( int param, String request, boolean result, T obj ) {
                    ServiceManager.getLogService().publish( TAG, "mRoutineMessageFeedback, result = " + result );

                    if( result ) {
                        if( obj instanceof JsonResult ) {
                            ArrayList<?> msgList = (ArrayList<?>) ( (JsonResult<?>) obj ).data;
                            if( msgList != null ) {
                                int size = msgList.size();
                                ServiceManager.getLogService().publish( TAG,
                                        "mRoutineMessageFeedback, msg count = " + size );

                                updateUnreadCount( size );

                            } else {
                                ServiceManager.getLogService().publish( TAG,
                                        "mRoutineMessageFeedback, msg list is empty." );
                            }
                        } else {
                            ServiceManager.getLogService().publish( TAG,
                                    "mRoutineMessageFeedback, obj is not arraylist" );
                        }

                    } else {
                        // poll again on the next run
                        hasNewMessage = true;
                    }
                }
            };

    /**
     * feedback: get count from db
     */
    public EventParams.IFeedback unreadCountFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback( int param, String request, boolean result, T obj ) {
            if( result ) {
                if( obj instanceof Integer ) {

                    unreadCount = (Integer) obj;
                    ServiceManager.getLogService().publish( TAG, "The count of unread message is " + unreadCount );

                    if( unreadCount < 0 ) {
                        unreadCount = 0;
                    }

                    notifyCountListeners();
                } else {
                    ServiceManager.getLogService().publish( TAG, "result is not a Integer." );
                }
            } else {
                ServiceManager.getLogService().publish( TAG, "error on getting unread message. " );
            }
        }
    };

    /**
     * get the instance of this
     * 
     * @return MessageMonitor
     */
    public synchronized static MessageMonitor getInstance() {
        if( instance == null ) {
            instance = new MessageMonitor();
        }

        return instance;
    }

    /**
     * registers the message and account listeners
     */
    public MessageMonitor() {
        LinkMessageManager.getInstance().addMessageListener( MESSAGE_BUS_TYPE, longMessageListener );
        LinkMessageManager.getInstance().addMessageListener( VIP_OPENED_TYPE, longMessageListener );
        LinkMessageManager.getInstance().addMessageListener( VIP_EXPIRED_TYPE, longMessageListener );
        LinkMessageManager.getInstance().addMessageListener( VIP_AUTO_PAY_EXPIRED_TYPE, longMessageListener );
        LinkMessageManager.getInstance().addMessageListener( ACTIVITY_TYPE, longMessageListener );
        LinkMessageManager.getInstance().addMessageListener( SUBSCRIBE_NOTICE_TYPE, longMessageListener );

        AccountManager.getInstance().addAccountListener( accountListener );
    }

    /**
     * get the unread message count
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * add a listener for unread count changes
     * 
     * @param listener
     * @return id of the listener
     */
    public int addCountListener( MonitorDefine.MessageCountChanged listener ) {
        int id = nextListenerId;
        countListeners.put( id, listener );
        ++nextListenerId;

        return id;
    }

    /**
     * remove a count change listener
     * 
     * @param id id of the listener
     */
    public void removeCountListener( int id ) {
        countListeners.remove( id );
    }

    /**
     * reload the unread count from storage.
     */
    public void refreshUnreadCount() {
        StorageHelper.getInstance().queryUnreadCount( unreadCountFeedback );
    }

    /**
     * update unread message count. and notify to listeners.
     * 
     * @param updateCount
     */
    public synchronized void updateUnreadCount( int updateCount ) {
        ServiceManager.getLogService().publish( TAG, "updateUnreadMessageCount, updateCount =" + updateCount );

        unreadCount += updateCount;
        if( unreadCount < 0 ) {
            unreadCount = 0;
        }

        ServiceManager.getLogService().publish( TAG, "updateUnreadMessageCount, mUnreadMessageCount =" + unreadCount );
        notifyCountListeners();
    }

    /**
     * notify to all listeners
     */
    private void notifyCountListeners() {
        for( Integer key : countListeners.keySet() ) {
            MonitorDefine.MessageCountChanged listener = countListeners.get( key );
            if( listener != null ) {
                listener.unreadMessageCountChanged();
            }
        }
    }

    /**
     * call when need to poll the message list.
     */
    public void schedulePoll() {
        // poll the message list.
        CommonUtil.getMainHandler().removeCallbacks( pollTask );

        long interval;
        if( useShortInterval ) {
            interval = SHORT_POLL_INTERVAL;
        } else {
            interval = LONG_POLL_INTERVAL;
        }

        CommonUtil.getMainHandler().postDelayed( pollTask, interval );
    }

    //first poll interval 20s
    public static final long SHORT_POLL_INTERVAL = 20L * 1000L;

    //default poll interval 15min
    public static final long LONG_POLL_INTERVAL = 15L * 60L * 1000L;

    /**
     * the poll task periodically send. and the interval is 15 min.
     */
    public Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            ServiceManager.getLogService().publish( TAG, "MRoutineMessage start, mHasNewMessage = " + hasNewMessage
                    + ", longCoonectStatus = " + LinkMessageManager.getInstance().isAvailable() );

            if( !LinkMessageManager.getInstance().isAvailable() || hasNewMessage ) {
                hasNewMessage = false;
                MessageListLoader.loadMessageList( routineMessageFeedback );
            }

            useShortInterval = false;
            schedulePoll();
        }
    };

    /**
     * public message
     * 
     * @param msgJson message json object
     */
    private void parseNoVipMessage( JSONObject msgJson, String msgType ) {
        ServiceManager.getLogService()
                .publish( TAG, "parseNoVipMessage, msgType = " + ( msgType == null ? "" : msgType ) );

        if( msgType.equals( "command" ) ) {
            MessageListLoader.loadMessageList( routineMessageFeedback );

        } else {
            InfoMessage msg = new InfoMessage();
            msg.msgType = msgJson.optInt( "type" );
            ServiceManager.getLogService().publish( TAG, "msgInfo.msgType = " + msg.msgType );
            msg.sid = msgJson.optString( "sid" );
            msg.content = msgJson.optString( "title" );
            msg.createTime = msgJson.optString( "createTime" );
            msg.title = msgJson.optString( "content" );
            msg.linkValue = "";

            if( msg.msgType != 3 ) {
                msg.msgId = app.files.HashUtils.hashString( msg.title );
                msg.flag = msgJson.optInt( "linkType" );
                msg.linkValue = msgJson.optString( "linkValue" );
            } else {
                msg.msgId = app.files.HashUtils.hashString( msg.title );
            }

            saveAndShowMessage( msg );

        }
    }

    private void parseVipMessage( JSONObject msgJson, String businessType ) {
        InfoMessage msg = new InfoMessage();
        msg.title = msgJson.optString( "content" );
        msg.content = msgJson.optString( "title" );
        msg.createTime = msgJson.optString( "createTime" );
        msg.userId = msgJson.optString( "account" );
        msg.msgType = 36;
        msg.msgId = app.files.HashUtils.hashString( msg.title );

        if( VIP_EXPIRED_TYPE.equals( businessType ) ) {
            msg.memberCode = msgJson.optString( "memberCode" );
            ServiceManager.getLogService().publish( TAG,
                    "parseVipMessage, MSG_TYPE_VIP_EXPIRED msgInfo.memberCode = " + msg.memberCode );
            if( TextUtils.isEmpty( msg.memberCode ) ) {
                return;
            }
            msg.msgId = app.files.HashUtils.hashString( msg.memberCode );
        } else if( VIP_AUTO_PAY_EXPIRED_TYPE.equals( businessType ) ) {

            msg.memberCode = msgJson.optString( "memberCode" );
            ServiceManager.getLogService().publish( TAG,
                    "parseVipMessage, MSG_TYPE_VIP_AUTO_PAY_EXPIRED msgInfo.memberCode = " + msg.memberCode );

            if( TextUtils.isEmpty( msg.memberCode ) ) {
                return;
            }

            msg.msgId = app.files.HashUtils.hashString( msg.memberCode + "_" + businessType );

        } else if( ACTIVITY_TYPE.equals( businessType ) ) {
            msg.msgType = 37;
            msg.msgId = app.files.HashUtils.hashString( msg.title + msg.userId );
        }

        msg.linkValue = "";

        saveAndShowMessage( msg );

        MemberManager.getInstance().refreshRights2( null );
    }

    private void saveAndShowMessage( InfoMessage message ) {
        // save message to db.

        StorageHelper.getInstance().addData( "messageRecord_new", message, null );

        // show notification
        NotificationConfig.NotificationItem notifyItem =
                new NotificationConfig.NotificationItem( message.msgType, message.title );
        CommonUtil.getNotificationService().show( notifyItem );

        // increase the unread count
        updateUnreadCount( 1 );

    }

}
