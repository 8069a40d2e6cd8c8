/*
 * Process-wide singleton that keeps a BIAction per sid, a list of PlaySessions, and page-level
 * extra and lua parameter maps that report code copies into event params. Missing actions and
 * sessions are created on demand. reset drops the instance, so the next getInstance starts empty.
 */
package lorvavia;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;

import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多播放页面的情况
 */
public class BIActionManager {
    /**
     * Keyed by sid; null until the first createAction or getAction.
     */
    public Map<String, BIAction> actions;
    public Map<String, String> extraParams; //和页面相关的信息,entity_id, member_type等信息
    public Map<String, String> luaParams; //和lua相关的信息,luascript, auto_version,add_info
    public List<PlaySession> sessions;
    public static BIActionManager instance;

    public static BIActionManager getInstance() {
        if (instance == null) {
            instance = new BIActionManager();
        }
        return instance;
    }

    //清空内部记录的数据
    public static void reset() {
        instance = null;
    }

    /**
     * Replaces any existing action for the same sid, which restarts its init timing and gives it a
     * new session id.
     */
    public BIAction createAction(String sid) {
        if (actions == null) {
            actions = new HashMap<>();
        }
        BIAction action = new BIAction();
        actions.put(sid, action);
        return action;
    }

    public BIAction getCurrentAction() {
        // With no current PlayData the empty string is the key, so all such calls share one
        // action.
        String sid = "";
        PlayData data = PlayInfoCenter.getPlayData();
        if (data != null) {
            sid = data.getSid();
        }
        return getAction(sid);
    }

    public PlaySession getCurrentSession() {
        return obtainSession(false);
    }

    public BIAction getAction(String sid) {
        if (actions == null) {
            actions = new HashMap<>();
        }
        BIAction action = actions.get(sid);
        if (action == null) {
            action = createAction(sid);
        }
        PlayUtil.logInfo("get BIaction from " + sid);
        return action;
    }

    //根据视频源来生成对应的PlaySession,来把同一个sid的播放统计的比较清晰
    public PlaySession obtainSession(boolean isConfused) {
        PlayController play_data = PlayInfoCenter.getPlayParams();
        // Without play params or a current item, an empty session is returned and not stored.
        if (play_data == null) {
            return new PlaySession("");
        }
        VideoItem videoItem = play_data.getCurrentItem();
        if (videoItem == null) {
            return new PlaySession("");
        }
        if (sessions == null) {
            sessions = new ArrayList<>();
        }
        PlaySession session;
        // Every session is kept in the list, and the last one is the current one.
        if (sessions.size() == 0) {
            session = videoItem.toPlayItem();
            sessions.add(session);
        } else if (isConfused) {
            //忽略上次播放的记录,相当于重新创建了一个实例
            session = videoItem.toPlayItem();
            sessions.add(session);
        } else {
            session = sessions.get(sessions.size() - 1);
            //当前播放项已变化时,开始新的一个session
            if (session.mode != videoItem.hashCode()) {
                session = videoItem.toPlayItem();
                sessions.add(session);
            }
        }
        return session;
    }

    public void fillExtraParams(Map<String, String> params, String[] keys) {
        if (extraParams == null) {
            return;
        }
        // Only keys present in extraParams are copied; while no map is set, params is left
        // unchanged.
        for (String key : keys) {
            if (extraParams.containsKey(key)) {
                params.put(key, extraParams.get(key));
            }
        }
    }

    public void putExtraParam(String key, String value) {
        // Ignored until setExtraParams supplies a map, because this method never creates one.
        if (extraParams != null) {
            extraParams.put(key, value);
        }
    }

    public void setExtraParams(Map<String, String> params) {
        // The map itself is stored, so putExtraParam writes into the caller's map.
        this.extraParams = params;
    }

    public void clearExtraParams() {
        this.extraParams = null;
    }

    public void fillLuaParams(Map<String, String> params, String[] keys) {
        // With luaParams null nothing is added, not even add_info.
        if (luaParams == null) {
            return;
        }
        for (String key : keys) {
            if (luaParams.containsKey(key)) {
                params.put(key, luaParams.get(key));
            } else if (ParamKeys.ADDINFO.equals(key)) { //add_info这个字段就算没有,也需要把这个字段添加上去
                params.put(key, "");
            }
        }
    }

    public void setLuaParams(String promoScript, String adVersion, String guid) {
        if (luaParams == null) {
            luaParams = new HashMap<>();
        }
        // Overwrites values stored by earlier calls.
        luaParams.put(ParamKeys.LUASCRIPT, promoScript);
        luaParams.put(ParamKeys.AUTOVERSION, adVersion);
    }
}
