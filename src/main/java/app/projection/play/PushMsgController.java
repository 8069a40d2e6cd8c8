/*
 * Routes play-control messages from the WebSocket dispatcher to playback through a lazily created
 * singleton. registerListener subscribes msgListener, which reposts each message to the main
 * handler. There, handleMessage checks play events and picks a route by whether a play-event
 * listener is set. With none, a play request either starts the app from StartActivity or replaces
 * the top page through the router. With one, a top BaseAmActivity is closed for play, and every
 * event goes to the listener with its raw extra. currentUri and eventMap are state kept on the
 * single instance.
 */
package app.projection.play;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.projection.business.IBusMsgListener;
import com.app.projection.business.play.IPushPlayEventListener;
import com.app.projection.business.play.PushPlayEvent;
import com.app.projection.global.MsgDetailEntity;
import com.app.projection.global.ProjectionConstants;
import com.app.projection.global.WsMsgEntity;
import com.lib.am.activity.base.BaseAmActivity;
import com.lib.control.activity.BaseActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;

import app.control.PageManager;
import app.common2.CommonUtil;
import app.projection.helper.WsMsgDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.util.UrlEncoded;
import org.json.JSONObject;

public class PushMsgController
{
    public static final String TAG = "Project--PushMsgCtrl";

    /**
     * Creates the instance on first call, checking again inside the class lock so two threads that
     * both pass the first check do not each construct one.
     */
    public static PushMsgController getInstance()
    {
        if (instance == null)
        {
            synchronized (PushMsgController.class)
            {
                if (instance == null)
                {
                    instance = new PushMsgController();
                }
            }
        }
        return instance;
    }

    public static PushMsgController instance;

    public void setPlayEventListener(IPushPlayEventListener l)
    {
        // A non-null listener makes handleMessage deliver every event to it; null brings back the
        // routing path for play events.
        this.playEventListener = l;
    }

    public IPushPlayEventListener playEventListener;

    /**
     * 注册消息监听
     */
    public void registerListener()
    {
        // A failure to subscribe is only logged, not rethrown, so the caller is not told of it.
        try
        {
            // 订阅播放控制消息
            WsMsgDispatcher.getInstance().subscribe(ProjectionConstants.MSG_PLAY_CONTROL, msgListener);
        }
        catch (Exception e)
        {
            ServiceManager.getLogService().publish(TAG, "init exception:" + e.getMessage());
        }
    }

    public void unregisterListener()
    {
        // Passes the same msgListener object that registerListener subscribed.
        try
        {
            // 取消订阅播放控制消息
            WsMsgDispatcher.getInstance().unsubscribe(ProjectionConstants.MSG_PLAY_CONTROL, msgListener);
        }
        catch (Exception e)
        {
            ServiceManager.getLogService().publish(TAG, "release exception:" + e.getMessage());
        }
    }

    /**
     * 返回前台推送播放时记录的页面路由Uri
     */
    public Uri getCurrentUri()
    {
        // Set only on the foreground play path with no listener, so this returns null until that
        // path has run and otherwise keeps the last recorded value.
        return currentUri;
    }

