/*
 * Routes websocket message strings to listeners by message type. Listeners subscribe against a
 * type string. dispatchMsg parses the string with WsMsgParser and calls each non-null listener
 * registered for the entity's msgType, on the caller's thread. Each type keeps a HashSet, so the
 * same listener added twice is stored once. release drops every subscription at once.
 */
package app.projection.helper;

import com.app.projection.business.IBusMsgListener;
import com.app.projection.global.WsMsgEntity;
import com.app.projection.global.WsMsgParser;
import com.lib.service.ServiceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WsMsgDispatcher
{
    public static final String TAG = "Project--WsMsgDispatcher";

    public static WsMsgDispatcher instance;

    /**
     * Message type to listeners. Sets are created on first subscribe and are not removed when they
     * become empty.
     */
    public final Map<String, Set<IBusMsgListener>> map = new HashMap<>();

    public static WsMsgDispatcher getInstance(){
        if(instance==null){
            synchronized(WsMsgDispatcher.class){
                if(instance==null){
                    instance=new WsMsgDispatcher();
                }
            }
        }
        return instance;
    }

    public void subscribe(String msgType,IBusMsgListener observer){
        try{
            ServiceManager.getLogService().publish(TAG, "subscribe msgType:"+msgType);
            Set<IBusMsgListener> set = map.get(msgType);
            // Lazily creates the set for a type the first time anyone subscribes to it.
            if(set==null){
                set = new HashSet<>();
                map.put(msgType,set);
            }
            set.add(observer);
        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG, "subscribe exception:"+e.getMessage());
        }
    }
    public void dispatchMsg(String msgStr){
        try{
            ServiceManager.getLogService().publish(TAG, "dispatchMsg");
            WsMsgEntity entity = WsMsgParser.parse(msgStr);
            if(entity!=null
                    &&!entity.isInValid()){
                Set<IBusMsgListener> set = map.get(entity.msgType);
                if(set!=null&&set.size()>0){
                    // A listener must not subscribe or unsubscribe this type from inside
                    // onMessage. The iterator would throw, the catch below would log it, and the
                    // remaining listeners would be skipped.
                    for(IBusMsgListener item:set){
                        if(item!=null){
                            item.onMessage(entity);
                        }
                    }
                }
            }

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG, "dispatchMsg exception:"+e.getMessage());
        }
    }

    public void unsubscribe(String msgType,IBusMsgListener observer) {
        try {
            ServiceManager.getLogService().publish(TAG, "unsubscribe msgType:"+msgType);
            Set<IBusMsgListener> set = map.get(msgType);
            // Unsubscribing from an unknown type, or with a listener that was never added, does
            // nothing.
            if(set!=null){
                set.remove(observer);
            }

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG, "unsubscribe exception:"+e.getMessage());
        }
    }

    public void release(){
        try{
            // Removes all types and listeners, so controllers must call register again to receive
            // messages.
            map.clear();

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG, "release exception:"+e.getMessage());
        }
    }
}
