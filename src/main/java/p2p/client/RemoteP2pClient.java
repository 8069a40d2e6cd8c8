/*
 * Forwards P2P calls from this process to an IRemoteP2pEngine that is handed in later through
 * setEngine, keeping one shared client per process. Until the engine arrives, runOrQueue stores
 * tasks in pendingTasks and asks Android to start the remote service. setEngine then installs the
 * engine once and runs the stored tasks. The delegating methods read the engine field into a local
 * and fall back to a fixed value, or do nothing, while it is still null.
 */
package p2p.client;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calbetra.m3u8Proxy.IP2p;
import com.calbetra.p2p.IRemoteP2pEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteP2pClient {

    public IRemoteP2pEngine engine = null;

    /**
     * Non-null only until an engine is set; setEngine swaps it to null, and after that tasks run
     * directly instead of being queued.
     */
    public ArrayList<Runnable> pendingTasks;

    public String tag = null;

    public static class RemoteP2pClientHolder {
        public static RemoteP2pClient instance = new RemoteP2pClient();

        public static RemoteP2pClient getInstance() {
            return instance;
        }
    }

    public static RemoteP2pClient getInstance() {
        return RemoteP2pClientHolder.getInstance();
    }

    public RemoteP2pClient() {
        pendingTasks = new ArrayList<Runnable>();
    }


    public void setEngine(IRemoteP2pEngine p2pEngine) {
        ArrayList<Runnable> tmpTasks = null;

        synchronized (this) {
            // Only the first non-null engine is taken; later calls, or a null argument, change
            // nothing and run no tasks.
            if(engine == null && p2pEngine != null) {
                engine = p2pEngine;
                tmpTasks = pendingTasks;
                pendingTasks = null;
            }
        }

        // Queued tasks run in insertion order on the thread that calls setEngine, outside the
        // lock, so other threads calling runOrQueue are not blocked while they run.
        if(tmpTasks != null) {
            int size = tmpTasks.size();
            for(int i = 0; i < size; ++i) {
                Runnable task = tmpTasks.get(i);
                task.run();
            }
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public static void startRemoteService(Context ctx, String tag) {

        try {
            // A process named as the package name plus ":background" starts both background
            // services; every other process, including one whose name cannot be found, starts
            // RemoteP2pService.
            String bgProcessName = ctx.getPackageName() + ":background";
            String processName = getCurrentProcessName(ctx);

            if (bgProcessName.equals(processName))  {
                // 后台进程：启动 BackgroundAccsInitService 和 RemoteBackgroundService
                Intent accIntent = new Intent();
                accIntent.setClassName(ctx.getPackageName(),
                        "com.calbetra.p2p.BackgroundAccsInitService");
                ctx.startService(accIntent);
                Intent intent = new Intent(
                        "com.calbetra.p2p.remote.action.background");
                intent.setClassName(ctx.getPackageName(),
                        "com.calbetra.p2p.RemoteBackgroundService");
                ctx.startService(intent);
            } else {
                Intent intent = new Intent(
                        "com.calbetra.p2p.remote.action");
                intent.setClassName(ctx.getPackageName(),
                        "com.calbetra.p2p.RemoteP2pService");
                ctx.startService(intent);
            }
        } catch (Throwable e) {
            // Any failure to start a service is logged under the given tag and swallowed.
            Log.e(tag, "error start RemoteP2pService", e);
        }

    }

    public boolean runOrQueue(Context ctx, Runnable runnable) {
        boolean ret = false;
        synchronized (this) {
            if (engine != null) {
                ret = true;
            } else { // engine 还未创建出来
                // A task already in the queue, compared by equals, is not added a second time.
                if (runnable != null && pendingTasks != null
                        && !pendingTasks.contains(runnable)) {
                    pendingTasks.add(runnable);
                }
            }
        }
        // With an engine present the task runs at once on the caller's thread, outside the lock.
        if (ret && runnable != null) {
            runnable.run();
        }

        // Each call made before the engine exists, even with a null runnable, requests the remote
        // service again and returns false.
        if (ret == false) {
            startRemoteService(ctx, "OttP2PRemote");
        }

        return ret;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos =  mActivityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }

        // Returned when the activity manager gives no process list or lists no process with this
        // pid.
        return "";

    }

    public IP2p createPeerMgr() {
        // Reading the field once keeps the null check and the call on the same engine reference.
        IRemoteP2pEngine e = engine;
        if (e != null) {
            return e.createPeerMgr();
        }

        return null;
    }

    public int start (Context context, String appPlugInfo) {
        IRemoteP2pEngine e = engine;
        if (e != null) {
            return e.start(context, appPlugInfo);
        }
        // -10000 signals that no engine has been set yet.
        return -10000;
    }

    public void setMonitorCallback(IP2p.IMonitorCallback callback) {
        IRemoteP2pEngine e = engine;
        if (e != null) {
            e.setMonitorCallback(callback);
        }
    }

    public void setAppInfoCallback(IP2p.IAppInfoCallback callback) {
        IRemoteP2pEngine e = engine;
        if (e != null) {
            e.setAppInfoCallback(callback);
        }
    }

    public void setConfigs(HashMap<String, String> info) {
        IRemoteP2pEngine e = engine;
        if (e != null) {
            e.setConfigs(info);
        }
    }

    public String getValue(String key) {
        IRemoteP2pEngine e = engine;
        if (e != null) {
            return e.getValue(key);
        }
        return "";
    }

    public void setValue(String key, String value) {
        IRemoteP2pEngine e = engine;
        if (e != null) {
            e.setValue(key, value);
        }
    }
}
