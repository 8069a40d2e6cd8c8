/*
 * Builds the reply that UpsAccsManager serializes and sends for a handled command. The reply is a
 * fixed version string plus a ResponseData carrying the command's id and type, the device utdid,
 * an empty extra and the result code. The constants are the values passed as responseCode.
 */
package player.ups.accs;

import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;

/**
 * ups cmd 指令返回数据结构
 */
public class UpsCmdResponse {

    //200 成功(已执行cmd)
    public static final int SUCCESS_SUCCESS = 200;

    //无效的cmd指令
    public static final int SUCCESS_INVALID_CMD = 400;

    //401 广告类型
    public static final int SUCCESS_AD = 401;

    //402	重复指令
    public static final int SUCCESS_CMD_DUPLICATE = 402;

    //403	vid 指令与当前猜测的Vid不一致
    public static final int SUCCESS_VID_INVALID = 403;

    //405	未执行(因配置未执行)
    public static final int SUCCESS_DON_EXECUTE_CMD = 405;

    //406	中台处于PAUSE状态
    public static final int SUCCESS_MEDIA_PLAYER_PAUSE = 406;

    //501 UPS获取播放信息失败
    public static final int SUCCESS_UPS_FAILED = 501;

    //502	切换菜谱失败
    public static final int SUCCESS_MENUE_CHANGE_FAILED = 502;

    //503	切换清晰度失败
    public static final int SUCCESS_DEFINITION_CHANGE_FAILED = 503;

    public String version = null;

    public ResponseData data = null;

    /**
     * The command must be non-null, because its fields are read directly. The code is stored as
     * decimal text; for example, 402 becomes "402".
     */
    public static UpsCmdResponse create(UpsCommand cmd, int responseCode){
        UpsCmdResponse instance = new UpsCmdResponse();
        instance.version = "99";
        ResponseData data = new ResponseData();
        data.cmdId = cmd.cmdId;
        data.cmdType = cmd.cmdType;
        data.utdid = UTDevice.getUtdid(OTTPlayer.getAppContext());
        data.extra = "";
        data.resultCode = String.valueOf(responseCode);
        instance.data = data;
        return instance;
    }

    public static class ResponseData {

        public String cmdId = null;

        /**
         * Copied from the command, so an unparsed command or one with a missing type reports 0.
         */
        public int cmdType;

        public String resultCode = null;

        public String utdid = null;

        public String extra = null;
    }
}
