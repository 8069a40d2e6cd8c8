/*
 * Routes setPlayStatus and getPlayStatus actions to a status object chosen from the current play
 * info on each call. Channel program info gets a VodPlayStatus, and any other info gets a
 * BasePlayStatus. The chosen object is kept in currentStatus and reused while the kind of play
 * info stays the same.
 */
package app.play.status;

import com.hm.playsdk.info.PlayInfoCenter;

import java.util.HashMap;

import app.channel.row.ChannelProgramInfo;
import app.model2.BaseModel;
import app.timer.mid.MidPlayer;

/**
 * 播放模式设置生效，首先要获取PlayInfo（播放信息），再判断是否为点播类型，其后，各播放状态的设置由VodPlayStatus子类实现
 */
public class PlayStatusAction extends BaseModel {

    /**
     * Public and mutable. doAction reassigns it whenever its type does not match the current kind
     * of play info.
     */
    public BasePlayStatus currentStatus=null;

    @Override
    public Object doAction(MidPlayer midPlayer, String actName, Object arg) {
        if(PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo){
            if(!(currentStatus instanceof VodPlayStatus)){
                currentStatus = new VodPlayStatus();
            }
        }else{
            // A VodPlayStatus left over from channel program info is replaced here, so
            // non-channel info always uses a plain BasePlayStatus.
            if(currentStatus == null || currentStatus instanceof VodPlayStatus){
                currentStatus = new BasePlayStatus();
            }
        }
        if("setPlayStatus".equals(actName)){
            // setPlayStatus expects a HashMap holding an Integer under "playStatusKey" and the
            // value under "playStatusParam"; any other shape is ignored.
            if(arg instanceof HashMap){
                HashMap<String,Object> map = (HashMap<String,Object>)arg;
                Object key = map.get("playStatusKey");
                Object object = map.get("playStatusParam");
                if(key instanceof Integer && currentStatus != null){
                    currentStatus.setPlayStatus((Integer)key,object,midPlayer);
                }
            }
        }else if("getPlayStatus".equals(actName)){
            if(arg instanceof Integer && currentStatus != null){
                return currentStatus.getPlayStatus((Integer)arg,midPlayer);
            }
        }
        // Only getPlayStatus with an Integer argument returns a value; every other path yields
        // null.
        return null;
    }

}
