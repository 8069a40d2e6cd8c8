/*
 * Runs the ACCS heartbeat and answers server commands. A singleton schedules beats through a
 * Handler. The first sendBeatHeart call only arms a 60-second timer; each later timer message
 * sends a JSON envelope holding the serialized UpsAccsBeatInfo on "player_accs", then re-arms at
 * the configured interval. The first real beat also registers a bus receiver. Each command it
 * receives becomes a new UpsCommand, while the previous one is kept for duplicate checks. The
 * command is either handed to the AccsCmdListener or answered with a result code through
 * sendCmdResponse. release() stops the timer, unregisters the receiver and drops the singleton.
 */
package player.ups.accs;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import app.tv.player.base.util.bus.MessageBus;
import app.tv.player.base.util.bus.MessageListener;
import app.tv.diagnostics.PlayerUtManager;
import com.yunos.tv.player.accs.AccsCmdListener;
import com.yunos.tv.player.accs.AccsParams;
import com.yunos.tv.player.log.SLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ups 相关accs 消息处理类，包含处理ups心跳，ups 指令等
 */
public class UpsAccsManager {

    public static final String TAG = "MediaPlayerAccs";

    public static final String RECEIVER_NAME = "player_accs_reciever";

    /**
     * Starts false, becomes true on the first sendBeatHeart call and stays true for the life of
     * this instance. It records that the timer was armed, not that a beat was sent.
     */
    public Boolean beatHeartSent = new Boolean(false);

    /**
     * release() clears this, after which getInstance builds a new manager with fresh state.
     */
    public static UpsAccsManager  instance;

    public static final int UPS_ACCS_BEAT_HEART_MSG = 0x130;

