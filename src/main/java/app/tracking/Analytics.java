/*
 * Holds event-name and parameter-key constants plus static helpers that forward events to the
 * UtEventManager singleton. Helpers without a params argument build a fresh record through
 * newUtRecord, which merges in the parameters held by the ApcContext instance. The Record and
 * Level variants pass the caller's params straight through without that merge, so callers who want
 * those values should start from newUtRecord.
 */
package app.tracking;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.ut.model.ApcContext;

import app.ut.core.UtEventManager;
import app.ut.params.UtEventParams;

/**
 * 统计管理.
 *
 */
public class Analytics {

    /**
     * Event names passed as eventName or event to the helpers below.
     */
    public static final String UT_EVENT_NAME_CONFIG_MANAGER_EXCEPTION = "ConfigManager_Exception";
    public static final String UT_EVENT_NAME_ALI_PLAYER_PREPARED = "AliPlayer_Prepared";
    public static final String UT_EVENT_NAME_ALI_PLAYER_PLAY_START = "AliPlayer_Play_Start";
    public static final String UT_EVENT_NAME_ALI_PLAYER_PLAY_END = "AliPlayer_Play_End";
    public static final String UT_EVENT_NAME_ALI_PLAYER_FIRST_FRAME =
            "AliPlayer_First_Frame";
    public static final String UT_EVENT_NAME_ALI_PLAYER_AV_SYNC = "AliPlayer_Av_Sync";
    public static final String UT_EVENT_NAME_ALI_PLAYER_STREAMING_BLOCK =
            "AliPlayer_Streaming_Block";
    public static final String UT_EVENT_NAME_ALI_PLAYER_ERROR = "AliPlayer_Error";
    public static final String UT_EVENT_NAME_ALI_PLAYER_SO_LOAD_FAIL =
            "AliPlayer_So_Load_Fail";
    public static final String UT_EVENT_NAME_ALI_PLAYER_TS_INFO = "AliPlayer_Ts_Info";
    public static final String UT_EVENT_NAME_ALI_PLAYER_KEYFRAME0 = "AliPlayer_Keyframe0";
    public static final String UT_EVENT_NAME_ANDROID_PLAYER_PREPARED = "AndroidPlayer_Prepared";
    public static final String UT_EVENT_NAME_ANDROID_PLAYER_PLAY_START = "AndroidPlayer_Play_Start";
    public static final String UT_EVENT_NAME_ANDROID_PLAYER_PLAY_END = "AndroidPlayer_Play_End";
    public static final String UT_EVENT_NAME_ANDROID_PLAYER_ERROR = "AndroidPlayer_Error";


    /**
     * Keys for values put into a UtEventParams record.
     */
    public static final String UT_EVENT_KEY_CONFIG_MANAGER_INFO =
            "configManagerException";
    public static final String UT_EVENT_KEY_HTTP_HEADER = "httpHeader";
    public static final String UT_EVENT_KEY_URL = "url";
    public static final String UT_EVENT_KEY_WHAT = "what";
    public static final String UT_EVENT_KEY_EXTRA = "extra";


    /**
     * 新建事件参数,并合并全局上下文中的参数.
     */
    public static UtEventParams newUtRecord() {
        // Creates the record first, then replaces its params with the result of merging them
        // through the ApcContext instance, so each call returns a new record.
        UtEventParams utEventRecord = UtEventManager.newEventParams();
        utEventRecord.setParams(ApcContext.getInstance().merge(utEventRecord.getParams()));
        return utEventRecord;
    }


    public static void sendEvent(ModuleTypeAble moduleTypeAble,
            String eventName) {
        // Goes through sendEventEnd; sendEventRecord takes the same path with caller-supplied
        // params.
        UtEventManager.getInstance().sendEventEnd(moduleTypeAble, eventName, newUtRecord());
    }

    public static void sendEventRecord(ModuleTypeAble moduleTypeAble,
            String eventName,
            UtEventParams utEventParams) {
        UtEventManager.getInstance().sendEventEnd(moduleTypeAble, eventName, utEventParams);
    }

    public static void reportStatusEvent(int what, String name) {
        // Unlike the other helpers, this names the source by an int id rather than a
        // ModuleTypeAble.
        UtEventManager.getInstance().sendEventByModuleId(what, name, newUtRecord());
    }

    public static void reportEvent(ModuleTypeAble moduleTypeAble, String event) {
        // reportEvent and reportEventRecord go through sendModuleEvent rather than sendEventEnd.
        UtEventManager.getInstance().sendModuleEvent(moduleTypeAble, event, newUtRecord());
    }

    public static void reportEventRecord(ModuleTypeAble moduleTypeAble,
            String event,
            UtEventParams utEventParams) {
        UtEventManager.getInstance().sendModuleEvent(moduleTypeAble, event, utEventParams);
    }

    public static void reportEventLevel(ModuleTypeAble moduleTypeAble,
            String event,
            int level,
            UtEventParams utEventParams) {
        // Passes the level unchanged to sendErrorEvent.
        UtEventManager.getInstance()
                .sendErrorEvent(moduleTypeAble, event, level, utEventParams);
    }

    public static void reportMessage(String json) {
        // Hands a raw JSON string to sendEventStart with no module or params.
        UtEventManager.getInstance().sendEventStart(json);
    }
}