    /**
     * 播放控制消息监听器，切到主线程处理
     */
    public IBusMsgListener msgListener = new IBusMsgListener()
    {
        @Override
        public void onMessage(final WsMsgEntity wsMsgEntity)
        {
            // Handling is moved to the main thread, where handleMessage finishes activities and
            // starts routes.
            CommonUtil.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    handleMessage(wsMsgEntity);
                }
            });
        }
    };

    public Uri currentUri;
    /**
     * Built on first use by toPlayEvent.
     */
    public Map<String, PushPlayEvent> eventMap;

    public void handleMessage(WsMsgEntity msg)
    {
        try
        {
            // Messages without detail are dropped without logging.
            if (msg == null || msg.msgDetailEntity == null)
            {
                return;
            }

            final MsgDetailEntity msgDetails = msg.msgDetailEntity;
            final String event = msgDetails.event;
            final String extra = msgDetails.extra;

            ServiceManager.getLogService().publish(TAG, "handleMsg event:" + event);
            ServiceManager.getLogService().publish(TAG, "handleMsg extra:" + extra);

            if (ProjectionConstants.PLAY_EVENT_PLAY.equals(event))
            {
                // id为空则放弃本次推送
                JSONObject obj = new JSONObject(extra);
                // Only play events have their extra parsed. Extra that is not valid JSON throws,
                // and the outer catch logs it and drops the message. An empty id also stops the
                // message on either branch below.
                String id = obj.optString("id");
                if (TextUtils.isEmpty(id))
                {
                    ServiceManager.getLogService().publish(TAG, "handleMsg break for id is empty when push to play");
                    return;
                }
            }

            // 当前不在PushPlayActivity时
            if (playEventListener == null)
            {
                // With no listener, only play events are acted on; pause, seek and the other
                // events are ignored here.
                if (ProjectionConstants.PLAY_EVENT_PLAY.equals(event))
                {
                    // 获取当前页面
                    BaseActivity baseActivity = PageManager.getInstance().getTopActivity();

                    if (baseActivity == null)
                    {
                        ServiceManager.getLogService().publish(TAG, "play at background");
                        // 播放
                        Intent intent = new Intent(App.instance, StartActivity.class);

                        // NEW_TASK is set because App.instance is used as the context instead of
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        String dataKey = "Data";
                        // The whole extra is URL-encoded into the sid parameter so its characters
                        // cannot break the page=push&sid=...&ReturnMode=1 string.
                        String dataValue = String.format("page=push&sid=%s&ReturnMode=1", UrlEncoded.encodeString(extra));
                        bundle.putString(dataKey, dataValue);
                        intent.putExtras(bundle);
                        App.instance.startActivity(intent);
                    }
                    else
                    {
                        ServiceManager.getLogService().publish(TAG, "play at foreground");
                        // Recorded before the top page is finished, so getCurrentUri reports the
                        // page that the push replaced.
                        currentUri = AppRouterUtil.getCurrPageRouteUri();
                        // Only a BaseAmActivity on top is finished and removed from the page
                        // stack; any other top activity stays beneath the routed page.
                        if (baseActivity instanceof BaseAmActivity)
                        {
                            ServiceManager.getLogService().publish(TAG, "play at foreground currentActivity is BaseAmActivity");
                            baseActivity.finish();
                            // 从页面栈中移除
                            PageManager.getInstance().removeActivity(baseActivity);
                        }

                        BasicRouterInfo routerInfo = new BasicRouterInfo();
                        routerInfo.linkType = 100037; // 投屏播放
                        routerInfo.linkValue = extra;
                        AppRouterUtil.routerTo(CommonUtil.getAppContext(), routerInfo);
                    }
                }
            }
            // 当前处于PushPlayActivity时
            else
            {
                ServiceManager.getLogService().publish(TAG, "handle play event at PushPlayActivity");
                // Same closing rule as the no-listener path, applied only to play events before
                // they are forwarded.
                if (ProjectionConstants.PLAY_EVENT_PLAY.equals(event))
                {
                    // 获取当前页面
                    BaseActivity baseActivity = PageManager.getInstance().getTopActivity();

                    if (baseActivity instanceof BaseAmActivity)
                    {
                        ServiceManager.getLogService().publish(TAG, "play at foreground currentActivity is BaseAmActivity");
                        baseActivity.finish();
                        // 从页面栈中移除
                        PageManager.getInstance().removeActivity(baseActivity);
                    }
                }

                Map<String, String> tags = new HashMap<String, String>(8);
                tags.put("extra", extra);
                // toPlayEvent gives null for an event name outside its six mappings, and that null
                // is still passed to the listener.
                PushPlayEvent playEvent = toPlayEvent(event);
                playEventListener.onPlayEvent(playEvent, tags);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "handleMsg exception:" + e.getMessage());
        }
    }

    private PushPlayEvent toPlayEvent(String eventName)
    {
        // Filled once on the first call; later calls only look up.
        if (eventMap == null)
        {
            eventMap = new HashMap<String, PushPlayEvent>(8);
            eventMap.put(ProjectionConstants.PLAY_EVENT_PLAY, PushPlayEvent.PLAY);
            eventMap.put(ProjectionConstants.PLAY_EVENT_PAUSE, PushPlayEvent.PAUSE);
            eventMap.put(ProjectionConstants.PLAY_EVENT_RESUME, PushPlayEvent.RESUME);
            eventMap.put(ProjectionConstants.PLAY_EVENT_STOP, PushPlayEvent.STOP);
            eventMap.put(ProjectionConstants.PLAY_EVENT_SEEK, PushPlayEvent.SEEK);
            eventMap.put(ProjectionConstants.PLAY_EVENT_DEFINITION, PushPlayEvent.DEFINITION);
        }

        return eventMap.get(eventName);
    }

}
