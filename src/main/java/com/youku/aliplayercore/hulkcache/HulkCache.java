/*
 * Wraps a native cache library reached through JNI. The static init loads it, first from an
 * explicit path and then by library name, runs native_init and sets nativeLoaded. getInstance
 * builds the shared object, whose constructor creates a main-looper handler and calls native_setup
 * only if the library is already loaded. Every instance method checks nativeLoaded first and
 * returns a fixed fallback instead of calling native code, so init must succeed before getInstance
 * for the object to do any work. The handler delivers MSG_TRANS_STREAM messages to the listener as
 * transId in arg1 and status in arg2.
 */
package com.youku.aliplayercore.hulkcache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.ChannelType;

import app.util4.AppLog;

public class HulkCache {
    public final static String TAG = "Ap_Core_" + HulkCache.class.getSimpleName();
    /**
     * Shared object returned by getInstance; it is replaced on each call while initialized is
     * still false.
     */
    public static HulkCache instance = null;

    /**
     * Set only by init after a load and native_init both succeed; every instance method checks it.
     */
    public static boolean nativeLoaded = false;
    /**
     * Set by the constructor after native_setup returns, which happens only when nativeLoaded was
     * already true.
     */
    public static boolean initialized=false;

    public final static int MSG_TRANS_STREAM = 1;

    public static final int CACHE_TYPE_NONE = 0;
    public static final int CACHE_TYPE_DISK = 1;
    public static final int CACHE_TYPE_MEM = 2;

    /**
     * Keys for configInt and configString.
     */
    public static final int CFG_CACHE_TYPE  = 1;
    public static final int CFG_CACHE_ROOT_PATH  = 2;
    public static final int CFG_CFG_CACHE_MAXSIZE  = 3;
    public static final int CFG_HTTP_PORT  = 5;


    public static final int DEFAULT_HTTP_PORT = 57452;
    public static final String DEFAULT_CACHE_PATH = "/sdcard/firekylin-cache";
    public static final int DEFAULT_CACHE_MAX_SIZE = 100;

    /**
     * Returned by getErrorCode and transStream when the library is not loaded.
     */
    public static final int LIB_LOAD_FAIL = -90000;

    /**
     * Only stored and returned here; this class never passes it to native code.
     */
    public int maxSize = 15;
    public int mode;

    public Handler handler;

    public interface OnTransStreamListener
    {
        void onTransStream(int transId, int status);
    }

    public static synchronized HulkCache getInstance()
    {
        // Before a successful init the constructor leaves initialized false, so each call builds a
        // fresh object with no handler; after that the same object is kept.
        if (instance == null || !initialized) {
            AppLog.verbose(TAG, "create HulkCache");
            instance = new HulkCache();
        }

        return instance;
    }

    /**
     * Returns true at once if a load already succeeded. Throwables from loading or native_init are
     * logged and swallowed, so the return value is the only sign of failure.
     */
    public static boolean init(String path)
    {
        if (nativeLoaded) {
            return true;
        }
        // Comes after the nativeLoaded check, so for this channel type a library that is already
        // loaded still reports success.
        if(AliPlayerCoreFactory.mChannelType == ChannelType.HUAWEI){
            return false;
        }

        if (path != null && path.length() > 0) {
            try {
                System.load(path);
                native_init();
                nativeLoaded = true;
                AppLog.verbose(TAG, "HulkCache init done:" + path);
            } catch (Throwable e) {
                AppLog.verbose(TAG, "HulkCache init path fail:" + e.getMessage());
                e.printStackTrace();
            }
        }

        // Runs when no path was given or loading from the path failed.
        if (!nativeLoaded) {
            try{
                System.loadLibrary("firekylin.cache");
                native_init();
                nativeLoaded = true;
                AppLog.verbose(TAG, "HulkCache init done");
            }catch (Throwable e){
                AppLog.verbose(TAG, "HulkCache init fail:" + e.getMessage());
                e.printStackTrace();
            }
        }

        return nativeLoaded;
    }

    public static String getTag()
    {
        return TAG;
    }
    public HulkCache()
    {
        if(nativeLoaded) {
            // Bound to the main looper, so the listener runs on the UI thread whatever thread
            // posted the message.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_TRANS_STREAM:{
                            AppLog.verbose(TAG, "onTransStream");
                            // With no listener set, the message is dropped.
                            if(listener != null)
                                listener.onTransStream(msg.arg1, msg.arg2);

                            return;
                        }
                    }
                }
            };

            native_setup();
            initialized = true;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if(!nativeLoaded)
            return;

        native_finalize();
    }

    public void release() throws Throwable {
        // Runs the same teardown as finalize and passes on anything it throws.
        finalize();
    }

    public OnTransStreamListener listener;

    public void setListener(OnTransStreamListener listener)
    {
        this.listener = listener;
    }

    // Posts a message to the main-thread handler
    private void postMessage(int what, int arg1, int arg2)
    {
        // Needs handler, which exists only if the library was loaded when this object was built.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
    }

    public int getErrorCode()
    {
        if(!nativeLoaded)
            return LIB_LOAD_FAIL;

        return _getErrCode();
    }

    public String getErrorMessage()
    {
        if(!nativeLoaded)
            return "loadLibrary fail";

        return _getErrMsg();
    }

    public String getFeatures()
    {
        if(!nativeLoaded)
            return "null";

        return _getFeatrues();
    }

    /**
     * Only stored here; no shown code reads it.
     */
    public int retryCount;

    /** Times a failed download is tried again. */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public String getVersion()
    {
        if(!nativeLoaded)
            return null;

        return _getVersion();
    }

    public int configInt(int key, int value)
    {
        // Returns 0 without calling native code when the library is not loaded.
        if(!nativeLoaded)
            return 0;

        return _config_int(key, value);
    }

    public int configString(int key, String value)
    {
        if(!nativeLoaded)
            return 0;

        return _config_string(key, value);
    }

    public int start()
    {
        if(!nativeLoaded)
            return 0;

        return _start();
    }

    public int stop()
    {
        if(!nativeLoaded)
            return 0;

        return _stop();
    }

    public void cancel()
    {
        if(!nativeLoaded)
            return;

        _cancel();
    }

    public void trimMemory(int level)
    {
        if(!nativeLoaded)
            return;

        _trimMemory(level);
    }

    public String makePlayUrl(String[] keys, String[] values)
    {
        if(!nativeLoaded)
            return null;

        return _makePlayUrl(keys, values);
    }

    public int transStream(String[] keys, String[] values)
    {
        // Unlike start or configInt, this reports a missing library as LIB_LOAD_FAIL rather than
        // 0.
        if(!nativeLoaded)
            return LIB_LOAD_FAIL;

        return _transStream(keys, values);
    }

    /**
     * Static, and called by init right after each load attempt that succeeds.
     */
    public static native final void native_init();
    public native final void native_setup();
    public native final void native_finalize();


    private native void _cancel();
    private native String _getErrMsg();
    private native int _getErrCode();
    private native int _stop();
    private native int _start();
    private native void _trimMemory(int level);
    private native int _config_int(int key, int value);
    private native int _config_string(int key, String value);
    private native String _getVersion();		// get version infomation
    private native String _getFeatrues();	    // get features infomation
    private native String _makePlayUrl(String[] keys, String[] values);
    private native int _transStream(String[] keys, String[] values);
}
