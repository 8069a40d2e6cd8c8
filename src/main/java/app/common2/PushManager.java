package app.common2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hm.push.defineout.PushDefine;
import com.hm.push.main.Push;
import com.hm.push.msginout.IMsgHandler;
import com.lib.service.ServiceManager;
import com.lib.util.receiver.PushReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PushManager implements IMsgHandler {

    public static PushManager instance;
    public static BroadcastReceiver pushReceiver;

    public static final String TAG = "MoretvPush";

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private void initPushId(Context context) {
        List<String> ids = new ArrayList<>();
        ids.add(CommonUtil.getUserId());
        ids.add("");
        ids.add(CommonUtil.getDeviceId());
        ids.add("");
        ids.add("");
        ids.add("");
        ids.add(context.getFilesDir() + "/push.jar");
        ids.add("com.quadarix.push.dex.service");
        Push.initId(ids);
    }

    private void registerPushReceiver(Context context) {
        if (pushReceiver == null) {
            IntentFilter filter = new IntentFilter(PushDefine.MSG_BOARDCAST_OUT);
            pushReceiver = new PushReceiver();
            context.getApplicationContext().registerReceiver(pushReceiver, filter);
        }
    }

    public void start(Context context) {
        //如果推送的dex版本太低,删除该dex
        checkDexVersion();
        Push.setMsgHandler(this);
        Push.init(context);//全局
        initPushId(context);
        registerPushReceiver(context);
        LongConnectionManager.getInstance().scheduleConnectTimeout();
        Push.start(context.getApplicationContext(), null);
    }


    @Override
    public void onMsg(int msgWhat, int status, String msg, String data) {
        if (msgWhat == PushDefine.onDeviceLogin) {
            LongConnectionManager.getInstance()
                    .onDeviceLogin(status, msg, data);

        } else if (msgWhat == PushDefine.onUserLogin) {
            LongConnectionManager.getInstance().onAccountResponse(msg);
        } else if (msgWhat == PushDefine.unAvailable) {
            LongConnectionManager.getInstance().onDeviceLogin(status, msg, null);
        } else if (msgWhat == PushDefine.onMsgReceive) {
            LongConnectionManager.getInstance().onAcceptedMessage(msg);
        } else if (msgWhat == PushDefine.disConnect) {
            LongConnectionManager.getInstance().onDisconnected(status, msg);
        } else if (msgWhat == PushDefine.onBi) {
            LongConnectionManager.getInstance().reportBi(msg);
        } else if (msgWhat == PushDefine.onNorbeNex) {
            PushStatReporter.reportKeepAlive("load", msg == null, msg);
        }
    }

    public void stop(Context context) {
        if (pushReceiver != null) {
            context.getApplicationContext().unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
    }

    /**
     * Deletes the downloaded push dex if its recorded version is missing or below 1.2.5.
     */
    private void checkDexVersion() {
        try {
            String currentVersion = PreferenceStore.getPreference("push_dex_version", "");
            if (TextUtils.isEmpty(currentVersion) || VersionUtil.isOlderVersion(currentVersion, "1.2.5")) {
                ServiceManager.getLogService().publish(TAG, "current dex version is : " + currentVersion + " : " + "1.2.5" + ", too low, remove");
                String filePath = PushDexUpdater.getDexFilePath();
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                    PreferenceStore.savePreference("push_dex_version", "1.2.5");
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "check dex version error", e);
        }
    }

}
