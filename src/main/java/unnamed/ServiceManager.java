/*
 * Singleton, created on first use, that owns one LoginReceiver and registers it for the login
 * broadcast action when init is called. The receiver reads this object's tag through getTag to log
 * what it receives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.lanvezo.ott.utils.LogUtils;

/**
 * 管理登录广播接收器的注册
 */
public class ServiceManager {

    private static ServiceManager instance;

    private String tag = "ConfigUpdater";
    private Context context = null;
    private BroadcastReceiver receiver = new LoginReceiver(this);

    public static String getTag(ServiceManager owner) {
        return owner.tag;
    }

    /**注册广播**/
    public void registerReceiver(Context context){
        // Registers with the context passed in, not the context field, which stays null.
        LogUtils.showLog(tag, "registerForBroadcasts");
        IntentFilter filter = new IntentFilter();
        filter.addAction("bestv.ott.action.logined");
        context.registerReceiver(receiver,filter);
    }

    public static ServiceManager getInstance(){
        if (instance==null){
            instance = new ServiceManager();
        }
        return instance;
    }
    public void init(Context context){
        registerReceiver(context);
    }
}
