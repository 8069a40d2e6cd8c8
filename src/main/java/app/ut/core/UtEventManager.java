/*
 * Lazy singleton that sends UT events. It adds the module id, and optionally an error code or
 * duration, to the caller's params and passes them to a UtHelper. The helper is usually chosen per
 * send by init state. sendEventStart and sendEventEnd share the eventStartTimes map and must be
 * called in that order for the same event name.
 */
package app.ut.core;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtHelper;
import com.youku.aliplayercommon.ut.interfaces.AliPlayerUtAppHelper;
import com.youku.aliplayercommon.ut.interfaces.AliPlayerUtSdkHelper;

import app.common3.AliLog;
import app.ut.params.UtAppInfo;
import app.ut.params.UtEventParams;

import java.util.HashMap;
import java.util.Map;

public class UtEventManager {
    public final String logTag = "Ap_Common_" + UtEventManager.class.getSimpleName();
    public static final String UT_EVENT_KEY_MODULE_ID = "moduleId";
    public static final String UT_EVENT_KEY_EVENT_DURATION = "eventDuration";
    public static final String UT_EVENT_KEY_ERROR_CODE = "errorCode";
    /**
     * Maps an event name to its start time in milliseconds. A second start for the same name
     * overwrites the first.
     */
    public Map<String, Long> eventStartTimes;

    public static final int EVENT_ID = 12009;
    /**
     * Error events use id 12010; all other events use 12009.
     */
    public static final int ERROR_EVENT_ID = EVENT_ID + 1;


    public static UtEventManager instance;

    /**
     * Checked on every send: the app helper wins if its init was sent, then the SDK helper.
     * Otherwise a fresh DefaultUtHelper is made and the event is discarded.
     */
    private UtHelper getUtHelper() {
        if (AliPlayerUtAppHelper.getInstance().isInitSent()) {
            return AliPlayerUtAppHelper.getInstance();
        }
        if (AliPlayerUtSdkHelper.getInstance().isInitSent()) {
            return AliPlayerUtSdkHelper.getInstance();
        }
        AliLog.verbose(logTag, "getDefaultUtHelper is DefaultUtHelper");
        return new DefaultUtHelper();
    }

    public UtEventManager() {
        eventStartTimes = new HashMap<>();
    }

    public static UtEventManager getInstance() {
        if (instance == null) {
            instance = new UtEventManager();
        }
        return instance;
    }

    /**
     * The class-level lock also guards sendEventStart. If no start was recorded, the event is
     * logged as fatal and not sent. Example: a start at 1000 ms and an end at 3500 ms gives a
     * duration of "2.5s". The entry is removed after sending, so a second end call for the same
     * name is rejected.
     */
    public void sendEventEnd(ModuleTypeAble moduleType, String eventName, UtEventParams params) {
        synchronized (UtEventManager.class) {
            if (eventStartTimes.get(eventName) == null) {
                AliLog.fatal(logTag, "sendEventEnd eventName " + eventName + " is null");
                return ;
            }
            Long startTime = eventStartTimes.get(eventName);
            Long endT = System.currentTimeMillis();
            Float timeCost = (float) (endT - startTime) / 1000;
            params.put(UT_EVENT_KEY_EVENT_DURATION, String.valueOf(timeCost) + "s");
            this.sendModuleEvent(moduleType, eventName, params);
            eventStartTimes.remove(eventName);
        }
    }

    public void sendAppEvent(ModuleTypeAble moduleType, String eventName, UtEventParams params) {
        // The event is only sent if this helper's init was sent; otherwise it is silently dropped.
        // Unlike sendModuleEvent, it passes empty strings in place of the app id and channel.
        if (AliPlayerUtAppHelper.getInstance().isInitSent()) {
            params.put(UT_EVENT_KEY_MODULE_ID, String.valueOf(moduleType.getModuleType().getModuleId()));
            AliPlayerUtAppHelper.getInstance().sendEvent(EVENT_ID, eventName, "", "", params.getParams());
        }
    }

    public void sendSdkEvent(ModuleTypeAble moduleType, String eventName, UtEventParams params) {
        // Same as sendAppEvent, but gated on and sent through the SDK helper.
        if (AliPlayerUtSdkHelper.getInstance().isInitSent()) {
            params.put(UT_EVENT_KEY_MODULE_ID, String.valueOf(moduleType.getModuleType().getModuleId()));
            AliPlayerUtSdkHelper.getInstance().sendEvent(EVENT_ID, eventName, "", "", params.getParams());
        }
    }

    public void sendEventByModuleId(int moduleId, String eventName, UtEventParams params) {
        params.put(UT_EVENT_KEY_MODULE_ID, String.valueOf(moduleId));
        this.getUtHelper().sendEvent(EVENT_ID, eventName, UtAppInfo.getInstance().getAppId(), UtAppInfo.getInstance().getChannel(), params.getParams());
    }

    public void sendModuleEvent(ModuleTypeAble moduleType, String eventName, UtEventParams params) {
        params.put(UT_EVENT_KEY_MODULE_ID, String.valueOf(moduleType.getModuleType().getModuleId()));
        this.getUtHelper().sendEvent(EVENT_ID, eventName, UtAppInfo.getInstance().getAppId(), UtAppInfo.getInstance().getChannel(), params.getParams());
    }

    /**
     * The error code and module id are added to the caller's params, and the event goes out under
     * ERROR_EVENT_ID.
     */
    public void sendErrorEvent(ModuleTypeAble moduleType, String eventName, int errorCode, UtEventParams params) {
        params.put(UT_EVENT_KEY_ERROR_CODE, String.valueOf(errorCode));
        params.put(UT_EVENT_KEY_MODULE_ID, String.valueOf(moduleType.getModuleType().getModuleId()));
        this.getUtHelper().sendEvent(ERROR_EVENT_ID, eventName, UtAppInfo.getInstance().getAppId(), UtAppInfo.getInstance().getChannel(), params.getParams());
    }

    /**
     * 事件耗时，事件start
     *
     * @param eventName
     */
    public void sendEventStart(String eventName) {
        synchronized (UtEventManager.class) {
            eventStartTimes.put(eventName, System.currentTimeMillis());
        }
    }

    public static UtEventParams newEventParams() {
        UtEventParams utEventParams = new UtEventParams();
        // Starts from an empty map and merges in the common app parameters through
        // MapUtils.mergeMaps. The merged map then replaces the params map.
        utEventParams.setParams(UtAppInfo.getInstance().getParams().mergeInto(utEventParams.getParams()));
        return utEventParams;
    }

}
