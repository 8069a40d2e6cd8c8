/*
 * Keeps one encrypted DNS snapshot string and its write time in a private SharedPreferences file
 * named after the current process, so each process has its own copy. read treats a snapshot older
 * than HttpDnsArgs.fileResultTimeout as absent. setContext must come before read or write,
 * otherwise both return early. A holder class supplies the one shared instance.
 */
package com.zenrelin.httpdns;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * HttpDns持久化存储类
 */

public class PersistenceStorage {
    // 需要保存的dns结果主键，类型json string
    public final String dnsResultKey = "result";
    // 需要保存的访问时间，类型long
    public final String dnsWriteTime = "updatetime";
    // 缓存文件名称
    public static String defaultFileName = "httpdns";
    // 应用上下文
    public Context appContext = null;

    /**
     * Finds this process's name by matching its pid in the running-process list; returns an empty
     * string when the manager is unavailable or no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if(manager == null){
            return processName;
        }
        List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return processName;
    }

    /**
     * The file name is prefixed once, e.g. process "main" turns "httpdns" into "main_httpdns";
     * later calls are ignored because appContext is already set.
     */
    public synchronized void setContext(Context context) {
        if (appContext == null) {
            if (context != null) {
                String process_name = getCurrentProcessName(context);
                defaultFileName = process_name + "_" + defaultFileName;
                HttpDnsLog.Logd("httpdns", "file name : " + defaultFileName);
                appContext = context;
            }
        }
    }

    public String read() {
        if (null == appContext) {
            return "";
        }
        SharedPreferences sp = appContext.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
        long updateTime = 0;
        try {
            // A value stored under another type makes getLong throw, leaving 0, so the snapshot
            // counts as expired.
            updateTime = sp.getLong(dnsWriteTime, 0);
        } catch (Throwable e) {
            HttpDnsLog.Loge("httpdns", "文件内容异常. Message : " + e.getMessage());
        }

        long currentTime = System.currentTimeMillis();
        // A missing timestamp reads as 0 and always fails this check, so a fresh install returns
        // an empty string.
        if ((updateTime + HttpDnsArgs.fileResultTimeout) < currentTime) {
            HttpDnsLog.Logd("httpdns", "文件不存在或缓存结果超时");
            return "";
        }
        return sp.getString(dnsResultKey, "");
    }

    public boolean write(String input) {
        if (input == null || input.length() < 0) {
            return false;
        }

        if (null == appContext) {
            return false;
        }
        SharedPreferences sp = appContext.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(dnsResultKey, input);
        editor.putLong(dnsWriteTime, System.currentTimeMillis());
        // apply queues the write asynchronously, so true means the edit was queued, not that it
        // reached disk.
        editor.apply();
        return true;
    }

    private PersistenceStorage() {
    }

    public static class Singleton {
        public static PersistenceStorage instance = new PersistenceStorage();
    }

    public static PersistenceStorage getInstance() {
        return Singleton.instance;
    }

}
