/*
 * Filters log calls by a numeric level and writes them under the single tag "Domain", prefixing
 * the caller's tag and, optionally, the current thread name. Priorities map as v 0, w 1, d 2, i 3
 * and e 4, and setLogLevel also switches NetMonitor's log mode.
 */
package com.dradavex.util;

import android.util.Log;

import com.alnofen.netavailability.NetMonitor;

public class DomainLog {

    public static final String TAG = "Domain";

    /**
     * The default of 3 drops v, w and d calls from the start.
     */
    public static int limitLevel = 3;

    public static boolean enableThreadName = true;

    public static String getThreadName()
    {
        // A thread named "main" produces the prefix "main : " ahead of the tag.
        if(enableThreadName) {
            return Thread.currentThread().getName()+" : ";
        }
        return "";
    }

    public static void enableThreadName(boolean enable){
        enableThreadName = enable;
    }

    /**
     * Set log level
     * @param level 0 verbose, 1 warn, 2 debug, 3 info, 4 error; messages below this level are dropped.
     *              Level 0 also switches NetMonitor to full logging.
     */
    public static void setLogLevel(int level)
    {
        limitLevel = level;
        // Level 0 selects full NetMonitor logging; any other level, even 1, selects RELEASE.
        if(limitLevel==0)
        {
            NetMonitor.getInstance().setLogMode(NetMonitor.LogMode.All);
        }else{
            NetMonitor.getInstance().setLogMode(NetMonitor.LogMode.RELEASE);
        }
    }

    public static void v(String tag,String msg)
    {
        log(0,tag,msg,null);
    }
    public static void d(String tag,String msg)
    {
        log(2,tag,msg,null);
    }

    public static void i(String tag,String msg)
    {
        log(3,tag,msg,null);
    }
    public static void e(String tag,String msg)
    {
        log(4,tag,msg,null);
    }

    public static void e(String tag,String msg,Exception throwable)
    {
        log(4,tag,msg,throwable);
    }

    public static void w(String tag,String msg)
    {
        log(1,tag,msg,null);
    }
    
    /**
     * Only error messages at or above limitLevel are written to logcat
     * @param priority
     * @param tag
     * @param msg
     */
    public static void log(int priority, String tag, String msg, Exception e) {
        // Error output takes the form "main : DomainUpdater::Exception" under the tag Domain, with
        // the stack trace added when an exception is given.
        if (priority >= limitLevel) {
            if (priority == 4) {
                if(e == null) {
                    Log.e(TAG, getThreadName()+tag + "::" + msg);
                }else{
                    Log.e(TAG, getThreadName() + tag + "::" + msg, e);
                }
            }
            else {
                String message = getThreadName()+tag + "::" + msg;
            }
        }
    }
}
