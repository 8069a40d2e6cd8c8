/*
 * Turns projection messages from the websocket dispatcher into play commands. After subscribe,
 * each valid message's businessData becomes a PushPlayInfo with pushType 3, serialized to JSON as
 * the event extra, and the rewritten message goes to PushMsgController on the main thread.
 * unsubscribe removes the same listener instance, so both calls go through this singleton.
 */
package app.projection.play;

import com.alibaba.fastjson.JSON;
import com.app.projection.business.IBusMsgListener;
import com.app.projection.global.ProjectionConstants;
import com.app.projection.global.PushPlayInfo;
import com.app.projection.global.WsMsgEntity;
import com.lib.service.ServiceManager;

import app.common2.CommonUtil;
import app.projection.helper.WsMsgDispatcher;

import org.json.JSONObject;

public class SubPushMsgController {
    private static final String TAG = "Project--SubPushMsgCtrl";
    private static SubPushMsgController sInstance;
    /**
     * One final instance, so unsubscribe removes exactly the listener subscribe added.
     */
    private final IBusMsgListener busMsgListener = new IBusMsgListener() {
        @Override
        public void onMessage(WsMsgEntity msgEntity) {
            SubPushMsgController.this.handleMessage(msgEntity);
        }
    };

    public static SubPushMsgController getInstance() {
        if (sInstance == null) {
            synchronized (SubPushMsgController.class) {
                if (sInstance == null) {
                    sInstance = new SubPushMsgController();
                }
            }
        }
        return sInstance;
    }

    public void unsubscribe() {
        try {
            WsMsgDispatcher.getInstance().unsubscribe("MSG_SUBSCRIBE_PROJECTION", busMsgListener);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "release exception:" + e.getMessage());
        }
    }

    public void subscribe() {
        try {
            WsMsgDispatcher.getInstance().subscribe("MSG_SUBSCRIBE_PROJECTION", busMsgListener);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "init exception:" + e.getMessage());
        }
    }

    private void handleMessage(WsMsgEntity msgEntity) {
        try {
            if (msgEntity != null && !msgEntity.isInValid()) {
                // A message without a businessData object makes the first opt call throw, and the
                // exception is only logged.
                JSONObject jsonObject = new JSONObject(msgEntity.msgData);
                JSONObject obj = jsonObject.optJSONObject("businessData");
                PushPlayInfo fPushPlayInfo = new PushPlayInfo();
                // pushType 3 sends linkType 1 to the detail request in PlayController.startPlay
                // and other link types to live play; linkValue becomes the id.
                fPushPlayInfo.pushType = 3;
                fPushPlayInfo.title = obj.optString("title");
                fPushPlayInfo.linkType = obj.optInt("linkType");
                fPushPlayInfo.id = obj.optString("linkValue");
                String extra = JSON.toJSONString(fPushPlayInfo);
                ServiceManager.getLogService().publish(TAG, "handleMsg extra:" + extra);
                // The message is rewritten in place into a play event carrying the JSON above.
                msgEntity.msgDetailEntity.event = ProjectionConstants.PLAY_EVENT_PLAY;
                msgEntity.msgDetailEntity.extra = extra;
                final WsMsgEntity fMsgEntity = msgEntity;
                // Posting to the main handler makes PushMsgController receive the message on the
                // main thread, whatever thread delivered it.
                CommonUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PushMsgController.getInstance().handleMessage(fMsgEntity);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "handleMsg exception:" + e.getMessage());
        }
    }
}