    /**
     * In milliseconds. Only the first beat uses this delay; later beats use
     * AccsConfig.getHeartBeatInterval().
     */
    public static final int HEART_BEAT_TIME_INTERVAL = 60 * 1000;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager. The
     * first getInstance call must therefore run on a thread with a Looper, or Android throws, and
     * beats then run on that thread.
     */
    public Handler heartBeatHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPS_ACCS_BEAT_HEART_MSG) {
                SLog.i(TAG, " ups beat heart");
                sendBeatHeart();
            }
        }
    };

    public static final String RECEIVER_NAME_ALT = "player_accs_reciever";

    /**
     * 接收cmd 指令的监听器
     */
    public MessageListener responseListener = null;

    public AccsCmdListener cmdListener = null;

    public UpsAccsBeatInfo upsBeatInfo = null;

    public UpsCommand currentCmd = null;

    /**
     * Holds whatever currentCmd was when the next command arrived, whether or not that command
     * parsed or ran. It stays null until a second command is received.
     */
    public UpsCommand lastCmd = null;

    public boolean isBeatHeartSent(){
        SLog.i(TAG, " log: " + beatHeartSent);
        return beatHeartSent;
    }

    /**
     * A lazy singleton. The method is synchronized so that concurrent first calls create only one
     * instance.
     */
    public synchronized static UpsAccsManager getInstance() {
        if (instance == null) {
            instance = new UpsAccsManager();
        }
        return instance;
    }

    /**
     * 注册回到监听器
     */
    private void registerReceiver() {
        responseListener = new MessageListener() {
            @Override
            public void onReceive(Object obj) {
                // Payloads that are not Strings are ignored.
                if (obj != null && obj instanceof  String) {
                    //收到cmd 指令
                    lastCmd = currentCmd;
                    //每次执行cmd 直接重新new 一个新的实例
                    currentCmd = new UpsCommand();
                    String responseObj = (String) obj;
                    SLog.i(TAG, " response string: " + responseObj);
                    // Receipt is reported even when parsing fails. In that case cmdType stays 0
                    // and no result response is sent.
                    boolean ret = currentCmd.parseJson(responseObj);
                    SLog.i(TAG, " parese result: " + ret);
                    //上报cmd已收到
                    PlayerUtManager.getInstance().sendReceiveAccsCmd(currentCmd.cmdType);
                    if (ret) {
                        //执行cmd指令
                        if (AccsConfig.isNeedExecuteCmd()) {
                            //do exexute cmd
                            executeCmd(currentCmd);
                        } else {
                            //不执行cmd, 直接返回
                            sendCmdResponse(currentCmd, UpsCmdResponse.SUCCESS_DON_EXECUTE_CMD);
                        }
                    }
                }
            }
        };
        // Registered under RECEIVER_NAME, the same name that release() unregisters.
        MessageBus.getInstance().registerReceiver(RECEIVER_NAME, responseListener);
    }


    public UpsAccsManager() {
    }

    /**
     * send ups beat heart;
     */
    public void sendBeatHeart() {
        // Trace: a call at t=0 arms a message for t=60000 ms and sets the flag. At t=60000,
        // handleMessage calls this method again, which takes the else branch, sends a beat and
        // arms the next one after the configured interval (60000 by default).
        if (!beatHeartSent) {
            //第一次，不需要发送心跳包，60秒之后在发送
            heartBeatHandler.sendEmptyMessageDelayed(UPS_ACCS_BEAT_HEART_MSG, HEART_BEAT_TIME_INTERVAL);
            beatHeartSent = new Boolean(true);
        } else {
            SLog.i(TAG, " send ups accs start: ");
            // Clears any pending beat so that a direct call cannot leave two timers running. At
            // most one beat message is pending at a time.
            heartBeatHandler.removeMessages(UPS_ACCS_BEAT_HEART_MSG);
            if (upsBeatInfo == null) {
                // The payload is built lazily. The receiver is registered here, so commands are
                // received only from the first real beat onwards.
                upsBeatInfo = UpsAccsBeatInfo.create();
                //注册ups listener
                registerReceiver();
            } else {
                upsBeatInfo.refresh();
            }
            SLog.i(TAG, " send ups accs new instance: ");
            JSONObject messageInfo = new JSONObject();
            // The beat is serialized to a string first and stored as a string value. As a result,
            // "content" holds escaped JSON text rather than a nested object.
            String contentStr = JSON.toJSONString(upsBeatInfo);
            //拼装message 消息结构
            try {
                messageInfo.put("msgType", "1"); //心跳包是1
                messageInfo.put("content", contentStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            beatHeartSent = new Boolean(true);
            //发送心跳包
            SLog.i(TAG, " accs ups value: " + messageInfo.toString());
            // getBytes uses the platform default charset.
            MessageBus.getInstance().send("player_accs", messageInfo.toString().getBytes());
            //按配置的间隔再发送下一次心跳包
            heartBeatHandler.sendEmptyMessageDelayed(UPS_ACCS_BEAT_HEART_MSG, AccsConfig.getHeartBeatInterval());
        }
    }

    /**
     * cancel heart beat
     */
    public void cancelBeatHeart() {
        // Removes every pending message but leaves beatHeartSent true. The next sendBeatHeart call
        // therefore sends at once instead of waiting the initial 60 seconds.
        if (heartBeatHandler != null) {
            heartBeatHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Afterwards heartBeatHandler is null. Further beats need a new manager from getInstance.
     */
    public void release() {
        SLog.i(TAG, " release start ");
        if (heartBeatHandler != null) {
            //remove pending messages
            heartBeatHandler.removeCallbacksAndMessages(null);
        }

        if (responseListener != null) {
            MessageBus.getInstance().unregisterReceiver(RECEIVER_NAME);
            responseListener = null;
        }

        if (cmdListener != null) {
            cmdListener = null;
        }
        heartBeatHandler = null;
        instance = null;
    }

    public void setCmdListener(AccsCmdListener cmdListener) {
        this.cmdListener = cmdListener;
    }

    /**
     * Sends the response as bare fastjson text, without the msgType envelope the beat uses, then
     * reports the code to PlayerUtManager. The command must be non-null, because
     * UpsCmdResponse.create reads its fields.
     */
    public void sendCmdResponse(UpsCommand currentCmd, int cmdResultCode) {
        UpsCmdResponse cmdResponse = UpsCmdResponse.create(currentCmd, cmdResultCode);
        String responseStr = JSON.toJSONString(cmdResponse);
        SLog.i(TAG, " ups cmd response: " + responseStr);
        MessageBus.getInstance().send("player_accs", responseStr.toString().getBytes());
        PlayerUtManager.getInstance().sendReceiveAccsResponse(currentCmd.cmdType, cmdResultCode);
    }

    /**
     * Possible outcomes: a command without content gets 400, unless it is a stream or definition
     * change, which gets 200. A command with content but any other type gets 400. A later command
     * reaches the listener only with a non-empty cmdId and when isCmdEffective agrees. The first
     * command reaches the listener unless it is a stream change for a different vid, which gets
     * 403.
     */
    private void executeCmd(UpsCommand cmd) {
        SLog.i(TAG, " execute ups cmd real vid: " + AccsParams.getVid());
        if (cmd == null || cmd.content == null) {
            if (cmd != null && cmd.cmdType != UpsCommand.VIDEO_STREAM_CHANGE
                        && cmd.cmdType != UpsCommand.VIDEO_DEFINITION_CHANGE) {
                sendCmdResponse(cmd, UpsCmdResponse.SUCCESS_INVALID_CMD);

            } else {
                sendCmdResponse(cmd, UpsCmdResponse.SUCCESS_SUCCESS);
            }
            return;
        } else {
            SLog.i(TAG, " execute ups cmd receive vid: " + cmd.content.vid);
            if (cmd.cmdType != UpsCommand.VIDEO_STREAM_CHANGE
                    && cmd.cmdType != UpsCommand.VIDEO_DEFINITION_CHANGE) {
                //无效命令，不执行
                sendCmdResponse(cmd, UpsCmdResponse.SUCCESS_INVALID_CMD);
                return;
            }
            // A non-null lastCmd means an earlier command was received. isCmdEffective then sends
            // its own 402 or 403 replies for duplicates and vid mismatches.
            if (lastCmd != null) {
                //表示不是第一次调用，需要判断指令是否重复
                if (!TextUtils.isEmpty(cmd.cmdId) && isCmdEffective(cmd, lastCmd)) {
                    //有效指令，执行相应指令操作
                    SLog.i(TAG, " effective cmd changed ");
                    // Like the first-command path, this branch runs only when cmdListener is set.
                    if (cmdListener != null) {
                        // When the command is passed on, this method sends no result code.
                        cmdListener.upsChanged(cmd);
                    }
                }
            } else {
                //表示第一次收到ups 需要判断vid
                if (cmd.cmdType == UpsCommand.VIDEO_STREAM_CHANGE &&
                           !AccsParams.getVid().equals(cmd.content.vid)) {
                    //指令收到，但是vid 不一致
                    sendCmdResponse(cmd, UpsCmdResponse.SUCCESS_VID_INVALID);
                } else {
                    //修改指令，直接执行
                    if (cmdListener != null) {
                        SLog.i(TAG, "accs command execute: " + cmdListener);
                        cmdListener.upsChanged(cmd);
                    }
                }
            }
        }
    }

    /**
     * 判断新收到的指令是否有效
     */
    private boolean isCmdEffective(UpsCommand cmd, UpsCommand lastCmd) {
        //没有上一个指令时视为有效
        boolean ret = lastCmd == null;
        // Besides deciding, this sends 402 or 403 itself. A result of true means the caller should
        // pass the command on.
        if (lastCmd != null && (cmd != null && !TextUtils.isEmpty(cmd.cmdId))) {
            // Example: if the last cmdId is "c1", a new definition command with "c1" gets 402 and
            // returns false, while one with "c2" returns true.
            if (cmd.cmdType == UpsCommand.VIDEO_DEFINITION_CHANGE) {
                //清晰度只需判断是不是重复指令
                if (!cmd.cmdId.equals(lastCmd.cmdId)) {
                    //与上一个指令id 不同，说明有效
                    ret = true;
                    SLog.i(TAG, " definition changed effective");
                } else {
                    //指令已经执行过，指令id 重复
                    sendCmdResponse(cmd, UpsCmdResponse.SUCCESS_CMD_DUPLICATE);
                }
            } else if (cmd.cmdType == UpsCommand.VIDEO_STREAM_CHANGE) {
                SLog.i(TAG, " video stream change");
                // A stream change is effective only when its vid equals the current one and its id
                // is new. Equal ids get 402 even when the vid differs, because the duplicate check
                // comes first. With a new id, vid "v2" against a current "v1" gets 403. An empty
                // vid against a non-empty current vid returns false without a reply.
                if (!AccsParams.getVid().equals(cmd.content.vid)
                        || cmd.cmdId.equals(lastCmd.cmdId)) {
                    SLog.i(TAG, " cmd: " + cmd + " lastCmd: " + lastCmd);
                    if (cmd.cmdId.equals(lastCmd.cmdId)) {
                        //收到的指令id重复
                        sendCmdResponse(cmd, UpsCmdResponse.SUCCESS_CMD_DUPLICATE);
                    } else if (!TextUtils.isEmpty(cmd.content.vid)
                            && !cmd.content.vid.equals(AccsParams.getVid())) {
                        //收到的vid 无效的指令
                        sendCmdResponse(cmd, UpsCmdResponse.SUCCESS_VID_INVALID);
                    }
                } else {
                    SLog.i(TAG, " stream  changed ");
                    //流切换
                    ret = true;
                }
            }
        }
        // Any other command type leaves ret false, but executeCmd never passes such types here.
        SLog.i(TAG, " cmd effective: " + ret);
        return ret;
    }
}
