/*
 * Static entry point of the SDK. init stores the application context, checks the package, marks
 * the SDK initialized, optionally installs the AuthStarter crash handler and applies the stored
 * log switches. The login methods repeat the package check and then hand off to AuthenManager,
 * which returns an instance only once sdkInitialized is set.
 */
package auth.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.lanvezo.ott.auth.callback.LoginCallBack;
import com.lanvezo.ott.utils.LogUtils;

import app.context.AppContextHolder;
import unnamed.AuthStarter;
import app.file.ConfigUtils;
import app.model.BesTVResult;
import app.session.OttContext;

public class AuthenSdk {

    public static String logTag = "com.lanvezo.ott.demo";
    public static String frameworkPackageName = "com.lanvezo.ott.framework";

    public static Context appContext;

    public static boolean debugEnabled = true;
    public static boolean sdkInitialized;
    public static boolean initFlag;

    public static SharedPreferences preferences;

    public static String getToken() {
        return OttContext.getInstance().getDeviceId();
    }

    public static BesTVResult loginBlocking() {
        // Synchronous login with force false and a 10,000 ms timeout.
        return loginWithTimeout(false, 10000);
    }

    public static void init(Context context, boolean disableCrashHandler) {
        if (context == null) {
            Log.e(logTag, "context is null");
            return;
        }
        AuthenSdk.appContext = context.getApplicationContext();
        AppContextHolder.context = appContext;

        // On a package mismatch the context is kept but sdkInitialized stays false, so the login
        // methods refuse to run.
        if(!ConfigUtils.isValidPackage(appContext)){
            Log.e(logTag, "app name is wrong");
            return;
        }

        sdkInitialized = true;
        if (!disableCrashHandler) {
            AuthStarter crashHandler = AuthStarter.getInstance();
            crashHandler.init(appContext);
        }

        preferences = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);

        applyLogSwitch(appContext);
    }

    public static void applyLogSwitch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LOG_SWITCH_PREFER", Context
                .MODE_PRIVATE);
        // Logging defaults to on and debug logging to off when nothing has been stored.
        boolean logSwitch = preferences.getBoolean("LOG_SWITCH", true);
        boolean debugLogSwitch = preferences.getBoolean("DEBUG_LOG_SWITCH", false);

        // apply log switch
        LogUtils.setLogSwitch(logSwitch, debugLogSwitch);
    }

    public static void loginAsync(boolean force, int timeout, LoginCallBack callBack) {
        if(!ConfigUtils.isValidPackage(appContext)){
            Log.e(logTag, "包名错误");
            return;
        }
        if (sdkInitialized) {
            AuthenManager.getInstance().loginWithCallback(force,timeout, callBack);
        }else {
            // When the SDK is not initialized, a short toast asks for initialization and callBack
            // is never called.
            Toast.makeText(AppContextHolder.context, "请先初始化sdk", Toast.LENGTH_SHORT).show();
        }
    }

    public static BesTVResult loginWithTimeout(boolean force, int timeout) {
        if(!ConfigUtils.isValidPackage(appContext)){
            Log.e(logTag, "包名错误");
            // Null, rather than a BesTVResult, signals a package mismatch or an SDK that is not
            // initialized.
            return null;
        }
        if (sdkInitialized) {
            return AuthenManager.getInstance().login(force, timeout);
        }
        return null;
    }

}
